/*
 * Posts one heartbeat with the user id and, when role data is given, its server, role id and role
 * level.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

/**
 * One heartbeat of the signed-in role; HeartBeatListener handles the answer.
 */
public class HeartBeatRequest {
    static final String TAG = "HeartBeatRequest";

    public static void sendHeartBeat(UserExtraData data) {
        Params params = new Params();
        params.setUrl("game/heartbeat");
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());
        // With null data the role fields are left out entirely.
        if (data != null) {
            params.setKV("cpsid", data.getServerID());
            params.setKV("cprid", data.getRoleID());
            params.setKV("rl", data.getRoleLevel());
        }
        params.setChUserInfo();
        HttpClient.postGetJson(params, new HeartBeatListener());
    }
}
