/*
 * Two ways to look up a resource id at run time, both of which turn a failure into -1.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;

/**
 * Finds a resource id by type and name; -1 when there is none.
 */
public class ResourceUtil {

    /** Through the resources of the app. */
    public static int getIdentifier(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier gives 0 when nothing matches.
        return id == 0 ? -1 : id;
    }

    /** Through the app's generated R class. */
    public static int getIdentifierFallback(Context context, String type, String name) {
        try {
            Class<?> r = Class.forName(context.getPackageName() + ".R$" + type);
            // R fields are static, so getInt takes null; for example, type "layout" reads
            // <package>.R$layout. Any failure is logged.
            return r.getField(name).getInt(null);
        } catch (Exception e) {
            LogUtil.e(e, "ResourceUtil", type, name);
            return -1;
        }
    }
}
