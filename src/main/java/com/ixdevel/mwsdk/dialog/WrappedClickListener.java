/*
 * Adapts a plain OnClickListener to SafeClickListener's click throttling, forwarding accepted
 * clicks and ignoring a null listener.
 */
package com.ixdevel.mwsdk.dialog;

import android.view.View;

final class WrappedClickListener extends SafeClickListener {
	final View.OnClickListener listener;

	WrappedClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSafeClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
