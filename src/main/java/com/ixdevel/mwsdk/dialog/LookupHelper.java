/*
 * Resolves a resource id by type and name through ResourceUtil against the platform's base
 * context.
 */
package com.ixdevel.mwsdk.dialog;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.utils.ResourceUtil;

public class LookupHelper {
    /**
     * Static and never reset, so once it is set every later lookup in the process goes straight to
     * the fallback.
     */
    static boolean fallbackEnabled;

    public static int getIdentifier(String type, String name) {
        Context context = CHPlatform.getInstance().getBaseContext();
        int result;
        if (fallbackEnabled) {
            result = ResourceUtil.getIdentifierFallback(context, type, name);
        } else {
            result = ResourceUtil.getIdentifier(context, type, name);
            // once the primary lookup fails, always use the fallback
            if (result == -1) {
                fallbackEnabled = true;
                result = ResourceUtil.getIdentifierFallback(context, type, name);
            }
        }

        return result;
    }

}
