/*
 * Base activity for screens that offer rewarded videos. onCreate takes the application-wide
 * RewardedVideoAd. Each resume claims it by setting itself as listener and loading a video if none
 * is ready, and pause and resume are passed through to it. showRewardedVideo stores the promised
 * coins before showing the video. The SDK's reward callback then reaches the subclass through
 * RewardListener, and closing a video loads the next one.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * An activity that offers coins for watching a rewarded video. The subclass must be a
 * RewardListener: once the video has paid out, its onRewarded is called and reads getRewardValue.
 */
public abstract class RewardedAdActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * A running total across all screens, kept in whichever preferences the caller passes in.
     */
    private static final String REWARDED_COUNT_KEY = "com.dralavia.connections.REWARDED_VIDEO_COUNT";

    /**
     * The video is shared by the whole application, so the resumed activity takes it over.
     */
    private static RewardedAdActivity current;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set only by showRewardedVideo; it keeps the last value, or 0 before any video.
     */
    private int rewardValue;

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network, hence the null check.
        return info != null && info.isConnected();
    }

    /**
     * Counts the watched video in the preferences and logs it with the running count.
     */
    public static void logRewardedVideo(SharedPreferences prefs, FirebaseAnalytics analytics) {
        // Read, add one, write: the first video logs a count of 1.
        int count = prefs.getInt(REWARDED_COUNT_KEY, 0) + 1;
        prefs.edit().putInt(REWARDED_COUNT_KEY, count).apply();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        analytics.logEvent("rewarded_video", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        // The listener is set again here because another activity may have taken the video while
        // this one was paused.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.resume(this);
        // Skips loading when a video is already loaded, for example by the previous screen.
        if (!rewardedVideoAd.isLoaded()) {
            loadRewardedVideo();
        }
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Another activity that has resumed meanwhile keeps the video.
        if (current == this) {
            // Clearing current means that only the last resumed activity's destroy ends the shared
            // video.
            rewardedVideoAd.destroy(this);
            current = null;
        }
        super.onDestroy();
    }

    private void loadRewardedVideo() {
        // Each load builds a new consent-aware request, so a changed consent choice applies to the
        // next video.
        rewardedVideoAd.loadAd(getString(R.string.admob_rewarded_video_id), ConsentManager.getAdRequest(this));
    }

    public boolean isRewardedVideoReady() {
        return rewardedVideoAd.isLoaded();
    }

    /**
     * Plays the video for the given number of coins. False when no video is loaded.
     */
    public boolean showRewardedVideo(int reward) {
        if (!rewardedVideoAd.isLoaded()) {
            return false;
        }
        // Stored before show so that the reward callback, which arrives while the video is up,
        // finds it.
        rewardValue = reward;
        rewardedVideoAd.show();
        return true;
    }

    /**
     * The coins promised by the last showRewardedVideo.
     */
    public int getRewardValue() {
        return rewardValue;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        ((RewardListener) this).onRewarded();
    }

    /**
     * A closed video is used up, so the next one is loaded.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // A new video loads on every close, including a close before the reward was earned.
        loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Nothing retries here; the next resume tries to load again if no video is loaded.
        Log.i("RewardedVideo", "failed to load: " + errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("RewardedVideo", "loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("RewardedVideo", "opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("RewardedVideo", "started");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("RewardedVideo", "completed");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("RewardedVideo", "left application");
    }
}
