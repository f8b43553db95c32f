/*
 * Helpers for building requests: a timestamp in seconds, an MD5 hex digest, a signature that
 * hashes the given values joined with a shared key, and AES encryption of a JSON payload as Base64
 * text. Checked crypto exceptions are rethrown unchecked as IllegalStateException.
 */
package com.tellerel.sdk2.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {

    /** Placeholder keys; the account server holds the same. */
    public static final String AES_KEY = "YOUR_AES_ECB_KEY";
    private static final String SIGN_KEY = "YOUR_HTTP_SIGN_KEY";

    /** The request's timestamp, in seconds. */
    public static String getTime() {
        // Integer division truncates, so 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest unsigned, and %032x pads with leading zeros, so a digest
            // that starts with 0x0f still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature over a request's values. */
    public static String getHttpSing(String... values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // Values are joined with no separator, so ("ab","c") and ("a","bc") sign the same; the
            // argument order matters.
            builder.append(value);
        }
        return md5(builder.append(SIGN_KEY).toString());
    }

    /** The JSON payload, AES/ECB-encrypted, as Base64 text. */
    public static String aesEcb(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of AES_KEY. AES accepts only 16, 24 or 32 bytes; any
            // other length makes init throw, and the method then fails with IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
