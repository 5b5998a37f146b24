package com.dralavia.connections.dialogs;

/**
 * Only the result callback logs "invite". onCancel and the error callback do nothing.
 */
class FacebookShareCallback implements com.facebook.r<com.facebook.share.widget.c_2.a_2> {

    final FacebookDialog dialog;

    FacebookShareCallback(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void a(com.facebook.u error) {

    }

    @Override
    public void a(com.facebook.share.widget.c_2.a_2 result) {
        dialog.logEvent("invite");
    }

}
