/*
 * Collects the fields sent with one request, together with its target URL and timeout. The
 * constructor first fills the map with channel, device and source fields, then adds platform,
 * locale, battery and screen details. Callers add more groups through setAppInfo, setChUserInfo,
 * setVersionCode or setKV, and HttpClient later reads the map through getData to sign and encode
 * it. A repeated key overwrites the earlier value.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.internal.biz.DeviceInfo;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.update.UpdateUtil;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.NetworkUtil;
import com.ixdevel.mwsdk.utils.SystemUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Params {

    private String url;

    private Map<String, String> dataMap;

    /**
     * Read once when the Params is created; setDefault and setUrl both use this snapshot.
     */
    private ChannelInfo channelInfo = InternalConfig.getInstance().getChannelInfo();

    private int timeOut;

    public Params() {
        dataMap = new HashMap<>();
        // The default timeout is 10 seconds, in milliseconds.
        timeOut = 10 * 1000;
        // setDefault runs before addParams, so a key that both methods write keeps the value from
        // addParams.
        setDefault();
        addParams();
    }

    /**
     * 扩展参数
     */
    private void addParams() {
        setKV("", "Android");
        setKV("platform", "1");
        // The try block stops a failure while reading device details from aborting construction;
        // fields set before the exception stay in the map.
        try {
            setKV("", System.getProperty("http.agent"));

            Context context = CHPlatform.getInstance().getContext();
            // Without a context, only the entries outside this block are added.
            if (context != null) {
                Locale locale = SystemUtil.getLocale(context);
                if (locale != null) {
                    setKV("region", locale.getCountry());
                    setKV("lang", locale.getLanguage());
                }

                setKV("pow", SystemUtil.getBatteryCapacity(context) + "");
                DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
                if (dm != null) {
                    // The pixel diagonal divided by 160 times density gives an approximate size in
                    // inches; for example 1080x1920 at density 3.0 gives sqrt(1166400 + 3686400) ≈
                    // 2203 px, and 2203 / 480 ≈ 4.59.
                    double screenX = Math.pow(dm.widthPixels, 2);
                    double screenY = Math.pow(dm.heightPixels, 2);
                    double screenSize = Math.sqrt(screenX + screenY)
                            / (160 * dm.density);

                    setKV("screen", String.valueOf(screenSize));
                    // Written as width*height, for example "1080*1920".
                    setKV("resolution", dm.widthPixels + "*" + dm.heightPixels);
                }
            }
            setKV("", InternalConfig.getInstance().getGyroscopeString());
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 默认参数
     */
    private void setDefault() {
        setKV("", channelInfo.getAppId());
        setKV("pfid", channelInfo.getChannelId());
        setKV("", InternalConfig.getInstance().getDeviceNo());
        setKV("", channelInfo.getVersion());
        setKV("", channelInfo.getSdkVersion());
        setKV("", SystemUtil.getTimestamp());
        setKV("", InternalConfig.getInstance().getSourceInfo().getUserId());
        setKV("", InternalConfig.getInstance().getSourceInfo().getSourceId());
        setKV("mod", channelInfo.getMod());
        setKV("lifeid", InternalConfig.getInstance().getLifeID());
        setKV("spfid", channelInfo.getChannelApplyId());
        setKV("", channelInfo.getBatchNumber());
        setKV("", "" + InternalConfig.getInstance().getSourceInfo().getVersion());
    }

    public Map<String, String> getData() {
        return dataMap;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getUrl() {
        return url;
    }

    public void setAppInfo() {
        setKV("", NetworkUtil.getNetworkType(CHPlatform.getInstance().getContext()));
        setKV("", SystemUtil.getOperatorType(CHPlatform.getInstance().getContext()));
        // mac is always sent as an empty value.
        setKV("mac", "");
        setKV("imei", DeviceInfo.getImei(CHPlatform.getInstance().getContext()));
        setKV("", Build.BRAND + ":" + Build.MODEL);
        setKV("", Build.VERSION.SDK_INT);
    }

    public void setChUserInfo() {
        setKV("", InternalConfig.getInstance().getChUserID());
        setKV("", InternalConfig.getInstance().getChUserName());
    }

    public void setData(Map<String, String> dataMap) {
        // Replaces the whole map, so the constructor's defaults are lost unless the given map
        // already holds them; later setKV calls write into the new map.
        this.dataMap = dataMap;
    }

    public void setKV(String key, int value) {
        setKV(key, String.valueOf(value));
    }

    public void setKV(String key, String value){
        // TextUtils.isEmpty treats null and empty alike, so this method never stores null.
        dataMap.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUrl(String url) {
        // The argument is a path appended to the channel's auth base URL; getUrl returns null
        // until this is called.
        this.url = channelInfo.getAuthUrl() + "" + url;
    }

    public void setVersionCode() {
        long version = UpdateUtil.getVersionCode(CHPlatform.getInstance().getBaseContext());
        // The long version code is sent as its decimal string.
        setKV("", String.valueOf(version));
    }

}
