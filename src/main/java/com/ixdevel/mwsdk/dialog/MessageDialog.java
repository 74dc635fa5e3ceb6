/*
 * A BaseDialog with a content text and confirm and cancel buttons; both buttons only dismiss until
 * callers replace their handlers.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends BaseDialog {

	private Button confirmButton;
	private Button cancelButton;
	private TextView contentView;

    public MessageDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onShow() {
        // The views are looked up only here, so setContent and the button setters must run after
        // onShow, or they hit null fields.
        contentView =  this.findViewById(ResIdUtil.getId("ch_dialog_alert_content"));
        confirmButton = this.findViewById(ResIdUtil.getId("ch_dialog_alert_ok"));
        cancelButton =  this.findViewById(ResIdUtil.getId("ch_dialog_alert_cancel"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

  

    @Override
    public int getLayoutId() {
        return LayoutUtil.getLayout("ch_mw_dialog_alert_dialog");
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancelButton(String text, View.OnClickListener callback) {
        cancelButton.setText(text);
        if (callback != null) {
        	// The wrapped callback replaces the default dismiss handler, so it must close the
        	// dialog itself if that is needed. Taps inside the SafeClickListener interval, 800 ms
        	// by default, are dropped. A null callback keeps the dismiss handler.
        	cancelButton.setOnClickListener(SafeClickListener.wrap(callback));
        }
    }

    public void setConfirmButton(String text, View.OnClickListener callback) {
        confirmButton.setText(text);
        if (callback != null) {
        	confirmButton.setOnClickListener(SafeClickListener.wrap(callback));
        }
    }
}
