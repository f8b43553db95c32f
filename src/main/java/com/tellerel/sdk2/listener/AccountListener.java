/*
 * Told the final outcome of an account action: token and uid, or an error.
 */
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String message);
}
