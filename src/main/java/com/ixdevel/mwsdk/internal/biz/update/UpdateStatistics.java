/*
 * Posts one step of the update flow to sdk/updateStatistics with the step and version as
 * parameters. The answer is only logged, so callers neither wait nor learn of a failure.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Reports the steps of a game update: 1 shown, 2 update clicked, 3 install, 4 install tip shown,
 * 5 installed version launched.
 */
public class UpdateStatistics {

    public static void report(final int step, final String version) {
        Params params = new Params();
        params.setUrl("sdk/updateStatistics");
        params.setKV("step", step);
        params.setKV("sdkv", version);
        // step and version are final so the anonymous listener can log them with the answer.
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                LogUtil.d("UpdateStatistics", "reported", step, version);
            }

            @Override
            public void failed(int code, String msg) {
                LogUtil.e("UpdateStatistics", "failed", step, version, code, msg);
            }
        });
    }
}
