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

/**
 * Downloads a URL into filePath, resuming from what is already on disk. It uses a Range header and
 * writes from that offset.
 */
public class FileDownloader extends BaseDownloadCallback {

    RandomAccessFile randomAccessFile;
    BufferedInputStream bufferedInputStream;
    InputStream inputStream;
    private Call call;
    private String filePath;
    private long startsPoint;

    public FileDownloader(String filePath) {
        this.filePath = filePath;
    }

    private Interceptor createInterceptor(final DownloadCallback downloadCallback) {
        return new Interceptor() {
            @Override // okhttp3.Interceptor
            public Response intercept(Chain chain) throws IOException {
                Response proceed = chain.proceed(chain.request());
                return proceed.newBuilder().body(new ProgressResponseBody(proceed, downloadCallback)).build();
            }
        };
    }

    // Resume from the last byte already on disk
    private long getResumeOffset() {
        long fileSize = new File(filePath).length();
        // Example: a 1000-byte file gives 999, so byte 999 is fetched again and written over in
        // place. An empty or missing file starts at 0.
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
        long contentLength = response.body().contentLength();
        // A zero-length body is reported as complete with filePath as given, without opening the
        // file.
        if (contentLength == 0) {
            LogUtil.d("FileDownloader", "handleResponse: response.body().contentLength() = 0");
            LogUtil.d("FileDownloader", "下载完成:" + filePath);
            listener.onDownloadFinish(filePath);
            return;
        }
        LogUtil.d("FileDownloader", "下载开始: length_", Long.valueOf(contentLength), "start", Long.valueOf(this.startsPoint));
        // The total counts the bytes already on disk plus the bytes this response sends; an unknown
        // length (-1) is passed on as it is.
        listener.onDownloadStart(contentLength > 0 ? this.startsPoint + contentLength : contentLength);
        inputStream = response.body().byteStream();
        bufferedInputStream = new BufferedInputStream(inputStream);
        File file = new File(this.filePath);
        try {
            // "rwd" writes content through to the device on each write. The seek keeps the bytes
            // before startsPoint.
            this.randomAccessFile = new RandomAccessFile(file, "rwd");
            this.randomAccessFile.seek(this.startsPoint);
        } catch (FileNotFoundException e3) {
            LogUtil.e("FileDownloader", "handleResponse FileNotFoundException:" + e3);
            this.listener.onDownloadError("下载出错, 文件读取失败");
            closeStreams();
            return;
        } catch (IOException e4) {
            LogUtil.e("FileDownloader", "handleResponse randomAccessFile seek IOException:" + e4);
            this.listener.onDownloadError("下载出错, 文件读写失败");
            closeStreams();
            return;
        }
        // Progress covers the whole file. With 400 bytes on disk and 600 to come, the first 200
        // bytes read report 60.
        double d4 = this.startsPoint + contentLength;
        double d5 = this.startsPoint;
        byte[] bArr = new byte[2048];
        try {
            while (true) {
                int read = this.bufferedInputStream.read(bArr);
                if (-1 == read) {
                    break;
                }
                d5 += read;
                // An unknown length (-1) gives no progress.
                if (contentLength > 0) {
                    int i2 = (int) ((d5 / d4) * 100.0d);
                    this.listener.onDownloadProgress(i2);
                }
                if (!writeToFile(this.randomAccessFile, bArr, read)) {
                    // A cancelled call ends without an error callback. In every case the streams
                    // are closed in finally.
                    if (!this.call.isCanceled()) {
                        this.listener.onDownloadError("下载出错, 文件写入失败");
                    }
                    return;
                }
            }
        } catch (IOException e2) {
            LogUtil.e("FileDownloader", "handleResponse InputStream.read IOException:" + e2);
            if (!this.call.isCanceled()) {
                this.listener.onDownloadError("下载出错, 请检查网络状况");
            }
            return;
        } finally {
            closeStreams();
        }
        LogUtil.d("FileDownloader", "下载完成:" + filePath);
        this.listener.onDownloadFinish(String.valueOf(file.getAbsoluteFile()));
    }

    private void closeStreams() {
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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void download(String str) {
        LogUtil.d("FileDownloader", "url:" + str);
        this.startsPoint = getResumeOffset();
        LogUtil.d("FileDownloader", "startsPoint", Long.valueOf(this.startsPoint));
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(str);
        // Asks for everything from startsPoint to the end of the file.
        builder.header("RANGE", "bytes=" + this.startsPoint + "-");
        Request build = builder.build();
        this.client.newBuilder().addInterceptor(createInterceptor(this.listener));
        this.call = this.client.newCall(build);
        this.call.enqueue(this);
    }

    private boolean writeToFile(RandomAccessFile randomAccessFile, byte[] bArr, int i2) {
        try {
            randomAccessFile.write(bArr, 0, i2);
            return true;
        } catch (IOException e2) {
            LogUtil.e("FileDownloader", "writeAccessFile IOException:" + e2);
            return false;
        }
    }

    /**
     * Passing true also deletes the partial file, so the next download starts from offset 0.
     */
    public void cancel(boolean z) {
        if (z) {
            deleteFile();
        }
        Call call2 = this.call;
        if (call2 != null && !call2.isCanceled()) {
            this.call.cancel();
        }
    }
}
