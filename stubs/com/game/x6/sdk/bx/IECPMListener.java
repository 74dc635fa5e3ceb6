package com.game.x6.sdk.bx;

/**
 * Stand-in for the ad SDK's ECPM listener (not the real ad SDK).
 */
public interface IECPMListener {
    void onECPMInfo(ECPMData ecpmData);
}
