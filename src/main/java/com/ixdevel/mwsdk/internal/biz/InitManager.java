/*
 * Runs SDK start-up. init records the device number, syncs the external device file, clears the
 * install-tip time and posts sdk/sdkInit. The response handler stores update info, switch values
 * and, when allowed, a plugin config, then starts ActiveReporter. A failed request shows a retry
 * dialog that back and outside taps cannot dismiss; on MIUI version codes above 12, a second
 * failure after a retry opens a dialog that leads to the app's settings page. lastRetryTime and
 * appContext are the shared state, and init must run first so that appContext is set when
 * responses and dialogs use it.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixdevel.mwsdk.CHDeviceNo;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.plugin.PayRouter;
import com.ixdevel.mwsdk.plugin.UserRouter;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager;
import com.ixdevel.mwsdk.internal.biz.update.UpdatePrefs;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.SpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONObject;

public class InitManager {
    /**
     * 0 means no retry is pending. The retry button stores the tap time, a successful response
     * resets it to 0, and the settings button sets -1, which the retry check treats like 0.
     */
    public static long lastRetryTime = 0;

    public static void init(Context context) {
        lastRetryTime = 0;
        appContext = context;
        String deviceNo = DeviceInfo.getDeviceNo(context);
        InternalConfig.getInstance().setDeviceNo(deviceNo);
        CHDeviceNo.setDeviceNo(deviceNo);
        try {
            // A failed sync is only logged; init goes on to the request.
            DeviceInfo.syncExternalDeviceFile(context, InternalConfig.getInstance().getAppId(), deviceNo);
        } catch (Exception e) {
            LogUtil.e(e, "InitAction");
        }
        // 0 is the value HeartBeatReceiver reads as no install-tip time, so no tip is shown from
        // an earlier setting.
        UpdatePrefs.setLaterTime(0);
        requestInit();
    }

    static Context appContext;

    /**
     * The same content feeds both the plugin config load and the SDKParams stored in
     * InternalConfig.
     */
    static void applyDevelopInfo(Context context, String content) {
        PluginFactory.getInstance().loadPluginConfig(context, content);
        SDKParams developInfo = PluginFactory.getInstance().getSdkParams(context, content);
        InternalConfig.getInstance().setDevelopInfo(developInfo);

    }

    /**
     * Cancel only closes the dialog, so no further request is made until something calls
     * requestInit again.
     */
    static void showInitError(String message) {
        new AlertDialog.Builder(CHPlatform.getInstance().getContext())
                .setTitle("重要提示")
                .setMessage("初始化失败\n" + message)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Trace on MIUI: after the first failure, a tap at time T with
                        // lastRetryTime 0 stores T and retries. If that fails too, the next tap
                        // sees T at or before now and shows the settings warning without sending a
                        // request. On other systems every tap retries.
                        boolean isMiui = isMiuiVersionAbove12();
                        LogUtil.d("InitAction", isMiui);
                        if (isMiui) {
                            long curTimeMills = System.currentTimeMillis();
                            // 已重试过一次仍失败时，提示检查 MIUI 联网控制
                            if ((lastRetryTime != 0 && lastRetryTime >= 0 && lastRetryTime <= curTimeMills)) {
                                showMiuiWarning();
                                return;
                            } else {
                                lastRetryTime = curTimeMills;
                            }
                        }
                        requestInit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    static void checkConfig(final Context context) {
        ActiveReporter report = new ActiveReporter(context);
        report.start();
    }

    static void showMiuiWarning() {
        new AlertDialog.Builder(CHPlatform.getInstance().getContext())
                .setTitle("重要提示")
                .setMessage("MIUI13及以上系统，可能受系统设置影响导致无法联网。请应用信息详情界面检查联网控制选项处于允许状态。")
                .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
                        intent.setData(uri);
                        appContext.startActivity(intent);
                        // -1 fails the >= 0 check, so the next retry tap stores a fresh time and
                        // sends the request.
                        lastRetryTime = -1;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Only a code that parses to an integer above 12 gives true. An empty code gives false at
     * once, and an unparsable one, such as the text null, leaves versionCode at 0.
     */
    public static boolean isMiuiVersionAbove12() {
        String miuiVersionCode = getMiuiVersionCode();
        if (TextUtils.isEmpty(miuiVersionCode)) {
            return false;
        }
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(miuiVersionCode);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (versionCode > 12) {
            return true;
        }
        return false;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure returns defaultValue.
            return (String) get.invoke(clz, key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private static String getMiuiVersionCode() {
        String mivc = "";
        // Above API 25 the code reads the system property. Older versions read build.prop from the
        // system root, returning the text null if that read fails, or null when the key is absent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            mivc = getSystemProperty("ro.miui.ui.version.code", "");
        } else {
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                Properties p = new Properties();
                p.load(in);
                mivc = p.getProperty("ro.miui.ui.version.code", null);
            } catch (Exception e) {
                LogUtil.e(e);
                mivc = "null";
            }
        }
        return mivc;
    }

    static void requestInit() {
        Params params = new Params();
        params.setUrl("sdk/sdkInit");
        params.setVersionCode();
        HttpClient.postGetJson(params, new IRequestListener() {

            public void handleInitResponse(JSONObject json) {
                // A reply clears the retry state, so a later failure starts the MIUI retry
                // sequence afresh.
                lastRetryTime = 0;
                GameUpdateManager.getInstance().parseUpdateInfo(json);
                // A missing s gives 0 through optInt, so the plugin step below is skipped.
                int openConfig = json.optInt("s");
                InternalConfig.getInstance().setSwitchAdault(json.optInt("ss"));
                String pluginConfig = json.optString("c");
                SpUtil.saveOpenConfig(appContext, openConfig);
                // The plugin config is applied only when "s" is 1 and no channel id is saved.
                // LoginRequest saves that id, so after a login this step is skipped. The suffix is
                // saved, so later starts read the same config.
                if (openConfig == 1 && TextUtils.isEmpty(SpUtil.getChannelId(appContext))) {
                    SpUtil.saveConfigSuffix(appContext, pluginConfig);
                    applyDevelopInfo(appContext, pluginConfig);
                    UserRouter.getInstance().checkPlugin();
                    PayRouter.getInstance().init();
                }
                // Runs on every successful reply, whether or not the plugin config was applied.
                checkConfig(appContext);

                // Only for channel id 1008 does this handler report the init result.
                if (InternalConfig.getInstance().getChannelInfo().getChannelId() == 1008) {
                    InitResult initResult = new InitResult();
                    initResult.success = true;
                    initResult.msg = "初始化成功";
                    CHPlatform.getInstance().getSdkEventManager().onInitResult(initResult);
                }
            }

            @Override
            public void failed(int code, String msg) {
                ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
                // No dialog is shown when the channel info is null or its id is 1050.
                if (channelInfo != null && channelInfo.getChannelId() != 1050) {
                    showInitError(msg);
                }
            }

            @Override
            public void success(Object responseObject) {
                handleInitResponse((JSONObject) responseObject);
            }
        });
    }
}
