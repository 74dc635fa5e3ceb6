package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.inf.IRealNameAuthListener;

/**
 * Stand-in for the U8 SDK's account platform (not the real U8 SDK): binds a platform (wx, sp) to
 * the signed-in account and keeps the real-name listener.
 */
public class U8Platform {

    private static final U8Platform instance = new U8Platform();

    IRealNameAuthListener realNameAuthListener;

    public static U8Platform getInstance() {
        return instance;
    }

    public void initRealNameAuthListener(IRealNameAuthListener listener) {
        realNameAuthListener = listener;
    }

    public void loginCustom(Activity activity, String type) {
        GamePlatform.getInstance().bind(type);
    }
}
