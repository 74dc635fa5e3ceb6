/*
 * Downloads a URL into a file at a fixed path, resuming from what is already on disk through an
 * HTTP Range header. download() computes the offset and enqueues the call with this object as its
 * callback. handleResponse() seeks the file to that offset and copies the body in 2048-byte
 * chunks, reporting start, percent progress, finish or error to the inherited listener. cancel()
 * stops the call and can delete the partial file. Read or write failures that happen after a
 * cancel are not reported as errors.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDownloader extends BaseDownloadCallback {

    /**
     * The streams are held in fields so that closeStreams() can close them from the error paths
     * and from the finally block.
     */
    RandomAccessFile randomAccessFile;
    BufferedInputStream bufferedInputStream;
    InputStream inputStream;
    private Call call;
    private String filePath;
    /**
     * This is the byte offset in the file where this response's bytes are written. It is set by
     * download() and dropped to 0 when the server ignores the range.
     */
    private long startsPoint;

    public FileDownloader(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Wraps each response body in a ProgressResponseBody, which reports raw byte counts to the
     * given callback.
     */
    private Interceptor createInterceptor(final DownloadCallback downloadCallback) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response, downloadCallback)).build();
            }
        };
    }

    // Resume from the last byte already on disk
    private long getResumeOffset() {
        long fileSize = new File(filePath).length();
        // A 1000-byte file gives offset 999, so the request starts at byte 999 and the first byte
        // received overwrites the last byte stored. A missing or empty file gives 0.
        return fileSize > 0 ? fileSize - 1 : fileSize;
    }

    public void deleteFile() {
        File file = new File(this.filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void handleResponse(Response response) {
        // An error page is no part of the file.
        if (!response.isSuccessful()) {
            listener.onDownloadError("下载出错, 请检查网络状况");
            return;
        }
        // Without 206 the server ignored the range and sends the whole file from its start.
        if (response.code() != 206) {
            this.startsPoint = 0;
        }
        // This length covers only the bytes from the requested offset onward, not the whole file.
        long contentLength = response.body().contentLength();
        if (contentLength == 0) {
            LogUtil.d("FileDownloader", "handleResponse: response.body().contentLength() = 0");
            LogUtil.d("FileDownloader", "下载完成:" + filePath);
            // This early finish passes the path as given, while the normal end passes the absolute
            // path.
            listener.onDownloadFinish(filePath);
            return;
        }
        LogUtil.d("FileDownloader", "下载开始: length_", contentLength, "start", this.startsPoint);
        // The total counts the bytes already on disk plus the bytes this response sends; an unknown
        // length (-1) is passed on as it is.
        listener.onDownloadStart(contentLength > 0 ? this.startsPoint + contentLength : contentLength);
        inputStream = response.body().byteStream();
        bufferedInputStream = new BufferedInputStream(inputStream);
        File file = new File(this.filePath);
        try {
            // Mode "rwd" writes each content update synchronously. Opening keeps the existing
            // bytes, so the seek lands after data that is already downloaded.
            this.randomAccessFile = new RandomAccessFile(file, "rwd");
            this.randomAccessFile.seek(this.startsPoint);
        } catch (FileNotFoundException e) {
            LogUtil.e("FileDownloader", "handleResponse FileNotFoundException:" + e);
            this.listener.onDownloadError("下载出错, 文件读取失败");
            closeStreams();
            return;
        } catch (IOException e) {
            LogUtil.e("FileDownloader", "handleResponse randomAccessFile seek IOException:" + e);
            this.listener.onDownloadError("下载出错, 文件读写失败");
            closeStreams();
            return;
        }
        // Doubles avoid integer division. For example, an offset of 999 and a length of 1001 give
        // a total of 2000, and after 501 more bytes the progress is 1500/2000 = 75 percent.
        double total = this.startsPoint + contentLength;
        double downloaded = this.startsPoint;
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                int read = this.bufferedInputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                downloaded += read;
                // An unknown length (-1) gives no progress.
                if (contentLength > 0) {
                    this.listener.onDownloadProgress((int) ((downloaded / total) * 100.0d));
                }
                // Progress is reported before the chunk is written, so it counts bytes read rather
                // than bytes stored.
                if (!writeToFile(this.randomAccessFile, buffer, read)) {
                    if (!this.call.isCanceled()) {
                        this.listener.onDownloadError("下载出错, 文件写入失败");
                    }
                    return;
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileDownloader", "handleResponse InputStream.read IOException:" + e);
            if (!this.call.isCanceled()) {
                this.listener.onDownloadError("下载出错, 请检查网络状况");
            }
            return;
        } finally {
            // Runs on every exit from the copy, including the returns after a failed write or
            // read.
            closeStreams();
        }
        LogUtil.d("FileDownloader", "下载完成:" + filePath);
        this.listener.onDownloadFinish(String.valueOf(file.getAbsoluteFile()));
    }

    private void closeStreams() {
        // The null checks let this run when some streams were never opened, for example when the
        // file could not be opened.
        try {
            if (null != this.inputStream) {
                this.inputStream.close();
            }
            if (null != this.bufferedInputStream) {
                this.bufferedInputStream.close();
            }
            if (null != this.randomAccessFile) {
                this.randomAccessFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(String url) {
        LogUtil.d("FileDownloader", "url:" + url);
        // The offset is computed once, so the Range header and the later seek use the same value.
        this.startsPoint = getResumeOffset();
        LogUtil.d("FileDownloader", "startsPoint", this.startsPoint);
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(url);
        // An open-ended range "bytes=999-" asks for everything from byte 999 to the end.
        builder.header("RANGE", "bytes=" + this.startsPoint + "-");
        this.client.newBuilder().addInterceptor(createInterceptor(this.listener));
        // The call is stored before it is enqueued, so cancel() can stop it. Until then, cancel()
        // only deletes the file.
        this.call = this.client.newCall(builder.build());
        this.call.enqueue(this);
    }

    /**
     * Returns false instead of throwing, so the copy loop can tell a write failure apart from a
     * read failure.
     */
    private boolean writeToFile(RandomAccessFile randomAccessFile, byte[] buffer, int length) {
        try {
            randomAccessFile.write(buffer, 0, length);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileDownloader", "writeAccessFile IOException:" + e);
            return false;
        }
    }

    /**
     * Deleting the partial file makes the next download start again at offset 0.
     */
    public void cancel(boolean delete) {
        if (delete) {
            deleteFile();
        }
        if (this.call != null && !this.call.isCanceled()) {
            this.call.cancel();
        }
    }
}
