/*
 * Turns the first back-key press into closeDialog() on a BaseDialog when its backKeyEnabled flag
 * is set.
 */
package com.ixdevel.mwsdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseDialogKeyListener implements DialogInterface.OnKeyListener {
	final BaseDialog dialog;

	BaseDialogKeyListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (this.dialog.backKeyEnabled) {
				this.dialog.closeDialog();
				return true;
			}
		}
		// Returning false for other keys, repeats, key-ups or a disabled back key leaves them to
		// the default dialog handling.
		return false;
	}
}
