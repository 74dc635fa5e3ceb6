/*
 * Uploads one EventBean to event/index, together with app and user info, role fields from
 * UserExtraData and fixed system fields. send snapshots the collected request data into sentJson
 * and then posts. If the post fails, failed writes the snapshot to a local file through
 * EventCache, whose uploadCachedEvents later posts it to the same endpoint. Successful responses
 * are cast to JSONObject and passed to handleResponse.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.EventBean;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;

import org.json.JSONObject;

public class EventUploadRequest implements Action, IRequestListener {
    private EventBean eventBean;
    private UserExtraData userExtraData;
    private JSONObject sentJson;

    public EventUploadRequest(EventBean eventBean, UserExtraData userExtraData) {
        this.eventBean = eventBean;
        this.userExtraData = userExtraData;
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("event/index");
        params.setAppInfo();
        params.setChUserInfo();
        params.setKV("eventId", eventBean.getEventId());
        params.setKV("eventName", eventBean.getEventName());
        params.setKV("stageId", eventBean.getStageId());
        params.setKV("stageName", eventBean.getStageName());
        params.setKV("eventDesc", eventBean.getEventDesc());
        params.setKV("eventTypeId", eventBean.getEventTypeId());
        params.setKV("eventTypeName", eventBean.getEventTypeName());
        params.setKV("eventStatus", eventBean.getEventStatus());
        params.setKV("forwardEventId", eventBean.getForwardEventId());
        params.setKV("eventOccurTime", eventBean.getEventOccurTime());
        params.setKV("eventExt", eventBean.getEventExt());

        params.setKV("cpRoleId", userExtraData.getRoleID());
        params.setKV("cpServerId", userExtraData.getServerID());
        params.setKV("cpServername", userExtraData.getServerName());
        params.setKV("roleName", userExtraData.getRoleName());
        params.setKV("roleLevel", userExtraData.getRoleLevel());
        params.setKV("roleVipLevel", userExtraData.getVipLevel());
        params.setKV("combatPower", userExtraData.getPower());
        params.setKV("roleExt", userExtraData.getExtra());

        params.setKV("sysType", "Android");
        params.setKV("platform", "1");
        params.setKV("apps", "");
        Context c = CHPlatform.getInstance().getBaseContext();
        if (c != null) {
            params.setKV("ai", DeviceInfo.getAndroidId(c));
        }

        // 记录发送的数据，请求失败时写入本地缓存
        sentJson = new JSONObject(params.getData());

        // The snapshot above must come after the last setKV call; otherwise failed would cache an
        // incomplete payload.
        HttpClient.postGetJson(params, this);
    }

    public void handleResponse(JSONObject json) {

    }

    @Override
    public void failed(int code, String msg) {
        // sentJson is set only in send, so a failure reported without a prior send caches nothing.
        if (sentJson != null) {
            // A new EventCache per failure is enough, because all its state is the directory path
            // derived from the context.
            EventCache eventCache = new EventCache(CHPlatform.getInstance().getContext());
            String s = sentJson.toString();
            // 去掉开头多余的逗号
            if (s.startsWith(","))
                s = s.substring(1);
            // Each saved file is named with a timestamp, a random UUID and event.json, which is
            // the name uploadCachedEvents looks for.
            eventCache.saveEvent(s);
        }
    }

    @Override
    public void success(Object responseObject) {
        handleResponse((JSONObject) responseObject);
    }

}
