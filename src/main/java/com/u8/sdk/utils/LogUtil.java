/*
 * Maps the U8 call names onto the parent's levels: i goes to debug, and w and e go to error, with
 * e adding the throwable's stack trace after a CRLF.
 */
package com.u8.sdk.utils;

/**
 * The U8 SDK's log: the channel SDK's LogUtil, with the U8 call forms.
 */
public class LogUtil extends com.ixdevel.mwsdk.utils.LogUtil {

    public static void i(String msg) {
        debug(msg);
    }

    public static void w(String msg) {
        error(msg);
    }

    public static void e(String msg, Throwable throwable) {
        error(msg + "\r\n" + android.util.Log.getStackTraceString(throwable));
    }
}
