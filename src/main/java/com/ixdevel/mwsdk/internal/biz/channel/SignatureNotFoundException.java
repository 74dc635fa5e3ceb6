/*
 * Checked exception that the signing-block parser throws, with a message naming the check that
 * failed.
 */
package com.ixdevel.mwsdk.internal.biz.channel;

/**
 * The file has no APK signing block, or a malformed one.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
