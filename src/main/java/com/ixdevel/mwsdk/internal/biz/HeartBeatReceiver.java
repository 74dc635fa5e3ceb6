/*
 * Receives the game_heart broadcast, arms the next alarm and runs one heartbeat step. The single
 * instance and the UserExtraData sent with each heartbeat are both static. Every getInstance call
 * replaces that data, even with null.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager;
import com.ixdevel.mwsdk.internal.biz.update.UpdatePrefs;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.NetworkUtil;

class HeartBeatReceiver extends BroadcastReceiver {
    private static UserExtraData userData;

    private static HeartBeatReceiver instance;

    public static synchronized HeartBeatReceiver getInstance(boolean forceCreate, UserExtraData data) {
        userData = data;
        if (instance == null && forceCreate)
            instance = new HeartBeatReceiver();
        return instance;
    }

    /**
     * Clearing the instance lets the next getInstance(true, ...) create a new receiver; the stored
     * data is left as it is.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance = null;

        }
    }

    private void onHeartBeat(Context c) {
        long laterTime = UpdatePrefs.getLaterTime();
        // A later time of 0 means none is set. Otherwise the tip shows once more than 240000 ms
        // have passed, so a value set five minutes ago qualifies.
        if (laterTime != 0 && (System.currentTimeMillis() - laterTime) > 4 * 60 * 1000) {
            GameUpdateManager.getInstance().showInstallTipDialog(CHPlatform.getInstance().getActivity());
        }
        if (!NetworkUtil.isNetworkAvailable(c)) {
            LogUtil.debugLog("ContentValues", "no network");
            return;
        }
        HeartBeatManager.triggerHeartBeat(userData);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;
        // The next alarm is armed before the network check, so the cycle keeps running while the
        // device is offline.
        HeartBeatManager.scheduleHeartBeat(CHPlatform.getInstance().getBaseContext());
        onHeartBeat(context);
    }

}
