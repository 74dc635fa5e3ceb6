/*
 * Turns a request's answer text into a listener call through BaseCallBack's postResult and fail.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.JsonUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an answer {"code":..,"msg":..,"data":{..}}: code 200 hands on the data, any other code
 * fails with the code and message, and text that is not JSON fails with -4.
 */
public class JsonCallBack extends BaseCallBack<JSONObject> {

    public JsonCallBack(Params params, IRequestListener<JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected void deliverString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = JsonUtil.getCode(json);
            // Only 200 counts as success; for example, {"code":500,"msg":"x"} becomes fail(500,
            // "x").
            if (code == 200) {
                postResult(JsonUtil.getData(json));
            } else {
                fail(code, JsonUtil.getMsg(json));
            }
        } catch (JSONException e) {
            // The raw text is logged so a bad answer can be seen, and the failure is reported with
            // -4 and an empty message.
            LogUtil.errorLog("JsonCallBack", "not json: " + result);
            fail(-4, "");
        }
    }
}
