package com.tellerel.sdk2;

/**
 * The signed-in account; memberId is set by the SDK's caller.
 */
public class AccountState {
    /**
     * Process-wide static state, shared by every caller and kept only in memory.
     */
    public static String memberId;
    public static String token;
    public static String preToken;
    public static String loginUid;
    public static boolean realNameVerified;
    public static boolean idcardVerified;
}
