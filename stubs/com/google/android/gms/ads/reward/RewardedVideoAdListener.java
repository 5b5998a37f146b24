// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward): the listener of a rewarded video ad.
package com.google.android.gms.ads.reward;

/**
 * Receives a rewarded video ad's events.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
