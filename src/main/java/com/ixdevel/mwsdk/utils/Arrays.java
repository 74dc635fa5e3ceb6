/*
 * Linear search with null-aware equality: a null value matches a null item, and a null array
 * throws a NullPointerException.
 */
package com.ixdevel.mwsdk.utils;

/**
 * Array helpers.
 */
public class Arrays {
    public static boolean contain(Object[] array, Object value) {
        for (Object item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
