// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin): the result of a Google sign-in.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;

    public GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    public boolean isSuccess() {
        return signInAccount != null;
    }

    /**
     * The signed-in account, or null when sign-in failed.
     */
    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
