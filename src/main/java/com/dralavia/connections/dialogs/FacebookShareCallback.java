/*
 * Receives the result of the game request dialog; only success reports back, logging "invite"
 * through the owning FacebookDialog, while cancel and error do nothing.
 */
package com.dralavia.connections.dialogs;

class FacebookShareCallback implements com.facebook.FacebookCallback<com.facebook.share.widget.GameRequestDialog.Result> {

    final FacebookDialog dialog;

    FacebookShareCallback(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(com.facebook.FacebookException error) {

    }

    @Override
    public void onSuccess(com.facebook.share.widget.GameRequestDialog.Result result) {
        dialog.logEvent("invite");
    }

}
