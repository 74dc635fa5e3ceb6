/*
 * Keeps the device number passed in by the channel in one static cache shared by the whole
 * process. getDeviceNo fills an empty cache from the value DeviceInfo has saved, and setDeviceNo
 * overwrites the cache. cpGetCHDeviceNoFromSdk reaches getDeviceNo through reflection and returns
 * null if that lookup or call throws.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdevel.mwsdk.internal.biz.DeviceInfo;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.lang.reflect.Method;

public class CHDeviceNo {
    private static String deviceNo = "";

    /**
     *  对外暴露的api 通过反射获取渠道的deviceNo
     */
    public static String cpGetCHDeviceNoFromSdk(Context context) {
        String CH_Device_No = null;
        try {
            Class<?> deviceNoClass = Class.forName("com.ixdevel.mwsdk.CHDeviceNo");
            Method deviceNoMethod = deviceNoClass.getMethod("getDeviceNo", Context.class);
            // getDeviceNo is static, so the target object passed to invoke is ignored.
            CH_Device_No = (String) deviceNoMethod.invoke(deviceNoClass, context);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return CH_Device_No;
    }

    /**
     * 获取渠道传递过来的deviceNo
     */
    public static String getDeviceNo(Context context) {
        LogUtil.d("CHDeviceNo getDeviceNo", context, deviceNo);
        // Null and empty both trigger a reload, so after setting an empty value the next call
        // falls back to the saved one.
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = DeviceInfo.getSavedDeviceNo(context);
        }
        return deviceNo;
    }

    /**
     * 给sdk提供设置deviceNo的接口
     */
    public static void setDeviceNo(String deviceNo) {
        LogUtil.d("CHDeviceNo setDeviceNo", deviceNo);
        CHDeviceNo.deviceNo = deviceNo;
    }
}
