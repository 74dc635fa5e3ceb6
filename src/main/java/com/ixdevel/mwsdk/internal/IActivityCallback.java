/*
 * Mirrors the activity's lifecycle, result and permission callbacks one for one. Most calls carry
 * the Activity, but configuration change, back press, new intent and permission results do not. An
 * implementation that needs the activity there must keep it from an earlier call.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Gets the game activity's lifecycle and results, as forwarded through CHPlatform.
 */
public interface IActivityCallback {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
