/*
 * Receives the Facebook share dialog's result for ShareClickListener's activity. Only success does
 * anything. It checks and sets a preference flag, adds coins to the wallet, refreshes the coin
 * display, logs the grant and shows a reward dialog.
 */
package com.dralavia.connections;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import com.dralavia.connections.dialogs.RewardDialog;

/**
 * Result of the level-completed "share to get" post. A successful share pays its coins once and
 * sets IS_SHARED, after which ShareClickListener no longer offers sharing.
 */
class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    /**
     * The same amount as the rewarded video next to the share button.
     */
    private static final int SHARE_COINS = 25;
    final ShareClickListener listener;

    FacebookShareCallback(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        GamePlayActivity activity = listener.activity;
        // Stops a second payout when a share succeeds after the flag has already been set.
        if (activity.prefs.getBoolean("com.dralavia.connections.GamePlayActivity.IS_SHARED", false))
            return;
        // The flag is written before the coins are added, so a repeated success callback already
        // sees it.
        activity.prefs.edit().putBoolean("com.dralavia.connections.GamePlayActivity.IS_SHARED", true).apply();
        Wallet.addCoins(SHARE_COINS);
        activity.refreshCoins();
        activity.logAddCoins("share", SHARE_COINS);
        try {
            // Showing the dialog can fail if the activity's state has already been saved or the
            // activity is gone. The coins stay granted either way.
            RewardDialog.newInstance(SHARE_COINS).show(activity.getFragmentManager(), "RewardDialog");
        } catch (IllegalStateException | NullPointerException ignored) {
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
    }
}
