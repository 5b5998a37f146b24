// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin): the Google sign-in API, signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Auth.GoogleSignInApi. The sign-in screen's result is a success only while a test has signed the
 * player in (GoogleApiClient.setTestSignedIn(true)); otherwise sign-in fails.
 */
public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    /**
     * The Intent of the sign-in screen, to start for a result.
     */
    public Intent getSignInIntent(GoogleApiClient apiClient) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage("com.google.android.gms");
        return intent;
    }

    /**
     * Reads the sign-in screen's result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // The intent is ignored; the SDK reads the account or the error status from it.
        if (GoogleApiClient.isTestSignedIn()) {
            return new GoogleSignInResult(new GoogleSignInAccount());
        }
        return new GoogleSignInResult(null);
    }
}
