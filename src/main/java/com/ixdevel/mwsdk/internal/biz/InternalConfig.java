/*
 * Holds the state in one lazily created instance shared by the whole process. Other classes set
 * most fields, and they are read back when requests are built. Defaults are in place from the
 * start, an empty SDKParams and channel info built from null, so the getters work before
 * setDevelopInfo.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.SourceInfo;
import com.ixdevel.mwsdk.internal.SDKParams;

import java.util.UUID;

/**
 * What the SDK knows at run time: the developer config and the channel info built from it, the
 * source info, the device, the signed-in user and the server's switches.
 */
public class InternalConfig {
    private static InternalConfig instance;

    private SDKParams developInfo = new SDKParams();
    private ChannelInfo channelInfo = ChannelInfo.create(null);
    private SourceInfo sourceInfo = new SourceInfo();
    private String deviceNo;
    private String oaid;
    private LoginResult loginResult;
    private String chUserID;
    private String chUserName;
    private final String lifeID = UUID.randomUUID().toString();
    private int isSeaSDK;
    private String ssId;
    private int switchAdault;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static InternalConfig getInstance() {
        if (instance == null) {
            instance = new InternalConfig();
        }
        return instance;
    }

    /** The developer config; the channel info and the sea flag come from it. */
    public void setDevelopInfo(SDKParams developInfo) {
        // Also resets isSeaSDK from the new channel info, overwriting any earlier setIsSeaSDK;
        // call setIsSeaSDK after this to keep a value.
        this.developInfo = developInfo;
        this.channelInfo = ChannelInfo.create(developInfo);
        this.isSeaSDK = channelInfo.getIsSea();
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getAppId() {
        // Converts the channel info's app id with String.valueOf, so an id of 1001 becomes "1001".
        return String.valueOf(channelInfo.getAppId());
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Null until setDeviceNo is called; this class never computes it.
     */
    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getOAID() {
        return oaid;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /** The channel's user id of the signed-in user (pfuid). */
    public String getUserId() {
        // Empty until setLoginResult has stored a login, then that login's sdkUserId.
        return loginResult == null ? "" : loginResult.sdkUserId;
    }

    /** The SDK server's user id and name of the signed-in user. */
    public String getChUserID() {
        return chUserID;
    }

    public void setChUserID(String chUserID) {
        this.chUserID = chUserID;
    }

    public String getChUserName() {
        return chUserName;
    }

    public void setChUserName(String chUserName) {
        this.chUserName = chUserName;
    }

    /** One id for this run of the game. */
    public String getLifeID() {
        // A random UUID chosen when this instance is created, so it changes with each new process
        // and stays fixed for the rest of it.
        return lifeID;
    }

    /** The device's gyroscope, "" when it has none. */
    public String getGyroscopeString() {
        // Each step guards against null: no context, no sensor service or no gyroscope all give
        // "".
        Context context = CHPlatform.getInstance().getBaseContext();
        SensorManager manager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return gyroscope == null ? "" : gyroscope.getName();
    }

    public int getIsSeaSDK() {
        return isSeaSDK;
    }

    public void setIsSeaSDK(int isSeaSDK) {
        this.isSeaSDK = isSeaSDK;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setSwitchAdault(int switchAdault) {
        this.switchAdault = switchAdault;
    }
}
