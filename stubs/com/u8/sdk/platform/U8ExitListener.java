package com.u8.sdk.platform;

/**
 * Stand-in for the U8 SDK's exit listener (not the real U8 SDK).
 */
public interface U8ExitListener {
    void onGameExit();
}
