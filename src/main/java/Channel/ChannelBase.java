/*
 * Gives every channel a default for each lifecycle callback and each entry point. The default only
 * writes one debug line naming the channel, the method and its argument. A call to a method a
 * channel does not override still succeeds and leaves that log line. The name passed to the
 * constructor prefixes every message. The static activity is shared by all channels and stays null
 * until it is assigned, so code that reads it early must cope with null.
 */
package Channel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of every channel. Unity's C# calls these public methods by name with one string argument;
 * UnityPlayerActivity forwards its lifecycle and result callbacks here. A channel overrides what
 * it supports and calls super first.
 */
public class ChannelBase {

    private static final String TAG = "ChannelBase";

    /** The live game activity; set by UnityPlayerActivity. */
    public static UnityPlayerActivity m_Activity;

    protected final String channelName;

    public ChannelBase(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Builds the message as name.method(arg). For a channel named demo, Login("portrait") logs
     * demo.Login(portrait), and a null argument gives demo.onStart() with empty brackets. Other
     * objects appear through their toString.
     */
    private void called(String method, Object arg) {
        Log.d(TAG, channelName + "." + method + "(" + (arg == null ? "" : arg) + ")");
    }

    // Lifecycle, forwarded by UnityPlayerActivity
    public void onStart() { called("onStart", null); }

    public void onRestart() { called("onRestart", null); }

    public void onResume() { called("onResume", null); }

    public void onPause() { called("onPause", null); }

    public void onStop() { called("onStop", null); }

    public void onDestroy() { called("onDestroy", null); }

    public void onNewIntent(Intent intent) { called("onNewIntent", intent); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { called("onActivityResult", requestCode); }

    public void onConfigurationChanged(Configuration newConfig) { called("onConfigurationChanged", newConfig); }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { called("onRequestPermissionsResult", requestCode); }

    // Entry points called from Unity
    public void MainAppInit(Application app) { called("MainAppInit", app); }

    public void Init() { called("Init", null); }

    /**
     * The base versions of the entry points below only log, so a channel without a feature sends
     * nothing back to the caller.
     */
    public void SDKInit(String orientation) { called("SDKInit", orientation); }

    public void Login(String orientation) { called("Login", orientation); }

    public void Code(String json) { called("Code", json); }

    public void ExitGame(String orientation) { called("ExitGame", orientation); }

    public void GetUserInfo(String orientation) { called("GetUserInfo", orientation); }

    public void Realname(String orientation) { called("Realname", orientation); }

    public void ShowRewardVideoAd(String orientation) { called("ShowRewardVideoAd", orientation); }

    public void LoadRewardVideoAdWithAdUnitID(String orientation) { called("LoadRewardVideoAdWithAdUnitID", orientation); }

    /**
     * Unlike the other entry points it also takes a Context, which the base ignores.
     */
    public void SaveImageToLocal(String orientation, Context context) { called("SaveImageToLocal", orientation); }

    public void U8_SwitchAccount(String orientation) { called("U8_SwitchAccount", orientation); }

    public void U8_BindingAccount(String orientation) { called("U8_BindingAccount", orientation); }

    public void U8_UNBindAccount(String orientation) { called("U8_UNBindAccount", orientation); }

    public void U8_MP_EnterGame(String jsonData) { called("U8_MP_EnterGame", jsonData); }

    public void U8_MP_LevelUp(String jsonData) { called("U8_MP_LevelUp", jsonData); }

    public void U8_MP_CreateRole(String jsonData) { called("U8_MP_CreateRole", jsonData); }

    public void U8_MP_Login(String jsonData) { called("U8_MP_Login", jsonData); }

    public void U8_MP_Register(String jsonData) { called("U8_MP_Register", jsonData); }

    public void U8_MP_DD(String jsonData) { called("U8_MP_DD", jsonData); }

    public void U8_MP_ActionTask(String jsonData) { called("U8_MP_ActionTask", jsonData); }
}
