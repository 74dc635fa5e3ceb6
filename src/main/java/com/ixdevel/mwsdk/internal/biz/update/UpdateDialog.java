/*
 * Shows an available update and routes the user's choice. onShow binds views from a layout
 * resolved by name, labels the cancel button by whether the update is forced, and renders the HTML
 * description with tappable links. Update checks storage permission first, then reports the action
 * and opens either a download notice or the install tip. Cancel on a forced update asks
 * GameUpdateManager for the exit dialog; on an optional one it raises that version's skip count
 * and closes.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevel.mwsdk.dialog.BaseDialog;
import com.ixdevel.mwsdk.dialog.LayoutUtil;
import com.ixdevel.mwsdk.dialog.ResIdUtil;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentView;
    private Button updateButton;
    private Button cancelButton;
    private UpdateInfo updateInfo;

    public UpdateDialog(Activity activity, UpdateInfo updateInfo) {
        super(activity);
        this.updateInfo = updateInfo;
    }

    @Override
    public int getLayoutId() {
        return LayoutUtil.getLayout("ch_mw_dialog_update");
    }

    @Override
    protected void onShow() {
        contentView = findViewById(ResIdUtil.getId("ch_dialog_update_content"));
        updateButton = findViewById(ResIdUtil.getId("ch_dialog_update_btn"));
        updateButton.setOnClickListener(this);
        cancelButton = findViewById(ResIdUtil.getId("ch_dialog_update_cancel"));
        cancelButton.setOnClickListener(this);
        // The same cancel button leads to the exit dialog for forced updates, so its label must
        // match the branch taken in onClick.
        if (updateInfo.isForceUpdate()) {
            cancelButton.setText("退出游戏");
        } else {
            cancelButton.setText("跳过更新");
        }
        Spanned spanned;
        // The flags overload of fromHtml exists only from API 24; older releases need the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(updateInfo.description, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(updateInfo.description);
        }
        contentView.setText(spanned);
        // Without a movement method, links in the description are drawn but do not respond to
        // taps.
        contentView.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            startUpdate();
        } else if (v == cancelButton) {
            if (updateInfo.isForceUpdate()) {
                GameUpdateManager.getInstance().showExitDialog();
            } else {
                // The count is stored per sdkVersion, so skips of one version do not carry over to
                // a newer one; e.g. skipping twice leaves it at 2.
                int ignoreCount = UpdatePrefs.getIgnoreCount(updateInfo.sdkVersion);
                UpdatePrefs.setIgnoreCount(updateInfo.sdkVersion, ignoreCount + 1);
                dismiss();
            }
        }
    }

    private void startUpdate() {
        // The update dialog stays open behind the permission prompt, so the user can press update
        // again after granting access.
        if (!UpdateUtil.hasStoragePermission(activity)) {
            showPermissionDialog(activity);
            return;
        }
        dismiss();
        UpdateStatistics.report(2, updateInfo.sdkVersion);
        if (GameUpdateManager.getInstance().needDownload()) {
            new UpdateNoticeDialog(activity, updateInfo).show();
        } else {
            GameUpdateManager.getInstance().showInstallTipDialog(activity);
        }
    }

    private void showPermissionDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("读写手机存储权限被禁止,需要您前往设置页面进行授权");
        // The negative button leads to the app's system settings page; the positive one only
        // closes the prompt.
        builder.setNegativeButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpdateUtil.openAppSettings(activity);
            }
        });
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
    }
}
