/*
 * Typed wrappers around one private SharedPreferences file, plus named accessors for the channel
 * id, the config suffix and the open-config switch. Each call looks the file up by name again, so
 * no instance is kept. Writes use apply, which changes the in-memory values at once and saves to
 * disk in the background.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (one preferences file).
 */
public class SpUtil {
    private static final String NAME = "ch_mw_sdk";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored as another type throws ClassCastException, so each key
        // must keep one type.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The channel id saved after a server login. */
    public static String getChannelId(Context context) {
        // "" means no channel id has been saved yet.
        return getString(context, "channel_id", "");
    }

    public static void saveChannelId(Context context, String channelId) {
        putString(context, "channel_id", channelId);
    }

    /** The suffix of the config files to read ("" for the default ones). */
    public static String getConfigSuffix(Context context) {
        return getString(context, "config_suffix", "");
    }

    public static void saveConfigSuffix(Context context, String suffix) {
        putString(context, "config_suffix", suffix);
    }

    /** The server's plugin config switch ("s" of the sdkInit answer). */
    public static void saveOpenConfig(Context context, int openConfig) {
        putInt(context, "open_config", openConfig);
    }
}
