/*
 * Sends the activation request until it first succeeds. start skips it when the saved flag is set,
 * success saves the flag, and failure only logs, so the next start tries again.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.SpUtil;

import org.json.JSONObject;

/**
 * Reports the game's activation to the server once per install; a failed report is sent again at
 * the next start.
 */
public class ActiveReporter implements Action, IRequestListener<JSONObject> {
    private static final String KEY_ACTIVATED = "activated";
    private final Context context;

    public ActiveReporter(Context context) {
        this.context = context;
    }

    public void start() {
        if (SpUtil.getBoolean(context, KEY_ACTIVATED, false)) {
            return;
        }
        // Calling send directly skips this check and always posts.
        send();
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("sdk/activation");
        params.setAppInfo();
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void success(JSONObject result) {
        // Any answer HttpClient reports as success counts, and this class never clears the flag.
        SpUtil.putBoolean(context, KEY_ACTIVATED, true);
    }

    @Override
    public void failed(int code, String msg) {
        LogUtil.e("ActiveReporter", "failed", code, msg);
    }
}
