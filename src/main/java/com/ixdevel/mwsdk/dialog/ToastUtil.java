/*
 * Wraps Toast.makeText with LENGTH_SHORT; call it on the main thread, for example through
 * UIHandler.post.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ToastUtil {
    public static void show(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
