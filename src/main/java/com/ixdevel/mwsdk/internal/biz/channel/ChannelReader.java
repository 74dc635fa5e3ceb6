/*
 * Reads a JSON object from an APK's signing block and turns it into channel information.
 * readChannelJson fetches the raw text through SigningBlockReader, readChannelMap copies its
 * top-level keys into a string map, and readChannelInfo splits the "channel" entry from the
 * remaining extras. A missing block, a missing entry or malformed JSON gives null rather than an
 * exception.
 */
package com.ixdevel.mwsdk.internal.biz.channel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelReader {

    public static ApkChannelInfo readChannelInfo(File apk) {
        Map<String, String> map = readChannelMap(apk);
        if (map == null) {
            return null;
        }
        // If the JSON has no "channel" key, the channel is null but the other entries are still
        // returned as extras.
        String channel = map.get("channel");
        map.remove("channel");
        return new ApkChannelInfo(channel, map);
    }

    public static Map<String, String> readChannelMap(File apk) {
        try {
            String content = readChannelJson(apk);
            if (content == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(content);
            Iterator it = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next().toString();
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // channel data is stored under this id in the apk signing block
    public static String readChannelJson(File apk) {
        return SigningBlockReader.readEntryString(apk, 0x71777777);
    }

}
