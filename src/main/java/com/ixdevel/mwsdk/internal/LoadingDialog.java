/*
 * Shows one app-wide loading spinner at a time. A static field holds the dialog that is showing,
 * and start does nothing while it is set. stop or dismiss clears it so the next start can create a
 * fresh dialog. The dialog shows only a rotating ProgressBar and ignores any message.
 */
package com.ixdevel.mwsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.ResourceHelper;

public class LoadingDialog extends AlertDialog {
    /**
     * The single dialog currently showing, or null; both stop and dismiss reset it.
     */
    private static LoadingDialog loadingDialog;
    /**
     * False unless the three-argument constructor sets it, so start(Context) gives a dialog that
     * neither back nor an outside touch can cancel.
     */
    private boolean canCancel;
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
    public LoadingDialog(Context context, int theme, boolean canCancel) {
        this(context, theme);
        this.canCancel = canCancel;
    }
    public static void start(Context context) {
        if (loadingDialog != null) {
            return;
        }
        int resId = ResourceHelper.getIdentifier(context, "R.style.ch_mw_no_bg_style");
        loadingDialog = new LoadingDialog(context, resId);
        loadingDialog.show();
    }

    public static void start(Context context, boolean canCancel) {
        if (loadingDialog != null) {
            return;
        }
        // Here, failures while looking up the style, building the dialog or showing it are logged
        // rather than thrown to the caller.
        try {
            int resId = ResourceHelper.getIdentifier(context, "R.style.ch_mw_no_bg_style");
            loadingDialog = new LoadingDialog(context, resId, canCancel);
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.errorLog("LoadingDialog start:" + e.getMessage());
        }
    }

    public static void stop() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.errorLog("LoadingDialog stop:" + e.getMessage());
            }
            // Cleared even when dismiss throws, so a failed dismiss does not block later calls to
            // start.
            loadingDialog = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting the static here also covers closes that bypass stop, such as cancel, since
        // Dialog.cancel ends by calling dismiss.
        loadingDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressBar pb = new ProgressBar(getContext());
        int progress_anim_id = ResourceHelper.getIdentifier(getContext(), "R.anim.ch_mw_anim_rotate_cycle");
        // The animation resource becomes the indeterminate drawable, so the spinner's look comes
        // entirely from that resource.
        pb.setIndeterminateDrawable(getContext().getResources().getDrawable(progress_anim_id));
        setContentView(pb);
        setCanceledOnTouchOutside(canCancel);
        setCancelable(canCancel);
    }
    // 加载框不显示文字
    @Override
    public void setMessage(CharSequence message) {

    }
}
