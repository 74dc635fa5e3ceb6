/*
 * Click listener that forwards a tap to onMultiClick only if at least interval milliseconds have
 * passed since the last forwarded tap.
 */
package com.unity3d.player;

import android.view.View;

/**
 * @description 防重复点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    long interval = 1000;//改成你自己想要的大小,单位是毫秒
    long mLastClickTime;

    public OnMultiClickListener() {

    }

    public OnMultiClickListener(long interval) {
        this.interval = interval;
    }

    /**
     * 单击事件
     */
    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        long dalteTime = Math.abs(currentClickTime - mLastClickTime);
        // With interval 1000, taps at 5000 and 5600 ms give 600 < 1000, so the second is dropped
        // and mLastClickTime stays 5000.
        if (dalteTime < interval) {
            return;
        }
        mLastClickTime = currentClickTime;
        onMultiClick(v);
    }
}
