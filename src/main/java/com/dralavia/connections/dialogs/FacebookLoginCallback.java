package com.dralavia.connections.dialogs;

import com.facebook.login.L;

/**
 * Only the a(L) callback logs "log_in". onCancel and the error callback do nothing.
 */
class FacebookLoginCallback implements com.facebook.r<L> {

    final FacebookDialog dialog;

    FacebookLoginCallback(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void a(com.facebook.u error) {

    }

    @Override
    public void a(L loginResult) {
        dialog.logEvent("log_in");
    }

}
