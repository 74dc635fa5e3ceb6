/*
 * Adapts OkHttp's Callback to IRequestListener. It reads the response body as a string and reports
 * success or failure through UIHandler rather than on OkHttp's worker thread. A transport error
 * reports code -1, a missing response or body -2, and an empty body -3. The protected
 * deliverString and postResult methods are the points where a subclass can turn the body into
 * another type.
 */
package com.ixdevel.mwsdk.internal.biz.http.okhttp;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;

public class BaseCallBack<T> implements Callback {

    protected IRequestListener<T> listener;

    protected Params params;

    public BaseCallBack(Params params, IRequestListener<T> listener) {
        this.params = params;
        this.listener = listener;
    }

    protected void fail(int code, String msg) {
        postFailure(code, msg);
    }

    protected void postResult(final T o) {
        if (null != listener) {
            // The listener runs later through UIHandler, not on the network thread; a null
            // listener means the result is dropped.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.success(o);
                }
            });
        }
    }

    protected void deliverString(String result) {
        // The unchecked cast passes the String through as T without converting it, so a subclass
        // whose T is not String has to override this.
        postResult((T) result);
    }

    protected void postFailure(final int code, final String msg) {
        if (null != listener) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.failed(code, msg);
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException throwable) {

        LogUtil.errorLog("BaseCallBack", "onFailure:" + call);

        fail(-1, OkHttpManager.getExceptionMsg(throwable, null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        LogUtil.debugLog("BaseCallBack", "onResponse:" + response);
        String result = null;
        if (response != null && response.body() != null) {
            // string() reads the whole body and can be called only once per response.
            result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                LogUtil.errorLog("BaseCallBack", "onSuccess: result null");
                fail(-3, "");
            } else {
                LogUtil.debugLog("BaseCallBack", "onSuccess:" + result.replace("\n", ""));
                deliverString(result);
            }
        } else {
            LogUtil.debugLog("BaseCallBack", "onSuccess: responseInfo null");
            fail(-2, "");
        }
    }
}
