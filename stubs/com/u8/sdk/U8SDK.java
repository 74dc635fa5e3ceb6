package com.u8.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.cusdk.util.OaidHelper;
import com.u8.sdk.entity.U8UserInfo;
import com.u8.sdk.platform.GamePlatform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the U8 SDK's core (not the real U8 SDK). At start-up it reads its settings from the
 * asset u8_developer_config.properties and loads the OAID helper; it keeps the signed-in user and
 * records the lifecycle calls the game forwards.
 */
public class U8SDK {

    private static final String TAG = "U8SDK";
    private static final U8SDK instance = new U8SDK();

    private SDKParams sdkParams;
    private U8UserInfo userInfo = new U8UserInfo(0, 0);

    /** Each lifecycle call received, by name. */
    public final List<String> calls = new ArrayList<>();

    public static U8SDK getInstance() {
        return instance;
    }

    public void onAppCreate(Application app) {
        userInfo = new U8UserInfo(0, 0);
        GamePlatform.getInstance().reset();
        Map<String, String> settings = new HashMap<>();
        try (InputStream in = app.getAssets().open("u8_developer_config.properties")) {
            Properties properties = new Properties();
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            for (String key : properties.stringPropertyNames()) {
                settings.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "no u8_developer_config.properties", e);
        }
        sdkParams = new SDKParams(settings);
        OaidHelper.getInstance().initApplication();
        OaidHelper.getInstance().getOaid(app, new OaidHelper.IOaidUpdater() {
            @Override
            public void onOaidValid(String id) {
                Log.d(TAG, "oaid: " + id);
            }
        });
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getPackageId() {
        return sdkParams == null ? "" : sdkParams.getString("PACKAGE_ID");
    }

    public U8UserInfo getU8UserInfo() {
        return userInfo;
    }

    public void setU8UserInfo(U8UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The account signs out on the SDK's side: the game hears onLogout. */
    public void logout() {
        userInfo = new U8UserInfo(0, 0);
        GamePlatform.getInstance().onLogout();
    }

    private void called(String name) {
        calls.add(name);
        Log.d(TAG, name);
    }

    public void onStart() { called("onStart"); }

    public void onRestart() { called("onRestart"); }

    public void onResume() { called("onResume"); }

    public void onPause() { called("onPause"); }

    public void onStop() { called("onStop"); }

    public void onDestroy() { called("onDestroy"); }

    public void onNewIntent(Intent intent) { called("onNewIntent"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        called("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) { called("onConfigurationChanged"); }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        called("onRequestPermissionResult " + requestCode);
    }
}
