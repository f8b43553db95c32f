/*
 * Receives the country calling-code list once the server returns it.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.PhoneCode;

import java.util.List;

public interface CountryNumListener {
    void getNumData(List<PhoneCode> list);
}
