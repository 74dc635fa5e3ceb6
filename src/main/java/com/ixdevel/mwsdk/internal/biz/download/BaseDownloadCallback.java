/*
 * Adapts an OkHttp Callback for package downloads: a failure becomes a message for the
 * DownloadCallback given to setListener, and every response goes to the subclass's handleResponse.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.ixdevel.mwsdk.internal.biz.http.okhttp.OkHttpManager;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;

/**
 * Base for download callbacks. Network failures reach the listener as an error message, and each
 * subclass handles the response itself.
 */
public abstract class BaseDownloadCallback implements Callback {
    /**
     * Taken from the OkHttpManager singleton when the callback is built, for subclasses in this
     * package.
     */
    OkHttpClient client = OkHttpManager.getInstance().getClient();
    DownloadCallback listener;

    public abstract void handleResponse(Response response);

    public void setListener(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("Downloader onFailure");
        String exceptionMsg = OkHttpManager.getExceptionMsg(e, "");
        // With no listener set, a failure is only logged.
        if (null != this.listener) {
            this.listener.onDownloadError(exceptionMsg);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response is passed on untouched; status checks and closing are left to
        // handleResponse.
        handleResponse(response);
    }
}
