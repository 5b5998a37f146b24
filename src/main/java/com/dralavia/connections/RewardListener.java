/*
 * The activity that showed the video grants the coins itself; the ad code only signals that the
 * reward was earned.
 */
package com.dralavia.connections;

/**
 * Told by RewardedAdActivity when the player has earned a rewarded video's reward.
 */
public interface RewardListener {
    void onRewarded();
}
