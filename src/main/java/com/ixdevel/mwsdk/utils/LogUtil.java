/*
 * Logging helpers that write to Android's log under one fixed tag, either always or only when
 * verbose logging was enabled for a second tag at class load. Variadic arguments pass through
 * logFormatter into one backtick-separated string, and the exception variants append the trace
 * built by getStackTrace through join. The switch is read once, so changing the log property later
 * has no effect until the process restarts.
 */
package com.ixdevel.mwsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtil {

    private static final String LOG_TAG = "chmw_tag";
    private static final String LOG_MSG_PREFIX = "chmw_";
    private static String TAG = "CHMWSDK";
    /**
     * Checked against TAG rather than LOG_TAG, so enabling verbose for the output tag alone does
     * not turn gated output on.
     */
    private static final boolean LOG_SWITCH = Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * A blank message is replaced by the trace; otherwise the trace follows the message after a
     * CRLF.
     */
    private static final String join(String string, Exception exception) {
        if (exception != null) {
            if (!isEmpty(string))
                string += "\r\n" + getStackTrace(exception);
            else
                string = getStackTrace(exception);
        }
        return string;
    }

    /**
     * Gated output is marked with a leading "*", which debug and error leave off.
     */
    public static void d(Object... objs) {
        if (LOG_SWITCH) {
            Log.d(LOG_TAG, "*" + logFormatter(objs));
        }
    }

    public static void debug(Object... objs) {
        Log.d(LOG_TAG, logFormatter(objs));
    }

    public static void debugLog(String msg) {
        debugLog("", msg);
    }

    /**
     * An empty message is dropped before the switch is checked; a matcher adds its own segment, so
     * ("net", "ok") logs "chmw_net_ok".
     */
    public static void debugLog(String matcher, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            Log.d(LOG_TAG, LOG_MSG_PREFIX + (TextUtils.isEmpty(matcher) ? "" : matcher + "_") + msg);
        }
    }

    public static void e(Exception exception, Object... objs) {
        if (LOG_SWITCH) {
            if (exception != null) {
                // Also writes the trace to standard error, besides the log line below.
                exception.printStackTrace();
            }
            String msg = join(logFormatter(objs), exception);
            Log.e(LOG_TAG, "*" + msg);
        }
    }

    public static void e(Object... objs) {
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, "*" + logFormatter(objs));
        }
    }

    public static void error(Exception exception, Object... objs) {
        if (exception != null) {
            exception.printStackTrace();
        }
        String msg = join(logFormatter(objs), exception);
        Log.e(LOG_TAG, msg);
    }

    public static void error(Object... objs) {
        String msg = logFormatter(objs);
        Log.e(LOG_TAG, msg);
    }

    public static void errorLog(String msg) {
        errorLog("", msg);
    }

    public static void errorLog(String matcher, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, LOG_MSG_PREFIX + (TextUtils.isEmpty(matcher) ? "" : matcher + "_") + msg);
        }
    }

    private static String getStackTrace(Exception exception) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The trace is collected in memory and converted with the platform default charset.
        PrintStream ps = new PrintStream(bos);
        exception.printStackTrace(ps);
        return bos.toString();
    }

    public static boolean isDebugEnable() {
        return LOG_SWITCH;
    }

    private static final boolean isEmpty(String string) {
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }

    // Joins all arguments with '`'; null or blank entries become empty strings.
    private static String logFormatter(Object... objs) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        // With no arguments, objs[0] throws, is caught and yields "", so the result is empty;
        // ("a", " ", 5) gives "a``5" because the blank entry is emptied.
        do {
            String obj = null;
            try {
                obj = String.valueOf(objs[index]);
            } catch (Exception exception) {
            }
            if (isEmpty(obj))
                obj = "";
            builder.append(obj);
            index++;
            if (index >= objs.length)
                break;
            builder.append('`');
        } while (true);
        return builder.toString();
    }

    public static void releaseLog(String msg) {
        Log.e(LOG_TAG, msg);
    }

}
