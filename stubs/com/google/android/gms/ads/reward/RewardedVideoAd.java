// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward): the rewarded video ad.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * The application's rewarded video ad (MobileAds.getRewardedVideoAdInstance). In the stand-in a
 * video always loads: loadAd reports onRewardedVideoAdLoaded through the main Looper; show()
 * reports opened, started, completed, onRewarded, then closed, the same way, and the video is
 * used up. While paused, reports wait for resume(); destroy() drops the listener and the video.
 */
public final class RewardedVideoAd {
    private static RewardedVideoAd instance;

    private final Context applicationContext;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean paused;
    private Runnable pendingReport;

    private RewardedVideoAd(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * One instance per application.
     */
    public static synchronized RewardedVideoAd getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new RewardedVideoAd(applicationContext);
        }
        return instance;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ad unit id and request are ignored and onRewardedVideoAdFailedToLoad never comes; the SDK
     * reports it when no video fills.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        report(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays the loaded video; without one it does nothing. The reward is one "coins".
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // All events come in one main-thread pass with no playback; in the SDK they follow the
        // video as it plays, and onRewardedVideoAdLeftApplication can come too.
        report(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem());
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        if (pendingReport != null) {
            Runnable report = pendingReport;
            pendingReport = null;
            report(report);
        }
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
        pendingReport = null;
    }

    private void report(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    pendingReport = event;
                } else {
                    event.run();
                }
            }
        });
    }
}
