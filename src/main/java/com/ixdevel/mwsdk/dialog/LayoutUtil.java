/*
 * Resolves a layout name to its resource id through LookupHelper, using the layout type.
 */
package com.ixdevel.mwsdk.dialog;

/**
 * Looks up a layout by name.
 */
public class LayoutUtil {
    public static int getLayout(String name) {
        return LookupHelper.getIdentifier("layout", name);
    }
}
