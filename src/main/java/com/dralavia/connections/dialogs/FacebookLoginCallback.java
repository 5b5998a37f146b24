/*
 * Receives the result of a Facebook login and, on success, records a "log_in" event through the
 * owning FacebookDialog.
 */
package com.dralavia.connections.dialogs;

import com.facebook.login.LoginResult;

/**
 * Only onSuccess logs "log_in". onCancel and onError do nothing.
 */
class FacebookLoginCallback implements com.facebook.FacebookCallback<LoginResult> {

    final FacebookDialog dialog;

    FacebookLoginCallback(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(com.facebook.FacebookException error) {

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        dialog.logEvent("log_in");
    }

}
