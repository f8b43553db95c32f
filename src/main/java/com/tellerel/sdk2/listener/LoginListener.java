/*
 * Told only whether a login attempt succeeded or failed.
 */
package com.tellerel.sdk2.listener;

public interface LoginListener {
    void login(boolean success);
}
