/*
 * Shows a full-screen dialog for signing in to Google Play Games, signing out and opening a
 * leaderboard, using the GoogleApiClient that Application hands out. Sign-in state comes from a
 * static flag shared by all instances and from the client's own connection, and both the sign-in
 * result and the connection callbacks switch the visible sign-in or sign-out button and the label
 * text. Sign-in uses request code 9001 and the leaderboard screen 9002, and onActivityResult
 * dispatches on these two codes. The close button and LeaderboardKeyListener require a
 * MenuActivity host, and onDestroy requires a FragmentActivity host.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.Application;
import com.dralavia.connections.MenuActivity;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.TimeModeActivity;
import com.dralavia.connections.board.FontUtils;

public class LeaderboardDialog extends DialogFragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Static, so a successful sign-in or a sign-out here is seen by every later instance of the
     * dialog.
     */
    private static boolean signedIn = false;
    Dialog dialog;
    private Button closeButton;
    private Button signInButton;
    private Button signOutButton;
    private Button leaderBoardButton;
    private TextView leaderBoardTextView;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private FirebaseAnalytics analytics;


    private void layoutViews() {

        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams)
                dialog.findViewById(R.id.backgroundLayout).getLayoutParams();

        RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) leaderBoardTextView.getLayoutParams();
        LinearLayout.LayoutParams bottomButtonsParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.bottomButtonsLinearLayout).getLayoutParams();
        RelativeLayout.LayoutParams leaderboardBtnParams = (RelativeLayout.LayoutParams) leaderBoardButton.getLayoutParams();
        RelativeLayout.LayoutParams signInBtnParams = (RelativeLayout.LayoutParams) signInButton.getLayoutParams();
        RelativeLayout.LayoutParams signOutBtnParams = (RelativeLayout.LayoutParams) signOutButton.getLayoutParams();

        // Base unit for the three equal buttons; with a unit of 24 px each is 290 px wide (24 ×
        // 12.1 truncated) and 144 px tall.
        int unit = ScreenUtils.percentOfWidth(2.425F);
        float textSize = ScreenUtils.getTextSize(getActivity().getWindowManager(), 20);
        int bannerHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(getActivity());

        //close button
        closeBtnParams.width = ScreenUtils.percentOfWidth(12);
        // The bottom margin is 4% of width plus the banner height.
        closeBtnParams.bottomMargin = (ScreenUtils.percentOfWidth(4) + bannerHeight);
        closeBtnParams.leftMargin = ScreenUtils.percentOfWidth(2);
        // Height is the width divided by 1.06, truncated.
        closeBtnParams.height = (int) (closeBtnParams.width / 1.06F);

        bottomButtonsParams.width = ScreenUtils.percentOfWidth(80);
        bottomButtonsParams.topMargin = ScreenUtils.percentOfHeight(3);

        //leaderboard buttons
        leaderboardBtnParams.width = (int) (unit * 12.1F);
        leaderboardBtnParams.height = unit * 6;

        signInBtnParams.width = leaderboardBtnParams.width;
        signInBtnParams.height = leaderboardBtnParams.height;

        signOutBtnParams.width = leaderboardBtnParams.width;
        signOutBtnParams.height = leaderboardBtnParams.height;

        //in sign in/ sign out
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), FontUtils.getFontPath(getActivity(), false));

        leaderBoardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        leaderBoardTextView.setTypeface(typeface);

    }

    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {

        if (result.isSuccess()) {
            signedIn = true;
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
            TextView tv = (TextView) dialog.findViewById(R.id.leaderBoardTextView);
            tv.setText(getString(R.string.leaderBoardTextIfSignIn));

            // A score is submitted only when the host is a TimeModeActivity.
            if (getActivity() instanceof TimeModeActivity) {
                ((TimeModeActivity) getActivity()).submitLeaderboardScore();
            }

            Log.i("APIS", "Successed sign in");
            result.getSignInAccount();
        } else {
            Log.i("APIS", "Failed sign in");
        }
    }

    private void signIn() {
        System.out.println("LEADERBOARD__ sign in");
        Intent intent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // 9001 must match the code checked in onActivityResult, or the sign-in result is never
        // handled.
        startActivityForResult(intent, 9001);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            // Every 9001 result is handed to handleSignInResult, which swaps the buttons only on
            // success.
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
        if (requestCode == 9002) {
            // 9002 is the leaderboard screen; only result code 10001 from it calls apiClient.disconnect().
            if (resultCode == 10001) {
                apiClient.disconnect();
                Log.i("APIS", "LEADERBOARD resul code " + resultCode);

            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeButton:
                ((MenuActivity) getActivity()).animateButtonsFade(true);
                dialog.dismiss();
                break;
            case R.id.signInButton:
                signIn();
                break;
            case R.id.signOutButton:
                // The buttons and the flag are reset before Games.signOut is called, so the dialog
                // shows signed out at once.
                signInButton.setVisibility(View.VISIBLE);
                signOutButton.setVisibility(View.GONE);
                TextView tv = (TextView) dialog.findViewById(R.id.leaderBoardTextView);
                tv.setText(getString(R.string.leaderBoardTextIfSignOut));
                signedIn = false;
                com.google.android.gms.games.Games.signOut(apiClient);

                break;

            case R.id.leaderBoardButton:

                // When not signed in, a leaderboard click starts sign-in instead. Signed in is what
                // the dialog shows: the static flag or a client connected to Games.
                if (signedIn || apiClient.isConnected() && apiClient.hasConnectedApi(com.google.android.gms.games.Games.API)) {

                    //log leaderboard usage
                    Bundle b = new Bundle();
                    analytics.logEvent("leaderboard", b);


                    // The leaderboard intent is built once for this check and again for the
                    // launch.
                    if (com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(apiClient, getString(R.string.number_guesses_leaderboard)) != null) {


                        startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(apiClient,
                                getString(R.string.number_guesses_leaderboard)), 9002);


                    }
                } else {
                    // not signed in yet: sign in first
                    signIn();
                }

                break;

        }

    }


    @Override
    public void onConnected(Bundle arg0) {
        System.out.println("LEADER BOARD connected");
        // Shows the signed-in state when the client connects, including a connection that
        // completes after onCreateDialog.
        signInButton.setVisibility(View.GONE);
        signOutButton.setVisibility(View.VISIBLE);
        TextView tv = (TextView) dialog.findViewById(R.id.leaderBoardTextView);
        tv.setText(getString(R.string.leaderBoardTextIfSignIn));
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        System.out.println("LEADER BOARD connection failed");
        // SIGN_IN_FAILED starts interactive sign-in; any other failure only clears the flag.
        if (connectionResult.getErrorCode() == com.google.android.gms.common.ConnectionResult.SIGN_IN_FAILED) {
            signIn();
        } else {
            signedIn = false;
        }


    }

    @Override
    public void onConnectionSuspended(int code) {
        System.out.println("LEADER BOARD suspended");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.leaderboard_dialog);
        dialog.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        closeButton = (Button) dialog.findViewById(R.id.closeButton);
        signInButton = (Button) dialog.findViewById(R.id.signInButton);
        signOutButton = (Button) dialog.findViewById(R.id.signOutButton);
        leaderBoardButton = (Button) dialog.findViewById(R.id.leaderBoardButton);
        leaderBoardTextView = (TextView) dialog.findViewById(R.id.leaderBoardTextView);


        closeButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        leaderBoardButton.setOnClickListener(this);

        //analytics
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // connect() is also called in onStart and onResume on the client from Application.
        apiClient = Application.getGoogleApiClient(getActivity());
        // connect() returns before connecting, so the check below only sees the flag or an earlier
        // connection; a later connection updates the view in onConnected.
        apiClient.connect();

        if (signedIn || apiClient.isConnected() && apiClient.hasConnectedApi(com.google.android.gms.games.Games.API)) {
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
            TextView tv = (TextView) dialog.findViewById(R.id.leaderBoardTextView);
            tv.setText(getString(R.string.leaderBoardTextIfSignIn));
        }

        layoutViews();
        // Installed after the views are set, since the key listener dismisses this dialog on back.
        dialog.setOnKeyListener(new LeaderboardKeyListener(this));

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cast requires the host to be an androidx FragmentActivity.
        apiClient.stopAutoManage((androidx.fragment.app.FragmentActivity) getActivity());
        apiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects the client from Application each time the fragment resumes.
        Application.getGoogleApiClient(getActivity()).connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the client here as well as in onCreateDialog, so the field always holds the one
        // Application currently returns.
        apiClient = Application.getGoogleApiClient(getActivity());
        apiClient.connect();
        System.out.println("LEADER BOARD not connected");
    }


}
