package com.u8.sdk.platform;

import com.u8.sdk.entity.U8UserInfo;

/**
 * Stand-in for the U8 SDK's init callback (not the real U8 SDK).
 */
public interface IU8InitCallBack {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLogout();

    void onSwitchAccount(U8UserInfo u8UserInfo);

    void onSwitchAccountFail(String msg);

    void onBindSuccess(U8UserInfo u8UserInfo);

    void onBindFail(String msg);

    void onUnBindSuccess(U8UserInfo u8UserInfo);

    void onUnBindFail(String msg);
}
