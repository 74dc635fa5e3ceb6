/*
 * Handles the sdk/agreement reply and stops the loading dialog on both outcomes. onAgreed runs
 * only when the JSON has notShow equal to 1, after true is stored under ShowAgreement. onDeclined
 * runs for any other reply and for a request failure.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;

import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.utils.SpUtil;

import org.json.JSONObject;

final class AgreementRequestListener implements IRequestListener {
	final Activity activity;
    final Runnable onDeclined;
	final Runnable onAgreed;

	AgreementRequestListener(Activity activity, Runnable onAgreed, Runnable onDeclined) {
		this.activity = activity;
		this.onDeclined = onDeclined;
		this.onAgreed = onAgreed;
	}

	@Override
	public void success(Object object) {
		JSONObject json = (JSONObject) object;
		onAgreementResponse(json);
	}

	@Override
	public void failed(int err, String errMsg) {
		LoadingDialog.stop();
		this.onDeclined.run();
	}

	public void onAgreementResponse(JSONObject json) {
		LoadingDialog.stop();
		// optInt yields 0 for a missing or non-numeric key, so such replies go to onDeclined.
		if (json == null || json.optInt("notShow") != 1) {
			this.onDeclined.run();
		} else {
			SpUtil.putBoolean(activity, "ShowAgreement", true);
			this.onAgreed.run();
		}
	}
}
