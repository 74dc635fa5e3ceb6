/*
 * Dialog that drives one update download and shows its percent. onShow fills the layout and starts
 * the download through GameUpdateManager, passing itself as the callback. After that, progress,
 * finish and error calls update or close the dialog. The background button unregisters the dialog
 * instead, so the download goes on with no view attached.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevel.mwsdk.dialog.BaseDialog;
import com.ixdevel.mwsdk.dialog.LayoutUtil;
import com.ixdevel.mwsdk.dialog.ResIdUtil;
import com.ixdevel.mwsdk.dialog.ToastUtil;
import com.ixdevel.mwsdk.internal.biz.download.DownloadCallback;

/**
 * The download screen of an update: downloads the package with progress, then shows the install
 * tip. "后台下载" leaves the download running and records the later time, after which the heartbeat
 * shows the install tip.
 */
public class UpdateNoticeDialog extends BaseDialog implements DownloadCallback {
    private final UpdateInfo updateInfo;
    private TextView contentView;
    /**
     * Keeps a second download from starting if onShow runs again for this dialog.
     */
    private boolean started;

    public UpdateNoticeDialog(Activity activity, UpdateInfo updateInfo) {
        super(activity);
        this.updateInfo = updateInfo;
    }

    @Override
    public int getLayoutId() {
        return LayoutUtil.getLayout("ch_mw_dialog_alert_dialog");
    }

    @Override
    protected void onShow() {
        contentView = findViewById(ResIdUtil.getId("ch_dialog_alert_content"));
        contentView.setText("正在下载 " + updateInfo.sdkVersion + ": 0%");
        // The cancel button is hidden, leaving only the background button, so the download cannot
        // be stopped from here.
        findViewById(ResIdUtil.getId("ch_dialog_alert_cancel")).setVisibility(View.GONE);
        Button background = findViewById(ResIdUtil.getId("ch_dialog_alert_ok"));
        background.setText("后台下载");
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePrefs.setLaterTime(System.currentTimeMillis());
                // Unregistering keeps later progress calls away from a dismissed dialog.
                GameUpdateManager.getInstance().removeDownloadCallback(UpdateNoticeDialog.this);
                dismiss();
            }
        });
        if (!started) {
            started = true;
            GameUpdateManager.getInstance().startDownload(this);
        }
    }

    @Override
    public void onDownloadStart(long totalSize) {
    }

    @Override
    public void onDownloadProgress(long progress) {
        // contentView is set in onShow, which also starts the download, so it exists before any
        // progress call. For example, 42 shows "正在下载 101: 42%" for version 101.
        contentView.setText("正在下载 " + updateInfo.sdkVersion + ": " + progress + "%");
    }

    @Override
    public void onDownloadFinish(String apkPath) {
        dismiss();
        GameUpdateManager.getInstance().showInstallTipDialog(activity);
    }

    @Override
    public void onDownloadError(String error) {
        dismiss();
        ToastUtil.show(activity, error);
    }
}
