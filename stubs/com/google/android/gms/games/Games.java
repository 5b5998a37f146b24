// Stand-in for Google Play Games services (com.google.android.gms.games): the Games API entry point.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    /**
     * The API to add to a GoogleApiClient for Play Games.
     */
    public static final Api API = new Api("Games.API");

    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /**
     * Signs the player out and disconnects the client.
     */
    public static void signOut(GoogleApiClient apiClient) {
        // Returns nothing here, unlike Play Games, whose signOut returns a PendingResult.
        GoogleApiClient.setTestSignedIn(false);
        apiClient.disconnect();
    }
}
