/*
 * Attached to GamePlayActivity's interstitial. When the player closes the ad, control returns to
 * the activity, which shows its level-completed dialog.
 */
package com.dralavia.connections;

import com.google.android.gms.ads.AdListener;

/**
 * The interstitial replaces the level-completed dialog until it is closed; GamePlayActivity's
 * showInterstitialIfLoaded already asks for the next one when it shows an ad.
 */
class InterstitialAdListener extends AdListener {
    final GamePlayActivity activity;

    InterstitialAdListener(GamePlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.showLevelCompleted();
    }
}
