package com.ixdevel.mwsdk.dialog;

import android.view.View;

import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * 在指定时间间隔内剔除重复点击事件
 */
public abstract class SafeClickListener implements View.OnClickListener {

	/**
	 * 上次点击事件时间
	 */
	private long lastClickTime = 0L;

	/**
	 * 最小间隔，默认 800 ms
	 * 
	 * @return int
	 */
	protected int getMinInterval() {
		return 800;
	}

	/**
	 * 安全的点击事件
	 * 
	 * @param v The view that was clicked.
	 */
	public abstract void onSafeClick(View v);

	/**
	 * 包装一个 OnClickListener
	 * 
	 * @param listener OnClickListener
	 * @return SafeClickListener
	 */
	public static View.OnClickListener wrap(final View.OnClickListener listener) {
		return new WrappedClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// The first click always passes, because lastClickTime starts at 0.
		long now = System.currentTimeMillis();
		// If the clock went back or stayed the same, the click is dropped and the time is reset.
		if (now <= lastClickTime) {
			lastClickTime = now;
			LogUtil.e("duplicateClick1");
		} else if (now - lastClickTime > getMinInterval()) {
			lastClickTime = now;
			onSafeClick(v);
		} else {
			LogUtil.e("duplicateClick");
		}
	}
}
