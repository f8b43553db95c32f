/*
 * Receives the guest account once the user taps the dialog's button.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.AccountLogin;

public interface GuestLoginListener {
    void login(AccountLogin account);
}
