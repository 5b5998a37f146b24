/*
 * Holds the balance in a static field mirrored to shared preferences: init loads it, and every add
 * or spend changes the field and then writes it back. init must run before any change, because
 * prefs is set only there.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's coins, kept in the shared preference file so they survive restarts.
 */
public class Wallet {

    private static final String COINS_KEY = "com.dralavia.connections.COINS";

    private static SharedPreferences prefs;
    private static int coins;

    /**
     * Reads the saved balance; a new player starts with 0.
     */
    public static void init(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        coins = prefs.getInt(COINS_KEY, 0);
    }

    public static int getCoins() {
        return coins;
    }

    public static void addCoins(int amount) {
        // Any int is added as it stands, and each change is saved at once.
        coins += amount;
        save();
    }

    /**
     * Callers check the balance first, so the amount is always covered.
     */
    public static void spendCoins(int amount) {
        coins -= amount;
        save();
    }

    /**
     * A completed level pays its pack's tier plus one: tiers 0, 1 and 2 pay 1, 2 and 3 coins.
     */
    public static void addBonusCoins(int tier) {
        addCoins(tier + 1);
    }

    private static void save() {
        // apply writes in the background; the static field stays the value that getCoins returns.
        prefs.edit().putInt(COINS_KEY, coins).apply();
    }
}
