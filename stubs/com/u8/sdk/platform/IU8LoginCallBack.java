package com.u8.sdk.platform;

/**
 * Stand-in for the U8 SDK's login callback (not the real U8 SDK).
 */
public interface IU8LoginCallBack<T> {
    void onLoginSuccess(T userInfo);

    void onLoginFail(String msg);
}
