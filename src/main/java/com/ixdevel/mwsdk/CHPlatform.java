/*
 * Process-wide singleton through which the game drives the SDK. It owns a DataManager, which
 * handles events, orders and listeners, and an SdkEventManager built on that same DataManager.
 * Login, logout, exit and special events go to UserRouter. init must come first: it records the
 * activity, shows the agreement dialog when one is required, and runs initInternal only after
 * acceptance; login and the activity and permission result calls do nothing until then. Activity
 * lifecycle calls are forwarded to the event manager, and onAppAttachBaseContext supplies the
 * application and base context.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;

import com.ixdevel.mwsdk.plugin.PayRouter;
import com.ixdevel.mwsdk.plugin.UserRouter;
import com.ixdevel.mwsdk.dialog.AgreementManager;
import com.ixdevel.mwsdk.fake.FakeDialogs;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.DataManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

public class CHPlatform {
    private static final String TAG = "CHPlatform";

    /** onResult codes: the channel's init succeeded or failed, the game exits. */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_ON_EXIT_NO_DIALOG = 3;

    /**
     * Created lazily by getInstance on first use and never reset afterwards.
     */
    private static CHPlatform instance = null;

    private Application application;
    private Context baseContext;
    /**
     * Set by init even while the agreement dialog is still open; onCreate returns early until it
     * is true.
     */
    private boolean initCalled;
    /**
     * True once an onCreate call has got past the initCalled check; onCreate uses it to tell the
     * first such call from later ones.
     */
    private boolean firstOnCreate;
    /**
     * Time in milliseconds of the last login call recorded by the throttle, or 0 before any login
     * call.
     */
    private long lastCallLoginTime;

    /**
     * 数据管理器
     */
    private DataManager dataMgr = new DataManager();
    /**
     * 事件管理器
     */
    private SdkEventManager sdkEventManager = new SdkEventManager(dataMgr);
    /**
     * The most recent activity accepted by setActivity. It is package-private and returned by both
     * getActivity and getContext.
     */
    Activity activity;

    /**
     * Set only by initInternal, which runs at once or after the agreement is accepted. Neither
     * release nor anything else in this class clears it.
     */
    private boolean initFinished;

    private CHPlatform() {
    }

    public static CHPlatform getInstance() {
        if (null == instance)
            instance = new CHPlatform();
        return instance;
    }

    /**
     * Runs once the agreement question is settled. The flag is set last, so a gated call made
     * during these steps is still refused.
     */
    final void initInternal() {
        // 初始化数据模块
        dataMgr.init();
        // 初始化渠道模块
        UserRouter.getInstance().checkPlugin();
        PayRouter.getInstance().init();
        // 标记已经完成初始化回调
        initFinished = true;

        LogUtil.debug(TAG, "initInternal finished");
    }

    /**
     * Keeps the current reference when the new activity is null or already finishing, so a closing
     * screen never becomes the SDK's activity.
     */
    private void setActivity(Activity activity) {
        if (null == activity || activity.isFinishing())
            return;
        if (null != this.activity && !this.activity.isFinishing() && this.activity == activity)
            return;
        this.activity = activity;
    }

    /**
     * 上传事件数据
     */
    public void event(EventBean eventBean, UserExtraData extra) {
        LogUtil.debug(TAG, "event", eventBean, extra);
        dataMgr.event(eventBean, extra);
    }

    public void eventJson(String eventJson, UserExtraData extra) {
        LogUtil.debug(TAG, "eventJson", eventJson, extra);
        dataMgr.eventJson(eventJson, extra);
    }

    /**
     * 关闭SDK
     */
    public void exit(boolean isCH_Dialog) {
        LogUtil.debug(TAG, "exit", isCH_Dialog);
        // The channel handles exit only when the caller asks for the channel dialog and the
        // channel reports Exit support. Otherwise the SDK releases its managers directly.
        if (isCH_Dialog && this.isSupportMethod(CHMethod.Exit)) {
            // 渠道支持退出
            UserRouter.getInstance().exit();
        } else {
            release();
        }
    }

    /**
     * 获取当前Activity
     */
    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public Context getBaseContext() {
        // Resolves lazily: first the context from onAppAttachBaseContext, then the application's
        // base context, then the current activity's application context. A non-null result is
        // cached; a null one is retried on the next call.
        if (null == baseContext) {
            if (null != application)
                baseContext = application.getBaseContext();
            if (null == baseContext && null != activity)
                baseContext = activity.getApplicationContext();
        }
        return baseContext;
    }

    /**
     * 获取渠道信息
     */
    public ChannelInfo getChannelInfo() {
        return InternalConfig.getInstance().getChannelInfo();
    }

    /**
     * 获取当前Activity
     */
    public Activity getContext() {
        return activity;
    }

    public SdkEventManager getSdkEventManager() {
        return sdkEventManager;
    }

    public SourceInfo getSouceInfo() {
        return InternalConfig.getInstance().getSourceInfo();
    }

    /**
     * 初始化游戏
     */
    public void init(Activity context) {
        LogUtil.debug(TAG, "init", context);
        initCalled = true;
        setActivity(context);
        // While the dialog is shown, init returns without initialising. Accepting runs
        // initInternal, and refusing finishes the stored activity.
        if (AgreementManager.shouldShowAgreement(context)) {
            LogUtil.e(TAG, "showAgreement");
            AgreementManager.fetchAgreement(context, new AgreementManager.AcceptCallback() {
                @Override
                public void onAcceptClick() {
                    initInternal();
                }
            }, new AgreementManager.RefuseCallback() {
                @Override
                public void onRefuseClick() {
                    activity.finish();
                }
            });
        } else {
            initInternal();
        }
    }

    /**
     * 该函数允许开发者查询是否支持某项功能
     */
    public boolean isSupportMethod(CHMethod method) {
        boolean result = UserRouter.getInstance().isSupportMethod(method);
        LogUtil.debug(TAG, "isSupportMethod", method, result);
        return result;
    }

    /**
     * 统计核心埋点
     */
    public void logEvent(String event, Bundle bundle) {
        LogUtil.debug(TAG, "logEvent", event, bundle);
        UserRouter.getInstance().logEvent(event, bundle);
    }

    /**
     * 登录游戏
     */
    public void login(Activity context) {
        LogUtil.debug(TAG, "login", context);

        long time = System.currentTimeMillis();
        // A call within one second of the last recorded call is dropped. For example, with the
        // last call at 5000 ms and now 5600 ms, the gap of 600 is under 1000, so the call is
        // ignored and the timestamp stays at 5000; a call at 6200 ms passes. If the clock moved
        // backwards, the check is skipped.
        if (lastCallLoginTime != 0 && lastCallLoginTime < time && time - lastCallLoginTime < 1000) {
            LogUtil.e(TAG, "login limit time");
            return;
        }
        // Recorded before the init check, so a call refused because init is unfinished still
        // starts a new one-second window.
        lastCallLoginTime = time;
        if (!initFinished) {
            LogUtil.e(TAG, "login initFinished false");
            return;
        }
        setActivity(context);
        UserRouter.getInstance().login();
    }

    /**
     * 登出游戏
     */
    public void logout() {
        LogUtil.debug(TAG, "logout");
        UserRouter.getInstance().logout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.debug(TAG, "onActivityResult", activity, requestCode, resultCode, data);
        // Before initialisation finishes, results are dropped rather than queued, and neither
        // manager sees them.
        if (!initFinished) {
            LogUtil.e(TAG, "onActivityResult initFinished false");
            return;
        }
        sdkEventManager.onActivityResult(activity, requestCode, resultCode, data);
        dataMgr.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在application的attachBaseContext方法里面调用
     *
     * @param application 传入的application
     * @param base 传入的base context
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Stores both values for getBaseContext and getApplication, and passes the context to the
        // data module.
        baseContext = base;
        this.application = application;
        dataMgr.attachBaseContext(base);
    }

    public boolean onBackPressed() {
        LogUtil.debug(TAG, "onBackPressed");
        return sdkEventManager.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug(TAG, "onConfigurationChanged", newConfig);
        sdkEventManager.onConfigurationChanged(newConfig);
    }

    /**
     * Activity生命周期，onCreate调用
     */
    public void onCreate(Activity activity) {
        LogUtil.debug(TAG, "onCreate", activity, firstOnCreate);
        // Evaluated before the initCalled check, but it matters only for the first forwarded call.
        boolean result = AgreementManager.shouldShowAgreement(activity);
        if (!initCalled) {
            LogUtil.e(TAG, "onCreate initCalled fasle");
            return;
        }
        else if (firstOnCreate || !result) {
            sdkEventManager.onCreate(activity);
        }
        else {
            LogUtil.e(TAG, "onCreate showAgreement 不执行");
        }
        // Not reached while init has not been called, so the first-call state is kept until then.
        firstOnCreate = true;
    }

    /**
     * Activity生命周期，onDestroy调用
     */
    public void onDestroy(Activity activity) {
        LogUtil.debug(TAG, "onDestroy", activity);
        sdkEventManager.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.debug(TAG, "onNewIntent", intent);
        sdkEventManager.onNewIntent(intent);
    }

    /**
     * Activity生命周期，onPause调用
     */
    public void onPause(Activity activity) {
        LogUtil.debug(TAG, "onPause", activity);
        sdkEventManager.onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        LogUtil.debug(TAG, "onRequestPermissionsResult", requestCode, permissions, grantResults);
        // Both managers see permission results only after initialisation; before that the results
        // are dropped.
        if (!initFinished) {
            LogUtil.e(TAG, "onRequestPermissionsResult initFinished false");
            return;
        }
        sdkEventManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dataMgr.onRequestPermission(requestCode, permissions, grantResults);
    }

    /**
     * Activity生命周期，onRestart调用
     */
    public void onRestart(Activity activity) {
        LogUtil.debug(TAG, "onRestart", activity);
        sdkEventManager.onRestart(activity);
    }

    /**
     * Activity生命周期，onResume调用
     */
    public void onResume(Activity activity) {
        LogUtil.debug(TAG, "onResume", activity);
        sdkEventManager.onResume(activity);
    }

    /**
     * Activity生命周期，onStart调用
     */
    public void onStart(Activity activity) {
        LogUtil.debug(TAG, "onStart", activity);
        sdkEventManager.onStart(activity);
    }

    /**
     * Activity生命周期，onStop调用
     */
    public void onStop(Activity activity) {
        LogUtil.debug(TAG, "onStop", activity);
        sdkEventManager.onStop(activity);
    }

    /**
     * 调起支付流程
     *
     * @param payParams 支付需要的参数
     */
    public void pay(PayParams payParams) {
        // On the test channel the order goes through the amount-editing dialog, which receives
        // dataMgr and the params. Otherwise the order is requested at once.
        boolean play_env_test = FakeDialogs.isTestChannel();
        LogUtil.debug(TAG, "pay", payParams, play_env_test);
        if (play_env_test) {
            // 修改金额弹框，用于测试
            FakeDialogs.showModifyAmountDialog(dataMgr, payParams);
        } else {
            dataMgr.getOrder(payParams);
        }
    }

    /**
     * 用户要求退出游戏时会调用此函数
     */
    public void release() {
        LogUtil.debug("release");
        // Clears both managers but leaves initFinished and the stored activity unchanged.
        dataMgr.clear();
        sdkEventManager.clear();
    }

    /**
     * 设置用户角色信息,角色登录时，角色升级时，请务必调用
     *
     * @param extra 角色相关的信息
     */
    public void setRoleInfo(UserExtraData extra) {
        LogUtil.debug(TAG, "setRoleInfo", extra);
        dataMgr.setRoleInfo(extra);
        UserRouter.getInstance().setRoleInfo(extra);
    }

    /**
     * 设置SDK事件监听器
     */
    public void setSDKListener(ISdkEventListener sdkListener) {
        LogUtil.debug(TAG, "SdkEventListener", sdkListener);
        dataMgr.addListener(sdkListener);
    }

    /**
     * 特殊事件的接口扩展，通过传入字符串实现功能
     *
     * @param listener 回调
     */
    public void specialEvent(String method, ISpecialListener listener) {
        LogUtil.debug(TAG, "specialEvent", method, listener);
        UserRouter.getInstance().specialEvent(method, listener);
    }

    public void stopProgress() {
        LogUtil.debug("stopProgress");
        // Kills the current process, with System.exit following as a second way to end it.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        LogUtil.debug(TAG, "switchLogin");
        UserRouter.getInstance().switchLogin();
    }

    /**
     * 切换到人民币模式
     */
    public void switchRMBModel() {
        LogUtil.debug(TAG, "switchRMBModel");
        // Writes 1 into InternalConfig's isSeaSDK setting; this class never sets it back.
        InternalConfig.getInstance().setIsSeaSDK(1);
    }
}
