package com.u8.sdk.inf;

/**
 * Stand-in for the U8 SDK's real-name listener (not the real U8 SDK).
 */
public interface IRealNameAuthListener {
    void realNameSubmitCallback(String realNameJson);

    void realNameBtnCloseCallback();

    boolean showGameRealNameDialog();

    void showRealNameAuth();

    void realNameAuthCallback(String realNameInfo);
}
