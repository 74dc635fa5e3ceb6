package com.u8.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the U8 SDK's signed-in user (not the real U8 SDK): account id, user id and the bound
 * platforms.
 */
public class U8UserInfo {

    private final long accountId;
    private final long userId;
    private final List<PlatformInfo> platformLists = new ArrayList<>();

    public U8UserInfo(long accountId, long userId) {
        this.accountId = accountId;
        this.userId = userId;
    }

    public long getAccountId() {
        return accountId;
    }

    public List<PlatformInfo> getPlatformLists() {
        return platformLists;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("account_id", accountId);
            json.put("userId", userId);
            JSONArray platforms = new JSONArray();
            for (PlatformInfo info : platformLists) {
                platforms.put(info.json);
            }
            json.put("platforms", platforms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    /** One bound platform, as JSON: platform_type, platform_id, avatar, nickname. */
    public static class PlatformInfo {
        private final JSONObject json;

        public PlatformInfo(String json) {
            JSONObject parsed;
            try {
                parsed = new JSONObject(json);
            } catch (JSONException e) {
                parsed = new JSONObject();
            }
            this.json = parsed;
        }

        public String getPlatform_type() { return json.optString("platform_type"); }

        public String getPlatform_id() { return json.optString("platform_id"); }

        public String getAvatar() { return json.optString("avatar"); }

        public String getNickname() { return json.optString("nickname"); }
    }
}
