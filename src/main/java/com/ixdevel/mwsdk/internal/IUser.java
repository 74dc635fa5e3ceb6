/*
 * The login, account, role and compliance calls a channel's user plugin serves. isSupportMethod
 * tells which CHMethod values it handles, and loginCustom takes an OAID.
 */
package com.ixdevel.mwsdk.internal;

import android.os.Bundle;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.ISpecialListener;
import com.ixdevel.mwsdk.UserExtraData;

/**
 * A channel's user module (plugin type 1).
 */
public interface IUser {
    boolean isSupportMethod(CHMethod method);

    void login();

    void loginCustom(String oaId);

    void switchLogin();

    void logout();

    void exit();

    boolean showAccountCenter();

    void logEvent(String eventName, Bundle arguments);

    void setRoleInfo(UserExtraData extraData);

    void realNameRegister();

    void queryAntiAddiction();

    void CHMWPermissionFinish();

    /**
     * Passes a named event on together with the game's ISpecialListener.
     */
    void specialEvent(String eventName, ISpecialListener listener);
}
