/*
 * Data of a login reply: session token, ID-card verification flag, account uid.
 */
package com.tellerel.sdk2.beans;

public class AccountLogin {
    public String token;
    public int idcard_verify;
    public String login_uid;
}
