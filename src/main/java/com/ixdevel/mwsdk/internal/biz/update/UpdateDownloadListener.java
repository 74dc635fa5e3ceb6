/*
 * Receives FileDownloader events and passes each one on to every registered DownloadCallback
 * through owner.runOnUiThread. GameUpdateManager creates one per startDownload, adds callbacks
 * with addListener and removes them with removeListener or clearListeners on stop. The listeners
 * list is read only when the queued runnable runs, not when the event arrives.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.download.DownloadCallback;

import java.util.ArrayList;

/**
 * 更新包下载回调，所有的回调都在UI线程上调用
 */
class UpdateDownloadListener implements DownloadCallback{

    /**
     * Last value given to onDownloadProgress; reset to 0 by onDownloadStart and clearListeners.
     */
    long downloadProgress;
    ArrayList<DownloadCallback> listeners;
    final GameUpdateManager owner;

    UpdateDownloadListener(GameUpdateManager manager){
        this.owner = manager;
        listeners = new ArrayList<>();
    }

    public void clearListeners() {
        this.downloadProgress = 0;
        this.listeners.clear();
    }

    @Override
    public void onDownloadStart(final long totalSize) {
        // Reset right away on the calling thread, while the listeners are told later.
        this.downloadProgress = 0;
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates the list as it is when the runnable runs, so listeners cleared by
                // stopDownload in the meantime get nothing.
                for(DownloadCallback listener:listeners){
                    listener.onDownloadStart(totalSize);
                }
            }
        });
    }

    public void addListener(DownloadCallback callback) {
        this.listeners.add(callback);
    }


    @Override
    public void onDownloadFinish(final String apkPath) {
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(DownloadCallback listener:listeners){
                    listener.onDownloadFinish(apkPath);
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(final long progress) {
        this.downloadProgress = progress;
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(DownloadCallback listener:listeners){
                    listener.onDownloadProgress(progress);
                }
            }
        });
    }

    /**
     * Removes the first equal entry; an absent callback is a no-op.
     */
    public void removeListener(DownloadCallback callback) {
        this.listeners.remove(callback);
    }

    @Override
    public void onDownloadError(final String error) {
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(DownloadCallback listener:listeners){
                    listener.onDownloadError(error);
                }
            }
        });
    }
}
