/*
 * Hosts the UnityPlayer view and relays every lifecycle, intent, result, configuration and
 * permission callback to the ChannelBase held by the application. Each callback calls super first
 * and then the channel, looking the channel up again every time. The activity also sets itself as
 * ChannelBase.m_Activity in onCreate and onResume, so channel code works on the activity most
 * recently created or resumed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import Channel.ChannelBase;

/**
 * The game's launcher activity: shows the engine's view, is the channel's activity, and forwards
 * its lifecycle and result callbacks to the channel.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    /**
     * Requires the application to be a MainApplication; any other class gives a
     * ClassCastException.
     */
    private ChannelBase channel() {
        return ((MainApplication) getApplication()).getMyChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the engine view so that it gets key input.
        mUnityPlayer.requestFocus();
        // Set before any lifecycle call reaches the channel, so the channel's onStart already sees
        // this activity.
        ChannelBase.m_Activity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        channel().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front (for example after the agreement page closes): the channel's activity again.
        ChannelBase.m_Activity = this;
        channel().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        channel().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The channel is told only after the activity's own destroy has run.
        channel().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);
        channel().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channel().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
