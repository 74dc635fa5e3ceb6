/*
 * Starts and stops the periodic heartbeat, built from one dynamically registered receiver and a
 * one-shot alarm. registerHeartBeat first removes any earlier receiver, then registers the shared
 * HeartBeatReceiver for the game_heart action. It then arms an alarm five minutes ahead and sends
 * one heartbeat at once. Each time the alarm fires, the receiver arms the next one.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.utils.LogUtil;

public class HeartBeatManager {
    private static int requestCode = 531;

    public static void unregisterHeartBeat(Context c) {
        LogUtil.d("ContentValues", "unRegisterHeartBeat", c);
        // With forceCreate false this only looks up an existing receiver, but it also sets the
        // stored UserExtraData to null. registerHeartBeat stores the new data right after.
        HeartBeatReceiver receiver = HeartBeatReceiver.getInstance(false, null);
        if (receiver != null) {
            try {
                c.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.errorLog("ContentValues", "unregisterReceiver_err_" + e.getMessage());
            }
            HeartBeatReceiver.reset();
        }
    }

    public static void registerHeartBeat(Context c, UserExtraData extraData) {
        LogUtil.d("ContentValues", "registerHeartBeat", c);
        unregisterHeartBeat(c);
        c.registerReceiver(HeartBeatReceiver.getInstance(true, extraData), new IntentFilter("game_heart"));
        scheduleHeartBeat(c);
        triggerHeartBeat(extraData);
    }

    static void triggerHeartBeat(UserExtraData data) {
        LogUtil.debugLog("ContentValues", "gameHeart action");
        HeartBeatRequest.sendHeartBeat(data);
    }

    static void scheduleHeartBeat(Context c) {
        try {
            AlarmManager manager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("game_heart");
            // The fixed request code with FLAG_CANCEL_CURRENT replaces any pending heartbeat
            // broadcast instead of adding a second one.
            PendingIntent operation = PendingIntent.getBroadcast(c, requestCode, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, operation);
        } catch (Exception e) {
            LogUtil.e(e, "sendGameHeart");
        }
    }

}
