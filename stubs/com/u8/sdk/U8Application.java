package com.u8.sdk;

import android.app.Application;

/**
 * Stand-in for the U8 SDK's application (not the real U8 SDK): starts the U8 stand-in.
 */
public class U8Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        U8SDK.getInstance().onAppCreate(this);
    }
}
