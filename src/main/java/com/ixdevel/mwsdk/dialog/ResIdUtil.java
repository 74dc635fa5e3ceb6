/*
 * Resolves a view name to its resource id through LookupHelper, using the id type.
 */
package com.ixdevel.mwsdk.dialog;

/**
 * Looks up a view id by name.
 */
public class ResIdUtil {
    public static int getId(String name) {
        return LookupHelper.getIdentifier("id", name);
    }
}
