// Stand-in for Google Play services (com.google.android.gms.common.api): the client of Play Games and Google sign-in, signed out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to Google Play services. The player is signed out: connect() leaves the client
 * disconnected. Only a test's call to setTestSignedIn(true) signs the player in; then connect()
 * connects.
 */
public final class GoogleApiClient {
    private static boolean signedIn;

    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        apis = new ArrayList<>(builder.apis);
    }

    /**
     * For tests only (no game code calls it): whether the player is signed in to Google. It holds
     * for every client until changed again, or until Games.signOut.
     */
    public static void setTestSignedIn(boolean isSignedIn) {
        signedIn = isSignedIn;
    }

    /**
     * Whether the player is signed in (set by setTestSignedIn, cleared by Games.signOut).
     */
    public static boolean isTestSignedIn() {
        return signedIn;
    }

    /**
     * Sets the state at once and calls no callback; the SDK connects in the background, then calls
     * onConnected or onConnectionFailed.
     */
    public void connect() {
        connected = signedIn;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True when connected and the API was added to this client.
     */
    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    /**
     * Disconnects the client and stops following the activity's lifecycle.
     */
    public void stopAutoManage(FragmentActivity lifecycleActivity) {
        disconnect();
    }

    /**
     * Called when the client connects or its connection is suspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Called when the client fails to connect.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Builds a GoogleApiClient.
     */
    public static final class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
