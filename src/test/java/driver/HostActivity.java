/*
 * Stands in for a game's main activity by passing each lifecycle step, new intent, activity
 * result, permission result and configuration change on to the CHPlatform singleton, after the
 * framework's own handling. The back key goes to CHPlatform first and reaches the framework only
 * when CHPlatform returns false, so the SDK can consume it for its own screens.
 */
package driver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixdevel.mwsdk.CHPlatform;

/**
 * The hosting game's activity: forwards its lifecycle, results and back key to CHPlatform.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first in every callback, so CHPlatform sees the activity already in its new
        // state.
        CHPlatform.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CHPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CHPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CHPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CHPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CHPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CHPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // false from CHPlatform means it left the key unhandled; only then does the default
        // behaviour run, which finishes the activity. Driver's back command lands here when no
        // dialog shows.
        if (!CHPlatform.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
