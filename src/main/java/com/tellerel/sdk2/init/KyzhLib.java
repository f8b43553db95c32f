package com.tellerel.sdk2.init;

import com.tellerel.sdk2.listener.AccountListener;

/**
 * Static, so only one listener exists; assigning replaces the previous one.
 */
public class KyzhLib {
    /** Set by the SDK's caller; told the outcome of register and phone login. */
    public static AccountListener accountListener;
}
