/*
 * Implemented by UpdateNoticeDialog, which shows the onDownloadProgress percent and closes itself
 * on finish or error.
 */
package com.ixdevel.mwsdk.internal.biz.download;

/**
 * Progress of a download: its total size, progress in percent, the finished file or the error.
 */
public interface DownloadCallback {
    void onDownloadStart(long totalSize);

    void onDownloadProgress(long progress);

    void onDownloadFinish(String apkPath);

    void onDownloadError(String error);
}
