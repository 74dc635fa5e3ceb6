/*
 * Report hooks for data SDKs, one for each CHMethod a plugin may declare; pay takes the data as
 * JSON, while createOrder takes PayParams.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;

import org.json.JSONObject;

/**
 * A data plugin (plugin type 3): gets the reports a game's data SDK needs. Each call is made only
 * when isSupportMethod says so.
 */
public interface DataPlugin {
    boolean isSupportMethod(CHMethod method);

    void createOrder(PayParams payParams);

    void enterGame(UserExtraData userExtraData);

    void pay(JSONObject payData);

    void onInitialize();

    void onDestroy();

    void register();

    void exit();
}
