/*
 * Callbacks for the SDK's init, login, switch, logout, pay and exit outcomes; onResult carries a
 * code, a subcode and a text.
 */
package com.ixdevel.mwsdk;

/**
 * The game's listener for the SDK's results.
 */
public interface ISdkEventListener {
    void onExit();

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, int subCode, String result);

    void onSwitchLogin(LoginResult result);
}
