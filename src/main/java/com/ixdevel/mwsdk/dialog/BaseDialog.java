/*
 * Gives SDK dialogs one window style: translucent, fullscreen, dimmed, wrap-content and animated.
 * The style is built from the subclass layout in onCreate and reapplied on every show. Subclasses
 * provide the layout id and fill in the onCreated and onShow hooks.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base for SDK dialogs. Subclasses supply a layout and find their views in onShow(), which runs
 * after the window is configured.
 */
public abstract class BaseDialog extends AlertDialog {
	public abstract int getLayoutId();

	public BaseDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent);
		this.activity = activity;
	}

	public Activity activity;

	/**
	 * It has no setter, so touching outside never cancels.
	 */
	private boolean touchOutSideCancel;

	/**
	 * setCancelable reads this only once, in onCreate, so it must be set before the first show().
	 * The key listener reads it on every press.
	 */
	boolean backKeyEnabled;

	public void setBackKeyEnabled(boolean backKeyEnabled) {
		this.backKeyEnabled = backKeyEnabled;
	}

	/**
	 * Runs once, after the content view and key listener are in place, so a subclass can find its
	 * views here.
	 */
	protected void onCreated() {
	}

	protected void onShow() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		setCanceledOnTouchOutside(touchOutSideCancel);
		setCancelable(backKeyEnabled);
		this.setOnKeyListener(new BaseDialogKeyListener(this));
		onCreated();
	}

	/**
	 * 设置对话框宽度
	 */
	protected int dialogWidth;

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		// Net result: FLAG_FULLSCREEN and FLAG_DIM_BEHIND are set and FLAG_ALT_FOCUSABLE_IM is
		// cleared, so text fields in the layout can take the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(android.R.style.Animation_Dialog);// 设置窗口弹出动画
		WindowManager.LayoutParams attrs = window.getAttributes();

		// 0 keeps WRAP_CONTENT. Any other value is used as the width.
		if (dialogWidth != 0) {
			// In pixels, as for any LayoutParams width; -1, which is MATCH_PARENT, stretches the
			// dialog across the window.
			attrs.width = dialogWidth;
		}

		// 0 would leave the background undimmed and 1 fully black, so 0.3 darkens it slightly.
		attrs.dimAmount = 0.3f;
		window.setAttributes(attrs);

		// Runs on every show(). By then onCreate has set the content view, because the first
		// show() creates it.
		onShow();
	}

	protected void closeDialog() {
		dismiss();
	}
}
