/*
 * Relative paths passed as the @Url of IAcService calls. Retrofit resolves each one against
 * ApiClient.BASE_URL, so moving the server only needs that base to change.
 */
package com.tellerel.sdk2;

/**
 * Paths on the account server, relative to ApiClient's address.
 */
public class ApiUrls {
    public static final String GUEST_LOGIN = "account/guest_login";
    public static final String UID_LOGIN = "account/uid_login";
    public static final String REGISTER = "account/register";
    public static final String PASSWORD_LOGIN = "account/password_login";
    public static final String PHONE_LOGIN = "account/phone_login";
    public static final String COUNTRY_CODES = "sms/country_codes";
    public static final String SEND_SMS = "sms/send";
}
