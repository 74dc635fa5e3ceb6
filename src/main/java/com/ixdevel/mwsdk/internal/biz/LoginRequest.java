/*
 * Finishes a login. send turns an unsuccessful LoginResult straight into a failure; otherwise it
 * stores the result and posts the platform user id, extension data and OAID to login/userLogin
 * behind a loading dialog. A successful reply saves the channel id, records the user id and name,
 * notifies the plugins and schedules the PayDataAlarm. Each path shown ends in an onLoginResult
 * call on the listener.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.internal.biz.pay.PayDataAlarm;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.SpUtil;

import org.json.JSONObject;

public class LoginRequest implements Action, IRequestListener {
    private LoginResult loginResult;
    private ISdkEventListener listener;

    public LoginRequest(LoginResult loginResult, ISdkEventListener listener) {
        this.loginResult = loginResult;
        this.listener = listener;
    }

    @Override
    public void send() {
        LogUtil.d("LoginAction", "exe");
        if (!loginResult.isSuccess()) {
            failed(loginResult.getErrorCode(), loginResult.getErrorMsg());
            return;
        }
        // Stored before posting, so it is kept even when the server request fails.
        InternalConfig.getInstance().setLoginResult(loginResult);
        Params params = new Params();
        params.setUrl("login/userLogin");
        params.setKV("pfuid", loginResult.sdkUserId);
        params.setKV("ext", loginResult.extensionJson);
        params.setKV("oaid", InternalConfig.getInstance().getOAID());
        params.setAppInfo();
        HttpClient.postGetJson(params, this);

        LoadingDialog.start(CHPlatform.getInstance().getContext());
    }

    public void handleLoginResponse(JSONObject json) {
        LoadingDialog.stop();
        LogUtil.d("LoginAction", "success", json);
        // Saved even when json is null; InitManager skips applying the plugin config once this id
        // is present.
        SpUtil.saveChannelId(CHPlatform.getInstance().getContext(), InternalConfig.getInstance().getChannelInfo().getChannelId() + "");
        if (json != null) {
            String userId = json.optString("ui");
            String userName = json.optString("un");
            // A reg value of 1 triggers the plugins' register step before postDestroy.
            if (json.optInt("reg") == 1) {
                PluginDispatcher.getInstance().register();
            }
            PluginDispatcher.getInstance().postDestroy();
            InternalConfig.getInstance().setChUserID(userId);
            InternalConfig.getInstance().setChUserName(userName);
            // Split amounts stored by an earlier run are reported from here on.
            PayDataAlarm.getInstance().startDelay(5 * 60 * 1000);
        }
        LogUtil.debug("LoginAction", "onLoginResult success:" + loginResult);
        // The listener receives the original LoginResult, not one built from the server reply.
        listener.onLoginResult(loginResult);
    }

    @Override
    public void failed(int code, String msg) {
        LoadingDialog.stop();
        LogUtil.e("LoginAction", "failed", code, msg);
        // A new failed result built from the code and message is reported, which is also what an
        // unsuccessful send produces.
        LoginResult result = LoginResult.createFaileResult(code, msg);
        listener.onLoginResult(result);
    }

    @Override
    public void success(Object responseObject) {
        handleLoginResponse((JSONObject) responseObject);
    }

}
