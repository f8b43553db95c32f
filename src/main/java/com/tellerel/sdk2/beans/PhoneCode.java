package com.tellerel.sdk2.beans;

/**
 * A country's calling code and name.
 */
public class PhoneCode {
    /**
     * code is bare digits without a plus, for example "86".
     */
    public String code;
    public String name;
}
