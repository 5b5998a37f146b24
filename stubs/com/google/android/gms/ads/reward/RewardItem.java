// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward): the reward of a watched rewarded video.
package com.google.android.gms.ads.reward;

/**
 * The reward configured for the ad unit; the game pays its own amount, so it reads nothing here.
 */
public final class RewardItem {
}
