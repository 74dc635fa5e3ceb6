/*
 * Sits between the channel and the game. attachBaseContext loads the configs at application start,
 * and init runs the start-up requests. The channel reports to channelListener, which checks logins
 * with the server and reports paid orders before the game hears of them. Game callbacks fan out to
 * every registered listener, or to a default one when none is registered. payParams holds the
 * payment in progress; getOrder or setPayParams must set it before the channel adapter continues
 * it.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.DefaultSdkEventListener;
import com.ixdevel.mwsdk.EventBean;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.OaidListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's data module: loads the config at start-up, runs the server requests, and stands between
 * the channel and the game's listeners.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * Kept in the order listeners were added, with no null or duplicate entry, and each callback
     * reaches them in that order.
     */
    private final List<ISdkEventListener> listeners = new ArrayList<>();
    private final ISdkEventListener defaultListener = new DefaultSdkEventListener();
    /** The payment under way. */
    private PayParams payParams;

    /** Hands every callback to the game's listeners (the default one when the game set none). */
    private class GameListeners implements ISdkEventListener {
        /**
         * Dispatches over a copy, so a listener added during a callback does not disturb the loop;
         * with none registered, only the default listener gets the call.
         */
        private List<ISdkEventListener> targets() {
            if (listeners.isEmpty()) {
                List<ISdkEventListener> targets = new ArrayList<>();
                targets.add(defaultListener);
                return targets;
            }
            return new ArrayList<>(listeners);
        }

        @Override
        public void onExit() {
            for (ISdkEventListener listener : targets()) listener.onExit();
        }

        @Override
        public void onInitResult(InitResult result) {
            for (ISdkEventListener listener : targets()) listener.onInitResult(result);
        }

        @Override
        public void onLoginResult(LoginResult result) {
            for (ISdkEventListener listener : targets()) listener.onLoginResult(result);
        }

        @Override
        public void onLogout() {
            for (ISdkEventListener listener : targets()) listener.onLogout();
        }

        @Override
        public void onPayResult(PayResult result) {
            for (ISdkEventListener listener : targets()) listener.onPayResult(result);
        }

        @Override
        public void onResult(int code, int subCode, String result) {
            for (ISdkEventListener listener : targets()) listener.onResult(code, subCode, result);
        }

        @Override
        public void onSwitchLogin(LoginResult result) {
            for (ISdkEventListener listener : targets()) listener.onSwitchLogin(result);
        }
    }

    private final ISdkEventListener gameListener = new GameListeners();

    /**
     * What the channel reports: its login is confirmed with the server (LoginRequest) before the
     * game hears of it, and a paid order is followed by the pay data report (GetAmountAction).
     */
    private final ISdkEventListener channelListener = new GameListeners() {
        // Extends GameListeners, so every callback except login and pay passes straight to the
        // game. Login is not passed on here: LoginRequest is given gameListener to report to.
        @Override
        public void onLoginResult(LoginResult result) {
            new LoginRequest(result, gameListener).send();
        }

        @Override
        public void onPayResult(PayResult result) {
            // A failed payment skips the amount report but still reaches the game through super.
            if (result.isSuccess()) {
                new GetAmountAction(result.getCpOrder()).send();
            }
            super.onPayResult(result);
        }
    };

    /** Continues a payment once its order amount is settled. */
    public class ChannelAdapter {
        /**
         * Expects payParams to be set already; with none, setPrice throws NullPointerException.
         * isTestChannel and chOrderId are only logged, and amount replaces the price before the
         * order request goes out.
         */
        public void onCreateHZOrderResult(boolean isTestChannel, int amount, String chOrderId) {
            LogUtil.d(TAG, "onCreateHZOrderResult", isTestChannel, amount, chOrderId);
            payParams.setPrice(amount);
            getOrder(payParams);
        }
    }

    private final ChannelAdapter channelAdapter = new ChannelAdapter();

    /** Application start-up: the developer config, the source info and the plugin config. */
    public void attachBaseContext(Context base) {
        // The developer config comes first, because setDevelopInfo builds the channel info from
        // it; the source info and the plugin config follow.
        PluginFactory factory = PluginFactory.getInstance();
        InternalConfig.getInstance().setDevelopInfo(factory.getSdkParams(base, ""));
        factory.loadSourceInfo(base);
        factory.loadSourceInfoFromApk(base);
        factory.loadPluginConfig(base, "");
    }

    /** CHPlatform.init: OAID, device number and the sdkInit request, cached events, update, data plugins. */
    public void init() {
        Context context = CHPlatform.getInstance().getBaseContext();
        // Catches Throwable rather than Exception, so a missing or failing OAID library, such as a
        // NoClassDefFoundError, does not stop the rest of init.
        try {
            MdidSdkHelper.InitSdk(context, true, new OaidListener());
        } catch (Throwable e) {
            LogUtil.e(TAG, "oaid", e);
        }
        InitManager.init(context);
        new EventCache(context).uploadCachedEvents();
        GameUpdateManager.checkInstallLaunch();
        PluginDispatcher.getInstance().postInitialize();
    }

    public void addListener(ISdkEventListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The listener the channel reports to. */
    public ISdkEventListener getEventListener() {
        // The channel gets channelListener rather than gameListener, so logins and payments pass
        // through the checks above first.
        return channelListener;
    }

    public void event(EventBean eventBean, UserExtraData extra) {
        new EventUploadRequest(eventBean, extra).send();
    }

    public void eventJson(String eventJson, UserExtraData extra) {
        new EventJsonUploadRequest(eventJson, extra).send();
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void getOrder(PayParams payParams) {
        // Saved before the request, so getCHOrderId and the channel adapter refer to this payment.
        this.payParams = payParams;
        new PayOrderRequest(payParams, gameListener).send();
    }

    public ChannelAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public String getCHOrderId() {
        return payParams == null ? null : payParams.getOrderID();
    }

    public void setRoleInfo(UserExtraData extra) {
        new RoleInfoAction(extra, gameListener).send();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult", requestCode, resultCode);
    }

    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG, "onRequestPermission", requestCode);
    }

    /** Release: the heartbeat stops and the data plugins get exit. */
    public void clear() {
        Context context = CHPlatform.getInstance().getBaseContext();
        // The heartbeat is stopped only when a base context exists; the data plugins get exit
        // either way.
        if (context != null) {
            HeartBeatManager.unregisterHeartBeat(context);
        }
        PluginDispatcher.getInstance().exit();
    }
}
