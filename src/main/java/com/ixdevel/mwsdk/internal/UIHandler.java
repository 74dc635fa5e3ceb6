/*
 * Posts work to the main thread from any thread, either at once or after a delay in milliseconds.
 */
package com.ixdevel.mwsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIHandler {
    /**
     * Bound to the main looper when the class loads, so the calling thread's own looper never
     * matters.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
