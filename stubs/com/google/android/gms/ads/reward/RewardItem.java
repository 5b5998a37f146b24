// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward): the reward of a watched rewarded video.
package com.google.android.gms.ads.reward;

/**
 * The reward configured for the ad unit: its type and amount.
 */
public final class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
