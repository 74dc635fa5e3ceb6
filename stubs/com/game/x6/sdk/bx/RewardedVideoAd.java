package com.game.x6.sdk.bx;

/**
 * Stand-in for the ad SDK's rewarded video ad (not the real ad SDK): the game only keeps a field
 * of this type.
 */
public class RewardedVideoAd {
}
