package com.ixdevel.mwsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static int getCode(JSONObject json) {
        return optInt(json, "code");
    }

    public static String optString(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int optInt(JSONObject json, String key) {
        // A missing or non-numeric key also gives 0, so code 0 cannot be told apart from a null
        // json.
        if (json == null) {
            return 0;
        }
        return json.optInt(key);
    }

    public static String getMsg(JSONObject json) {
        return optString(json, "msg");
    }

    // An empty JSON array under "data" is treated as no data.
    public static JSONObject getData(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing key or JSON null yields null. Any other non-object value, such as a non-empty
        // array, makes the cast throw.
        Object data = json.opt("data");
        if (data == JSONObject.NULL || ((data instanceof JSONArray)) && (((JSONArray) data).length() == 0)) {
            return null;
        }
        return (JSONObject) json.opt("data");
    }

}
