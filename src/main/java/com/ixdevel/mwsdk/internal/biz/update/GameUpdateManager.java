/*
 * Drives the in-app update of the game package. parseUpdateInfo validates the server JSON and
 * stores updateInfo. It then opens a web link, shows a forced update dialog, or shows an optional
 * one limited to three ignores and once per day. startDownload fetches the APK to getApkPath with
 * FileDownloader, and UpdateDownloadListener passes the events on to registered callbacks.
 * showInstallTipDialog offers installation and sends the user to the unknown-sources settings when
 * permission is missing. The singleton's fields are shared, and updateInfo must come from
 * parseUpdateInfo before startDownload, showInstallTipDialog or installApk.
 * UpdateStatistics.report marks stages 1, 3, 4 and 5.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.dialog.MessageDialog;
import com.ixdevel.mwsdk.dialog.ToastUtil;
import com.ixdevel.mwsdk.internal.IActivityCallback;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.download.DownloadCallback;
import com.ixdevel.mwsdk.internal.biz.download.FileDownloader;
import com.ixdevel.mwsdk.utils.ApkFileUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class GameUpdateManager {

    private GameUpdateManager(){
    }

    private static GameUpdateManager instance;

    public static GameUpdateManager getInstance(){
        if(instance == null){
            instance = new GameUpdateManager();
        }
        return instance;
    }
    /**
     * Set when the singleton is constructed, so CHPlatform must already hold its base context at
     * the first getInstance call.
     */
    Context context = CHPlatform.getInstance().getBaseContext();
    /**
     * Null until a valid parseUpdateInfo; an invalid later response leaves the previous value in
     * place.
     */
    UpdateInfo updateInfo;
    String apkPath;
    UpdateDownloadListener callback;
    /**
     * Non-null only between startDownload and stopDownload, like callback.
     */
    FileDownloader downloader;


    /**
     * Lets UpdateDownloadListener hand events to its listeners through UIHandler.
     */
    void runOnUiThread(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * The marker is set in showInstallTipDialog. When the running SDK version equals it, the
     * update counts as installed: the marker is cleared so stage 5 is reported once. A mismatch
     * keeps the marker for later launches.
     */
    public static void checkInstallLaunch() {
        String downloadVersion = UpdatePrefs.getDownloadVersion();
        if(!TextUtils.isEmpty(downloadVersion)){
            String srcVersion = InternalConfig.getInstance().getChannelInfo().getSdkVersion();
            LogUtil.d("GameUpdateManager","checkInstallLaunch",downloadVersion,srcVersion);
            if(downloadVersion.equals(srcVersion)) {
                UpdatePrefs.setDownloadVersion("");
                UpdateStatistics.report(5,srcVersion);
            }
        }
    }


    /**
     * Stage 3 is reported before the attempt. Relies on updateInfo and a path already resolved by
     * getApkPath; any failure ends in a toast.
     */
    final void installApk(Activity activity) {
        UpdateStatistics.report(3,updateInfo.sdkVersion);
        try {
            ApkFileUtil.prepareForInstall(apkPath);
            UpdateUtil.installApk(activity, apkPath);
        } catch (Exception e) {
            LogUtil.e(e,"install");
            ToastUtil.show(activity, "安装失败");
        }
    }

    final void showUnknownSourceDialog(final Activity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
        dialog.setContent("安装应用需要打开未知来源权限，请去设置中开启权限");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setConfirmButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInstallPermission(activity);
            }
        });
    }

    /**
     * Caches the first path found and creates its parent directory so the downloader can write the
     * file there.
     */
    final String getApkPath(){
        if(apkPath == null){
            apkPath = ApkFileUtil.getDownloadApkPath(context);
            File file = new File(apkPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }

        return apkPath;
    }

    /**
     * The request code is captured by the callback below, which only acts on a result with the
     * same code.
     */
    final void requestInstallPermission(Activity activity) {
        int installRequestCode = 1234;
        //打开“允许安装未知应用”权限界面
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        activity.startActivityForResult(intent, installRequestCode);
        CHPlatform.getInstance().getSdkEventManager().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
                // Results for other requests are ignored, and the callback stays registered for
                // the matching one.
                if(installRequestCode!=requestCode){
                    return;
                }
                // Unregisters itself first, so one settings round trip triggers at most one
                // install attempt.
                CHPlatform.getInstance().getSdkEventManager().removeActivityCallback(this);
                if(resultCode == Activity.RESULT_OK){
                    installApk(activity);
                } else {
                    ToastUtil.show(activity, "未开启安装权限");
                }
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * Clears the "later" time before any check, even if the method returns early. It needs a live
     * activity, valid updateInfo and an existing downloaded file.
     */
    public void showInstallTipDialog(final Activity activity) {
        UpdatePrefs.setLaterTime(0L);
        if(activity == null||activity.isFinishing()){
            LogUtil.e("GameUpdateManager","showInstallTipDialog activity null",activity);
            return;
        }
        if(updateInfo==null||!updateInfo.isValid()){
            LogUtil.e("GameUpdateManager","showInstallTipDialog updateInfo null",updateInfo);
            return;
        }
        final String apkPath = getApkPath();
        if(!new File(apkPath).exists()){
            LogUtil.e("GameUpdateManager","showInstallTipDialog file not exists");
            return;
        }

        // The version recorded here is what checkInstallLaunch compares against on the next start.
        UpdatePrefs.setDownloadVersion(updateInfo.sdkVersion);
        UpdateStatistics.report(4,updateInfo.sdkVersion);

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
        dialog.setContent("游戏包下载完成");
        dialog.setCancelButton(updateInfo.isForceUpdate()?"取消":"稍后更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An optional update is installed later: the heartbeat shows this tip again.
                if(!updateInfo.isForceUpdate()){
                    UpdatePrefs.setLaterTime(System.currentTimeMillis());
                    dialog.dismiss();
                    return;
                }
                // On a forced update the user cannot defer: cancel leads to the exit confirmation,
                // and the tip dialog is not dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog();
                    }
                });
            }
        });

        dialog.setConfirmButton("立即安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasInstallPermission(activity)){
                    installApk(activity);
                } else {
                    showUnknownSourceDialog(activity);
                }
            }
        });
    }


    /**
     * Makes a new downloader and a new fan-out listener on every call, so callbacks added to an
     * earlier listener get no events from this download. Needs updateInfo set.
     */
    public void startDownload(DownloadCallback callback){
        downloader = new FileDownloader(getApkPath());
        this.callback = new UpdateDownloadListener(this);
        this.callback.addListener(callback);
        downloader.setListener(this.callback);
        downloader.download(updateInfo.downloadUrl);
    }



    public void parseUpdateInfo(JSONObject data){
        UpdateInfo updateInfo = UpdateInfo.fromJson(data);
        LogUtil.d("GameUpdateManager","parseUpdateInfo",updateInfo);

        // An invalid response deletes any previously downloaded package and leaves updateInfo as
        // it was.
        if(!updateInfo.isValid()){
            final String apkPath = getApkPath();
            File file = new File(apkPath);
            if(file.exists()){
                LogUtil.e("GameUpdateManager","当前不需要更新，删除已有老包");
                file.delete();
            }
            return;
        }

        // Stored before the activity check, so a later download can still use it when no activity
        // is shown now.
        this.updateInfo = updateInfo;

        final Activity activity = CHPlatform.getInstance().getActivity();
        if(activity == null||activity.isFinishing()){
            LogUtil.e("GameUpdateManager","checkUpdateJson activity null");
            return;
        }

        UpdateStatistics.report(1,updateInfo.sdkVersion);

        // jumpToWeb 1 opens the download URL and skips all dialogs.
        if(updateInfo.jumpToWeb==1){
            UpdateUtil.openUrl(activity,updateInfo.downloadUrl);
            return;
        }

        if(updateInfo.isForceUpdate()){
            new UpdateDialog(activity, updateInfo).show();
        } else {
            String version = updateInfo.sdkVersion;
            int ignoreCount = UpdatePrefs.getIgnoreCount(version);
            // For example, an ignore count of 3 or more stops optional prompts for that version.
            if(ignoreCount >= 3){
                //如果忽略了三次，就不再提示更新
                LogUtil.e("GameUpdateManager","玩家三次跳过更新");
                return;
            }

            // A tip time of 0 means the prompt was never shown. A day difference of 0 means it was
            // already shown today, so it is suppressed.
            long tipTime = UpdatePrefs.getTipTime(version);
            if(tipTime!=0){
                int countDays = UpdateUtil.countDaysBetween(tipTime,System.currentTimeMillis());
                if(countDays==0){ //同一天已经弹窗
                    LogUtil.e("GameUpdateManager","同一天已经弹出");
                    return;
                } else {
                    LogUtil.e("GameUpdateManager","今天未弹出过");
                }
            } else{
                LogUtil.d("GameUpdateManager","从未弹出过");
            }
            //记录本次弹窗时间
            UpdatePrefs.setTipTime(version);

            new UpdateDialog(activity, updateInfo).show();
        }
    }

    /**
     * Does nothing unless a download exists. Clearing the listeners stops stale UI from getting
     * callbacks queued afterwards.
     */
    public void stopDownload(boolean delete) {
        if(downloader != null){
            downloader.cancel(delete);
            downloader = null;
            if(callback!=null){
                callback.clearListeners();
            }
            callback = null;
        }
    }

    public void removeDownloadCallback(DownloadCallback callback) {
        this.callback.removeListener(callback);
    }

    /**
     * Below Android O there is no per-app install permission, so true is returned; an exception
     * also leaves true.
     */
    public boolean hasInstallPermission(Activity activity) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                result = activity.getPackageManager().canRequestPackageInstalls();
            } catch (Exception e) {
                LogUtil.e(e,"hasInstallPermisson");
            }
        }
        return result;
    }

    /**
     * True when the file is missing or incomplete, or older than the installed app (it is then
     * deleted). For example, installed 20 and downloaded 19 gives delete and true; downloaded 20
     * gives false, so an equal version needs no download.
     */
    public boolean needDownload() {
        String apkPath = getApkPath();
        if(!new File(apkPath).exists()) {
            return true;
        }

        if(!UpdateUtil.isApkAvailable(apkPath)){
            LogUtil.e("GameUpdateManager","当前已有下载文件，未完成下载");
            return true;
        }

        long downVersion = UpdateUtil.getApkVersionCode(context, apkPath);
        long currVersion = UpdateUtil.getVersionCode(context);
        if(currVersion > downVersion) {
            LogUtil.e("GameUpdateManager","当前下载完成的包版本号低于当前版本");
            new File(apkPath).delete();
            return true;
        }

        return false;
    }

    /**
     * Uses the platform context instead of a passed activity; confirming calls exit(false).
     */
    public void showExitDialog() {
        MessageDialog dialog = new MessageDialog(CHPlatform.getInstance().getContext());
        dialog.show();
        dialog.setContent("确认退出游戏吗?");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setConfirmButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHPlatform.getInstance().exit(false);
            }
        });
    }
}
