/*
 * Shows a full-screen dialog holding a Facebook login button, a page like button, an invite button
 * and a close button, laid out from screen percentages. onCreateDialog creates one CallbackManager
 * and registers both the login callback and the game request callback with it; onActivityResult
 * forwards every result to that manager, which routes it to the matching callback. The callbacks
 * and ShareClickListener call back into logEvent and shareApp, which read the analytics and
 * shareDialog fields set in onCreateDialog. Each dialog creation also logs a "dialogs" analytics
 * event.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.LikeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;

public class FacebookDialog extends DialogFragment {

    private com.facebook.CallbackManager callbackManager;
    private LoginButton loginButton;
    private LikeView likeButton;
    private Button inviteButton;
    private ImageButton closeButton;
    private com.facebook.share.widget.GameRequestDialog shareDialog;
    private Dialog dialog;
    private FirebaseAnalytics analytics;

    /**
     * Sends a "facebook" analytics event whose action_type holds the given type; analytics is set
     * in onCreateDialog, so this must not run earlier.
     */
    final void logEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", type);
        analytics.logEvent("facebook", bundle);
    }

    private void layoutViews() {

        int facebookDialogWidth = ScreenUtils.percentOfWidth(92.0F);//92%
        int facebookDialogHeight = ScreenUtils.percentOfHeight(35);//35%
        int inviteButtonWidth = ScreenUtils.percentOfWidth(22);//22%

        // Large screens use smaller fractions, so the dialog does not stretch across a wide
        // display.
        if (ScreenUtils.isLargeScreen()) {
            facebookDialogWidth = ScreenUtils.percentOfWidth(60);//60%
            inviteButtonWidth = ScreenUtils.percentOfWidth(10);//10%
            facebookDialogHeight = ScreenUtils.percentOfHeight(15);//15%
        }

        int buttonMargin = ScreenUtils.percentOfWidth(1);

        //the main linear layout
        RelativeLayout.LayoutParams facebookDialogParams = (RelativeLayout.LayoutParams)
                ((LinearLayout) dialog.findViewById(R.id.facebookDialog)).getLayoutParams();

        facebookDialogParams.height = facebookDialogHeight;
        facebookDialogParams.width = facebookDialogWidth;

        //the close action button
        int closeButtonSize = ScreenUtils.percentOfWidth(6);
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParams.height = closeButtonParams.width = closeButtonSize;
        // Offsets the close button by the dialog size less half its own size; with a 1000 px wide
        // screen the dialog is 920 px, the button 60 px, and leftMargin 890.
        closeButtonParams.bottomMargin = facebookDialogHeight - closeButtonSize / 2;
        closeButtonParams.leftMargin = facebookDialogWidth - closeButtonSize / 2;

        //the log in button
        LinearLayout.LayoutParams loginButtonParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
        loginButtonParams.topMargin = buttonMargin;
        loginButtonParams.leftMargin = buttonMargin;
        loginButtonParams.rightMargin = buttonMargin;
        loginButtonParams.bottomMargin = buttonMargin;

        //the like button
        LinearLayout.LayoutParams likeButtonParams = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
        likeButtonParams.topMargin = buttonMargin;
        likeButtonParams.leftMargin = buttonMargin;
        likeButtonParams.rightMargin = buttonMargin;
        likeButtonParams.bottomMargin = buttonMargin;

        //the invite button
        LinearLayout.LayoutParams inviteButtonParams = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
        inviteButtonParams.topMargin = buttonMargin;
        inviteButtonParams.leftMargin = buttonMargin;
        inviteButtonParams.rightMargin = buttonMargin;
        inviteButtonParams.bottomMargin = buttonMargin;

        //the invite button width is a percentage of the screen, its height keeps a fixed ratio
        inviteButtonParams.width = inviteButtonWidth;
        // Keeps a 2.8 to 1 shape with int truncation: a 220 px wide button is 78 px tall.
        inviteButtonParams.height = (int) (inviteButtonParams.width / 2.8);

        //the text view
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.faceBookTextView);
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionTextView.getLayoutParams();
        descriptionParams.bottomMargin = ScreenUtils.percentOfHeight(3);// margin bottom: 3%
        descriptionParams.topMargin = ScreenUtils.percentOfHeight(3);// margin top: 3%
        descriptionParams.width = (int) (facebookDialogWidth * 0.9);// width : 90% of facebook dialog
        float textSize = ScreenUtils.getTextSize(getActivity().getWindowManager(), 20);
        // The one-argument setTextSize takes scaled pixels.
        descriptionTextView.setTextSize(textSize);

    }

    /**
     * Builds a game request with a fixed message and opens the request dialog; its outcome arrives
     * through FacebookShareCallback.
     */
    void shareApp() {
        com.facebook.share.model.GameRequestContent.Builder builder = new com.facebook.share.model.GameRequestContent.Builder();
        builder.setMessage("Come play  with me");
        com.facebook.share.model.GameRequestContent content = builder.build();
        shareDialog.show(content);//open the share dialog
    }

    /**
     * Returns false when there is no active network and true while one is connected or connecting.
     */
    boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the login button and the game request dialog receive their results
        // through their registered callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.facebook_login_dialog_layout);

        loginButton = (LoginButton) dialog.findViewById(R.id.loginButton);
        likeButton = (LikeView) dialog.findViewById(R.id.likeButton);
        inviteButton = (Button) dialog.findViewById(R.id.inviteButton);
        closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);

        //log like to analytics
        analytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("type", "like");
        analytics.logEvent("dialogs", bundle);


        closeButton.setOnClickListener(new DismissClickListener(this));

        // Created before either registerCallback call below, which both use it.
        callbackManager = com.facebook.CallbackManager.Factory.create();


        loginButton.setReadPermissions("email");
        // Points the login flow at this fragment so its result comes back through
        // onActivityResult.
        loginButton.setFragment(this);

        // The login callback is registered only if a network is up when the dialog is created;
        // otherwise a later login does not log "log_in".
        if (isOnline()) {
            loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
        }

        likeButton.setObjectIdAndType("https://www.facebook.com/ExampleStudio/", LikeView.ObjectType.PAGE);


        inviteButton.setOnClickListener(new ShareClickListener(this));

        shareDialog = new com.facebook.share.widget.GameRequestDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this));

        // Runs last because it needs every view field found above.
        layoutViews();
        return dialog;
    }

}
