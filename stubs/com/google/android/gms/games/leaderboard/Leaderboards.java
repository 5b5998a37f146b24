// Stand-in for Google Play Games services (com.google.android.gms.games.leaderboard): leaderboards, keeping submitted scores in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Games.Leaderboards. While the player is signed in, a submitted score is kept per leaderboard and
 * the leaderboard screen's Intent is returned; signed out, scores are dropped and the Intent is
 * null.
 */
public final class Leaderboards {
    private final Map<String, Long> submittedScores = new HashMap<>();

    public Leaderboards() {
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        if (!GoogleApiClient.isTestSignedIn()) {
            return null;
        }
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        return intent;
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        if (GoogleApiClient.isTestSignedIn()) {
            // Keeps the last score even when lower, unlike Play Games, whose leaderboards keep the
            // player's best; apiClient is ignored here.
            submittedScores.put(leaderboardId, score);
        }
    }

    /**
     * For tests: the last score kept for the leaderboard, or null when none was.
     */
    public Long getSubmittedScore(String leaderboardId) {
        return submittedScores.get(leaderboardId);
    }
}
