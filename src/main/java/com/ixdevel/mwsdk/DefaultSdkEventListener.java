/*
 * Implements every ISdkEventListener callback by passing the callback's name, and any result
 * object or codes it receives, to LogUtil.error under one TAG. No callback changes state or
 * returns data, so this listener fits where one is required but nothing should react.
 */
package com.ixdevel.mwsdk;

import com.ixdevel.mwsdk.utils.LogUtil;

public class DefaultSdkEventListener implements ISdkEventListener {
	private static final String TAG = "DefaultSdkEventListener";

	@Override
	public void onExit() {
		LogUtil.error(TAG, "onExit");
	}

	@Override
	public void onInitResult(InitResult result) {
		LogUtil.error(TAG, "onInitResult", result);
	}

	@Override
	public void onLoginResult(LoginResult result) {
		LogUtil.error(TAG, "onLoginResult", result);
	}

	@Override
	public void onLogout() {
		LogUtil.error(TAG, "onLogout");
	}

	@Override
	public void onPayResult(PayResult result) {
		LogUtil.error(TAG, "onPayResult", result);
	}

	@Override
	public void onResult(int code, int subCode, String result) {
		LogUtil.error(TAG, "onResult", code, subCode, result);
	}

	@Override
	public void onSwitchLogin(LoginResult result) {
		LogUtil.error(TAG, "onSwitchLogin", result);
	}

}
