package com.game.x6.sdk.bx;

/**
 * Stand-in for the ad SDK's rewarded video listener (not the real ad SDK).
 */
public interface IRewardVideoAdListener {
    void onLoaded();

    void onFailed(int code, String message);

    void onShow();

    void onClosed();

    void onClicked();

    void onSkip();

    void onReward(String rewardName, int rewardAmount);
}
