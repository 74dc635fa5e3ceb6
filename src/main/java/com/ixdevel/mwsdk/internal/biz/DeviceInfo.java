/*
 * Also reads the Android ID and the IMEI, each returned as "" rather than null.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixdevel.mwsdk.utils.ApkFileUtil;
import com.ixdevel.mwsdk.utils.CryptoUtil;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.PermissionUtils;
import com.ixdevel.mwsdk.utils.SpUtil;

import java.io.File;
import java.util.UUID;

/**
 * The device's ids. The device number is made once, saved in the app's preferences and copied to
 * an external file for the app id.
 */
public class DeviceInfo {
    private static final String KEY_DEVICE_NO = "device_no";

    /** The saved device number; on first start a new one is made and saved. */
    public static String getDeviceNo(Context context) {
        String deviceNo = getSavedDeviceNo(context);
        if (TextUtils.isEmpty(deviceNo)) {
            // A random UUID is mixed in, so a reinstall on the same device still gets a new
            // number; the mix is hashed with md5.
            deviceNo = CryptoUtil.md5(getAndroidId(context) + UUID.randomUUID());
            SpUtil.putString(context, KEY_DEVICE_NO, deviceNo);
        }
        return deviceNo;
    }

    public static String getSavedDeviceNo(Context context) {
        return SpUtil.getString(context, KEY_DEVICE_NO, "");
    }

    /** Writes the device number to the external file for the app id when that file differs. */
    public static void syncExternalDeviceFile(Context context, String appId, String deviceNo) {
        // One file per app id, at .chmw/<appId> under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".chmw" + File.separator + appId);
        // deviceNo must not be null here. The file is written only when its content differs, so a
        // matching file is left alone.
        if (!deviceNo.equals(ApkFileUtil.readFile(file.getPath()))) {
            ApkFileUtil.writeFile(file.getPath(), deviceNo, false);
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** The IMEI where the phone permission is granted and the system gives it, else "". */
    public static String getImei(Context context) {
        // Returns "" for a null context, a missing permission, a null IMEI or any exception, such
        // as the SecurityException newer Android versions throw for this call.
        if (context == null || !PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtil.e(e, "DeviceInfo", "imei");
            return "";
        }
    }
}
