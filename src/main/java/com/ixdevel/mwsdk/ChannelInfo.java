/*
 * Read-only snapshot of the middleware and channel settings taken from SDKParams. create is the
 * only way to build one. It copies each setting by key and fails fast with a RuntimeException when
 * the configured CH_VERSION differs from the version built into this class. The getters expose the
 * values, isAutch reports whether an auth URL is set, and toString lists them all for logs.
 */
package com.ixdevel.mwsdk;

import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.SDKParams;

public class ChannelInfo {

	private int appId;
	private String appKey;
	private String authUrl;
	/**
	 * The version this SDK build expects. create compares CH_VERSION against it, so a config
	 * holding any other value throws.
	 */
	private String version = "1006002";
	private String sdkVersion;
	// 渠道sdk信息
	private String channelName;
	private int channelId;
	private String channelApplyId;
	private int mod;
	private String batchNumber;

	// 是否是国外SDK
	private int isSea = 0;

	/**
	 * Private, so instances come only from create.
	 */
	private ChannelInfo() {
	}

	public static ChannelInfo create(SDKParams params) {
		if (null == params)
			return new ChannelInfo();

		ChannelInfo info = new ChannelInfo();
		info.appId = params.getInt("CH_APPID");
		info.appKey = params.getString("CH_APPKEY");
		info.authUrl = params.getString("CH_AUTH_URL");
		String version = params.getString("CH_VERSION");
		// For example, CH_VERSION=1006001 in the config does not equal 1006002, so create throws
		// and returns no instance.
		if (!version.equals(info.version)) {
			throw new RuntimeException(String.format(
					"请检查assets/ch_developer_config.properties 中的 'CH_VERSION' 是否和当前接入版本一致,当前版本为: %s",
					info.version));
		}
		info.sdkVersion = params.getString("CH_SDK_LOGIC_VERSION_CODE");
		info.channelId = params.getInt("CH_CHANNEL_ID");
		info.channelName = params.getString("CH_CHANNEL_NAME");
		info.channelApplyId = params.getString("CH_CHANNEL_APPLY_ID");
		info.mod = params.getInt("CH_MOD");
		info.batchNumber = params.getString("CH_BATCH_NUMBER");
		info.isSea = params.getInt("IS_SEA");

		return info;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	/**
	 * 渠道申请的appid
	 */
	public String getChannelApplyId(){
		return channelApplyId;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getIsSea() {
		return isSea;
	}

	public int getMod() {
		return mod;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * True for any non-empty auth URL. An unset or empty CH_AUTH_URL gives false.
	 */
	public boolean isAutch() {
		return !TextUtils.isEmpty(authUrl);
	}

	@Override
	public String toString() {
		return String.format(
				"中间键信息_appId:%s, appKey:%s, version:%s; " +
				" 渠道sdk信息_channelName:%s, channelId:%s, sdkVersion:%s, channelApplyId:%s, mod:%s,batchNumber:%s,isSea:%s",
				appId, appKey, version, channelName,
				channelId, sdkVersion, channelApplyId, mod, batchNumber, isSea);
	}
}
