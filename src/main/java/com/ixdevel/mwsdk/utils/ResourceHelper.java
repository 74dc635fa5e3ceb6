/*
 * Resolves resource ids from dotted names shaped like "R.type.name", either through the Resources
 * lookup or by reflecting over the app's generated R class. The reflective path is what can return
 * int arrays, which the Resources lookup cannot.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

    // Resolves a name of the form "R.type.name" to a resource id.
    public static int getIdentifier(Context context, String name) {
        if (name == null) {
            return 0;
        }
        // The limit of 3 keeps later dots inside the name and the first part is ignored:
        // "R.drawable.icon" looks up name "icon" of type "drawable"; fewer than three parts gives
        // 0.
        String[] parts = name.split("\\.", 3);
        if (3 == parts.length) {
            return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        }
        return 0;
    }

    public static int[] getResouceArray(Context context, String name) {
        String[] parts = name.split("\\.", 3);
        if (3 == parts.length) {
            Object resourceId = getResourceId(context, parts[2], parts[1]);
            if (resourceId == null) {
                return new int[0];
            }
            // Throws ClassCastException if the matching field is not an int array.
            return (int[]) resourceId;
        }
        return new int[0];
    }

    public static int getResource(Context context, String name) {
        String[] parts = name.split("\\.", 3);
        if (3 == parts.length) {
            Object resourceId = getResourceId(context, parts[2], parts[1]);
            if (resourceId != null) {
                return ((Integer) resourceId).intValue();
            }
        }
        return 0;
    }

    // Looks up a static field of the app's generated R class by reflection.
    private static Object getResourceId(Context context, String fieldName, String typeName) {
        // Expects R to sit in the package named by getPackageName; if it does not, forName fails,
        // the trace is printed and null is returned.
        String className = context.getPackageName() + ".R";
        try {
            for (Class<?> typeClass : Class.forName(className).getClasses()) {
                if (typeClass.getSimpleName().equals(typeName)) {
                    for (Field field : typeClass.getFields()) {
                        if (field.getName().equals(fieldName)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
