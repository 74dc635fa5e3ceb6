/*
 * Wraps a response body so that every read from it reports the running number of bytes read to a
 * DownloadCallback. The length and content type come from the wrapped body.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    DownloadCallback listener;
    private Response response;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Response response, DownloadCallback downloadCallback) {
        this.response = response;
        this.listener = downloadCallback;
    }

    @Override
    public long contentLength() {
        return this.response.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.response.body().contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so all reads share one counter.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(new ForwardingSource(this.response.body().source()) {
                private long bytesRead = 0;
                @Override
                public long read(Buffer buffer, long byteCount) throws IOException {
                    long read = super.read(buffer, byteCount);
                    // The end-of-stream result (-1) adds nothing, so the final callback repeats
                    // the total. The value passed on is a byte count, not a percent.
                    this.bytesRead += read == -1 ? 0 : read;
                    if (listener != null) {
                        LogUtil.d("BufferedSource bytesReaded:" + this.bytesRead);
                        listener.onDownloadProgress(this.bytesRead);
                    }
                    return read;
                }
            });
        }
        return this.bufferedSource;
    }
}
