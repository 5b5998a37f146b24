// Stand-in for Google Play services (com.google.android.gms.common): the result of a failed connection.
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect.
 */
public final class ConnectionResult {
    /** The client needs the player to sign in. */
    public static final int SIGN_IN_FAILED = 17;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
