/*
 * Reports a role event to the server at "game/enterGame" and then informs the data plugins and the
 * caller's listener. send() posts only for data type 2. When a type-2 result arrives, it stores
 * "ssid", passes the role data to the plugins' enterGame, reports code 32 to the listener and
 * registers a heartbeat. A failure still calls enterGame for type 2 and reports status 0.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.text.TextUtils;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class RoleInfoAction implements Action, IRequestListener {
    /**
     * This is the caller's object. handleResult() swaps its extra temporarily and puts the
     * original back afterwards.
     */
    private UserExtraData extraData;
    private ISdkEventListener listener;

    public RoleInfoAction(UserExtraData extraData, ISdkEventListener listener) {
        this.extraData = extraData;
        this.listener = listener;
    }

    @Override
    public void send() {
        int dataType = this.extraData.getDataType();
        Params params = new Params();
        // Any data type other than 2 returns here before a request is built, so nothing is posted.
        if (dataType != 2) {
            return;
        }
        params.setKV("rl", this.extraData.getRoleLevel());
        params.setKV("cpsn", this.extraData.getServerName());
        params.setAppInfo();
        params.setUrl("game/enterGame");
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());
        params.setKV("cpsid", this.extraData.getServerID());
        params.setKV("cpsn", this.extraData.getServerName());
        params.setKV("cprid", this.extraData.getRoleID());
        params.setKV("rn", this.extraData.getRoleName());
        params.setKV("oaid", InternalConfig.getInstance().getOAID());
        params.setChUserInfo();
        HttpClient.postGetJson(params, this);
    }

    public void handleResult(JSONObject json) {
        LogUtil.debug("RoleInfoAction", "onResult success", this.extraData, json);
        int dataType = this.extraData.getDataType();
        if (dataType == 1) {
            // Listener codes are 31 for role creation and 32 for entering the game. The second
            // argument is 1 on success and 0 on failure.
            this.listener.onResult(31, 1, "creat role success");
        } else if (dataType == 2) {
            String createRoleExtra = null;
            if (json != null) {
                // "ssid" is stored from every non-null response, whether or not the key is
                // present.
                InternalConfig.getInstance().setSsId(json.optString("ssid"));
                // optString turns a numeric 1 into "1", so the flag matches whether the server
                // sends it as a string or a number.
                if ("1".equals(json.optString("create_role"))) {
                    try {
                        JSONObject createRole = new JSONObject();
                        createRole.put("create_role", 1);
                        createRoleExtra = createRole.toString();
                    } catch (Exception e) {
                        LogUtil.e(e, "RoleInfoAction", "createRole");
                    }
                }
            }
            if (!TextUtils.isEmpty(createRoleExtra)) {
                // The caller's extra is saved first, so the plugins see {"create_role":1} during
                // enterGame and the caller's own value is restored right after.
                String extra = this.extraData.getExtra();
                LogUtil.d("RoleInfoAction", "userData extra", extra, createRoleExtra);
                this.extraData.setExtra(createRoleExtra);
                LogUtil.d("RoleInfoAction", "userData internalExtra", this.extraData.getExtra());
                PluginDispatcher.getInstance().enterGame(this.extraData);
                this.extraData.setExtra(extra);
                LogUtil.d("RoleInfoAction", "userData extra", this.extraData.getExtra());
            } else {
                PluginDispatcher.getInstance().enterGame(this.extraData);
            }
            // Success is reported even when the response is null. In that case the plugins get the
            // unchanged role data.
            this.listener.onResult(32, 1, "enter game success");
            HeartBeatManager.registerHeartBeat(CHPlatform.getInstance().getBaseContext(), this.extraData);
        }
    }

    @Override
    public void success(Object responseObject) {
        handleResult((JSONObject) responseObject);
    }

    @Override
    public void failed(int code, String msg) {
        LogUtil.error("RoleInfoAction", "onResult failed", this.extraData, code, msg);
        int dataType = this.extraData.getDataType();
        if (dataType == 1) {
            this.listener.onResult(31, 0, "creat role failed");
        } else if (dataType == 2) {
            // The plugins still get enterGame on failure. No "ssid" is stored and no heartbeat is
            // registered.
            PluginDispatcher.getInstance().enterGame(this.extraData);
            this.listener.onResult(32, 0, "enter game failed");
        }
    }
}
