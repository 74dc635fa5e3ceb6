/*
 * Opens assets by name and returns either their text or their key-value properties. Both readers
 * close the stream through try-with-resources. Any IOException, a missing asset included, becomes
 * a logged error and a null result.
 */
package com.ixdevel.mwsdk.internal;

import android.content.Context;

import com.ixdevel.mwsdk.utils.ApkFileUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's files from the assets.
 */
public class AssetUtils {

    /**
     * Whitespace counts as blank: "  " gives true, as does null.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The asset as UTF-8 text, or null when it cannot be read. */
    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return ApkFileUtil.readText(in);
        } catch (IOException e) {
            LogUtil.e(e, "AssetUtils", name);
            return null;
        }
    }

    /** The properties of the asset, or null when it cannot be read. */
    public static Map<String, String> loadDeveloperConfig(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            // A UTF-8 reader keeps non-ASCII values intact, where Properties.load on a bare stream
            // would read ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> config = new HashMap<>();
            // If a key appears twice in the file, the later value wins: a=1 followed by a=2 gives
            // a mapped to 2.
            for (String key : properties.stringPropertyNames()) {
                config.put(key, properties.getProperty(key));
            }
            return config;
        } catch (IOException e) {
            LogUtil.e(e, "AssetUtils", name);
            return null;
        }
    }
}
