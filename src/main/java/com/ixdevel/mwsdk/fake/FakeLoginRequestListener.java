/*
 * Turns the reply to a simulated login request into a LoginResult for the SDK event manager. A
 * success reply fills the user id, name, token and extension from the JSON. A failure passes the
 * error code and message straight into a failed result.
 */
package com.ixdevel.mwsdk.fake;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;

import org.json.JSONObject;

class FakeLoginRequestListener implements IRequestListener {
    final FakeLoginCallback owner;

    FakeLoginRequestListener(FakeLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object object) {
        JSONObject json = (JSONObject) object;
        onLoginSuccess(json);
    }

    @Override
    public void failed(int err, String errMsg) {
        LoginResult result = LoginResult.createFaileResult(err, errMsg);
        CHPlatform.getInstance().getSdkEventManager().onLoginResult(result);
    }

    public void onLoginSuccess(JSONObject jsonObject) {
        LoginResult result = LoginResult.createSuccessResult();
        // optString gives an empty string for absent keys, so missing fields arrive empty rather
        // than null.
        result.sdkUserId = jsonObject.optString("sdkUserId");
        result.sdkUserName = jsonObject.optString("sdkUserName");
        result.sdkToken = jsonObject.optString("sdkToken");
        result.extensionJson = jsonObject.optString("extension");
        CHPlatform.getInstance().getSdkEventManager().onLoginResult(result);
    }
}
