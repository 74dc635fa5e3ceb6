/*
 * Posts a caller-supplied event JSON string to event/json, together with app info, the user info,
 * the role fields from UserExtraData and the platform user id. send builds the request and posts
 * it once with this object as listener. A successful response is cast to JSONObject and passed to
 * handleResponse.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;

import org.json.JSONObject;

public class EventJsonUploadRequest implements Action, IRequestListener {
    private UserExtraData userExtraData;
    private String eventJson = "";

    /**
     * userExtraData must not be null, since send calls its getters without a check.
     */
    public EventJsonUploadRequest(String eventJson, UserExtraData userExtraData) {
        this.eventJson = eventJson;
        this.userExtraData = userExtraData;
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("event/json");
        params.setAppInfo();
        params.setChUserInfo();
        // The whole JSON string travels as one value rather than being split into separate keys.
        params.setKV("eventJson", eventJson);

        params.setKV("cpRoleId", userExtraData.getRoleID());
        params.setKV("cpServerId", userExtraData.getServerID());
        params.setKV("cpServername", userExtraData.getServerName());
        params.setKV("roleName", userExtraData.getRoleName());
        params.setKV("roleLevel", userExtraData.getRoleLevel());
        params.setKV("roleVipLevel", userExtraData.getVipLevel());
        params.setKV("combatPower", userExtraData.getPower());
        params.setKV("roleExt", userExtraData.getExtra());
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());

        params.setKV("apps", "");
        Context c = CHPlatform.getInstance().getBaseContext();
        // Without a base context, the ai key is left out of the request.
        if (c != null) {
            params.setKV("ai", DeviceInfo.getAndroidId(c));
        }

        HttpClient.postGetJson(params, this);
    }

    public void handleResponse(JSONObject json) {

    }

    @Override
    public void failed(int code, String msg) {

    }

    @Override
    public void success(Object responseObject) {
        handleResponse((JSONObject) responseObject);
    }
}
