/*
 * A plain holder that MoreGamesDialog serializes to JSON with Gson through its public fields;
 * coins is the reward count parsed from the game's entry.
 */
package com.dralavia.connections.promo;

/**
 * A promoted game the player went to install, stored as JSON until
 * GamePlayActivity.checkInstalledGames finds it installed and pays its coins.
 */
public class PendingInstall {
    /**
     * Store link of the game; the package name follows its first '='.
     */
    public String referrer;
    public int coins;

    public PendingInstall(String referrer, int coins) {
        this.referrer = referrer;
        this.coins = coins;
    }
}
