/*
 * Persists update state in shared preferences through SpUtil, using the CHPlatform base context,
 * which must exist before any call. Skip counts and tip times are keyed per version by appending
 * the version string to a fixed prefix. The later time and the downloaded version are single
 * global values. Absent values read as 0 or the empty string.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.utils.SpUtil;

public class UpdatePrefs {

    public static void setIgnoreCount(String newVersionCode, int count) {
        SpUtil.putInt(CHPlatform.getInstance().getBaseContext(), "update_ignnore_count_" + newVersionCode, count);
    }

    public static int getIgnoreCount(String newVersionCode) {
        return SpUtil.getInt(CHPlatform.getInstance().getBaseContext(), "update_ignnore_count_" + newVersionCode, 0);
    }

    public static void setTipTime(String newVersionName) {
        // Records the current wall-clock time rather than a value from the caller.
        SpUtil.putLong(CHPlatform.getInstance().getBaseContext(), "update_tip_time_" + newVersionName, System.currentTimeMillis());
    }

    public static long getTipTime(String newVersionName) {
        return SpUtil.getLong(CHPlatform.getInstance().getBaseContext(), "update_tip_time_" + newVersionName, 0L);
    }

    public static void setLaterTime(long later_time) {
        SpUtil.putLong(CHPlatform.getInstance().getBaseContext(), "update_later_time", later_time);
    }

    public static long getLaterTime() {
        return SpUtil.getLong(CHPlatform.getInstance().getBaseContext(), "update_later_time", 0L);
    }

    public static void setDownloadVersion(String versionCode) {
        SpUtil.putString(CHPlatform.getInstance().getBaseContext(), "update_download_version", versionCode);
    }

    public static String getDownloadVersion() {
        return SpUtil.getString(CHPlatform.getInstance().getBaseContext(), "update_download_version", "");
    }
}
