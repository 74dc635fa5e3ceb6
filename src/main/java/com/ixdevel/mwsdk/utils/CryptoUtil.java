/*
 * Stateless helpers that work on the text's UTF-8 bytes.
 */
package com.ixdevel.mwsdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings of the server protocol: base64 of the request data, md5 of the signature.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String base64Encode(String text) {
        // NO_WRAP keeps the base64 on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** Lower-case hex md5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each byte into 0..255, so %02x always gives two digits (for
                // example, -1 gives "ff"); the 16 bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
