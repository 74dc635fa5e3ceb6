/*
 * Handles heartbeat responses by passing any response with a non-empty order_amt value on to the
 * plugins' pay step.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.text.TextUtils;

import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

final class HeartBeatListener implements IRequestListener {
    public void handleResponse(JSONObject responseObject) {
        // optString with an empty default treats a missing key and an empty value alike, and both
        // skip the pay call.
        if (responseObject != null && !TextUtils.isEmpty(responseObject.optString("order_amt", ""))) {
            LogUtil.d(HeartBeatRequest.TAG, "dataPlugin Pay", responseObject);
            PluginDispatcher.getInstance().pay(responseObject);
        }
    }

    @Override
    public void failed(int code, String msg) {

    }

    @Override
    public void success(Object responseObject) {
        handleResponse((JSONObject) responseObject);
    }
}
