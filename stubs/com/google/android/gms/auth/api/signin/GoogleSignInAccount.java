// Stand-in for Google Play services auth (com.google.android.gms.auth.api.signin): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * The account of a successful sign-in; the stand-in's account carries no details.
 */
public final class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
