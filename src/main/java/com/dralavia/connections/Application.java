/*
 * Keeps one Play Games GoogleApiClient in a static field so every screen shares the same client.
 * getGoogleApiClient builds it on the first call and returns that same instance on every later
 * call.
 */
package com.dralavia.connections;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The game's application class. It holds the one Play Games client that the time trial and the
 * leaderboard dialogs share.
 */
public class Application extends android.app.Application {

    private static GoogleApiClient googleApiClient;

    /**
     * The Play Games client, built from the application context on first use so it outlives the
     * asking activity.
     */
    public static GoogleApiClient getGoogleApiClient(Activity activity) {
        if (googleApiClient == null) {
            // Only the Games API is added. The client is built but not connected here, so
            // connecting is left to the callers.
            googleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .addApi(Games.API)
                    .build();
        }
        return googleApiClient;
    }
}
