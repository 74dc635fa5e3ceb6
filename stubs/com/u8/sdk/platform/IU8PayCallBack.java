package com.u8.sdk.platform;

/**
 * Stand-in for the U8 SDK's pay callback (not the real U8 SDK).
 */
public interface IU8PayCallBack<T> {
    void onPaySuccess(T payInfo);

    void onPayFail(String msg);
}
