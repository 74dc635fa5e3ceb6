/*
 * Lets a proxy class follow the application's attach step, which gets the base context, its create
 * step and its configuration changes.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy of the application, named in the manifest meta-data, that gets its lifecycle.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
