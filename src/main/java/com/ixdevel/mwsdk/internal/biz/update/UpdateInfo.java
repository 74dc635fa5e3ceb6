/*
 * Holds one update-check response parsed from JSON. fromJson returns an all-default object when
 * "update" is 0 or absent, and isValid then reports false because it needs a non-empty download
 * URL and sdkVersion.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.text.TextUtils;

import org.json.JSONObject;

public class UpdateInfo {

    public int jumpToWeb;
    public String downloadUrl;
    public int forceUpdate;
    public String description;
    public String notice;
    public String sdkVersion;
    public long publishTime;

    public static UpdateInfo fromJson(JSONObject jsonObject) {
        UpdateInfo info = new UpdateInfo();
        int update = jsonObject.optInt("update");
        if (update == 0) {
            return info;
        }
        info.jumpToWeb = jsonObject.optInt("jump_to_web");
        info.downloadUrl = jsonObject.optString("package_addr", "");
        // "foty" == 0 marks a forced update
        info.forceUpdate = jsonObject.optInt("foty") == 0 ? 1 : 0;
        info.description = jsonObject.optString("fode", "");
        info.notice = jsonObject.optString("gana", "");
        info.sdkVersion = jsonObject.optString("sdkv", "");
        info.publishTime = jsonObject.optLong("pasi");
        return info;
    }

    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(sdkVersion);
    }

    @Override
    public String toString() {
        return "updateUrl:" + downloadUrl + "_forceUpdate:" + forceUpdate + "_versionCode" + sdkVersion;
    }
}
