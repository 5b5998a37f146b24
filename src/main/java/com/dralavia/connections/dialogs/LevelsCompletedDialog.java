/*
 * Shows the end-of-run screen for time mode as a non-cancelable full-screen dialog with
 * leaderboard, replay and back buttons, a fading completion image and an optional best-score
 * animation. onCreateDialog inflates the layout, binds the view fields, wires the listeners and
 * sizes everything through adjustLayout; onStart then stores the shared Google API client in
 * apiClient and connects it. The leaderboard button opens the leaderboard (request 9002) or starts
 * sign-in (request 9001), and onActivityResult routes those results back. The host must be a
 * TimeModeActivity, since several paths cast getActivity() to it.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dralavia.connections.AdDisplayManager;
import com.dralavia.connections.Application;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.TimeModeActivity;
import com.dralavia.connections.ThemeManager;
import com.dralavia.connections.board.FontUtils;

public class LevelsCompletedDialog extends DialogFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Package-private so BackButtonListener can dismiss it; assigned in onCreateDialog and null
     * before then.
     */
    Dialog dialog;
    private GoogleApiClient apiClient;
    private Button leaderBoardButton;
    private Button replayButton;
    private Button backButton;
    private ImageView completedText;
    private TextView bestScoreText;
    ImageView bestAnim;
    /**
     * Read once in onCreateDialog, so setShowAnimation must be called before the dialog is created
     * to take effect.
     */
    private boolean showAnimation;

    public LevelsCompletedDialog() {
        // A non-cancelable dialog ignores the back key and outside touches, so the user leaves
        // through its buttons.
        setCancelable(false);
    }

    /**
     * Success submits the score through the host activity and switches the leaderboard button to
     * the leader_board_background drawable; failure is only logged, so pressing the button again
     * retries sign-in.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult signInResult) {
        boolean isSignedIn = signInResult.isSuccess();
        if (isSignedIn) {
            System.out.println("LEADERBOARD__ handleSignInResult sign in");
            ((TimeModeActivity) getActivity()).submitLeaderboardScore();
            this.leaderBoardButton.setBackgroundResource(R.drawable.leader_board_background);
            Log.i("APIS", "Successed sign in");
            signInResult.getSignInAccount();
            return;
        }
        Log.i("APIS", "Failed sign in");
    }

    private void adjustLayout() {
        // calculate params
        View backgroundLayout = dialog.findViewById(R.id.backgroundLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        View bottom = dialog.findViewById(R.id.bottomButtonsLinearLayout);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        RelativeLayout.LayoutParams leaderParams = (RelativeLayout.LayoutParams) leaderBoardButton.getLayoutParams();
        RelativeLayout.LayoutParams replayParams = (RelativeLayout.LayoutParams) replayButton.getLayoutParams();
        RelativeLayout.LayoutParams completedTextParms = (RelativeLayout.LayoutParams) completedText.getLayoutParams();
        RelativeLayout.LayoutParams bestTextParams = (RelativeLayout.LayoutParams) bestScoreText.getLayoutParams();
        RelativeLayout.LayoutParams bestAnimParams = (RelativeLayout.LayoutParams) bestAnim.getLayoutParams();

        // Base spacing unit of 2.425% of screen width; the panel height is 21.5 of these, so if
        // percentOfWidth returns 24 the height is (int)(21.5 × 24) = 516 px.
        int gap = ScreenUtils.percentOfWidth(2.425f);
        ScreenUtils.getTextSize(getActivity().getWindowManager(), 30);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/b.ttf");

        // layout
        layoutParams.topMargin = ScreenUtils.percentOfHeight(23.0f);
        layoutParams.width = ScreenUtils.percentOfWidth(95.0f);
        layoutParams.height = (int) (21.5f * gap);
        // backButton
        int abHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(getActivity());
        backParams.width = ScreenUtils.percentOfWidth(12.0f);
        backParams.bottomMargin = ScreenUtils.percentOfWidth(4.0f) + abHeight;
        backParams.leftMargin = ScreenUtils.percentOfWidth(2.0f);
        // Height keeps a 1.06 aspect ratio: a 120 px wide button is (int)(120 / 1.06) = 113 px
        // tall.
        backParams.height = (int) (backParams.width / 1.06f);

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                FontUtils.getFontPath(getActivity(), true));
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        bestScoreText.setTextSize(ScreenUtils.getTextSize(windowManager, 35));
        bestScoreText.setTypeface(typeface);
        bestTextParams.topMargin = ScreenUtils.isLargeScreen() ? ScreenUtils
                .percentOfHeight(23.0f) : ScreenUtils.percentOfHeight(27.0f);

        //// bestAnim
        bestAnimParams.width = ScreenUtils.percentOfWidth(95.0f);
        // The animation area is 95% of width with a 1.25 aspect ratio, e.g. 950 px wide and 760 px
        // tall.
        bestAnimParams.height = (int) (bestAnimParams.width / 1.25);
        bestAnimParams.topMargin = ScreenUtils
                .percentOfHeight(ScreenUtils.isLargeScreen() ? 17.0f : 20.0f);

        boolean isRu = FontUtils.isRussianLocale();
        // The completion image has a different aspect ratio per locale: at 600 px wide it is 122
        // px tall in Russian (600 / 4.9) and 82 px otherwise (600 / 7.3).
        float completedTextRatio = isRu ? 4.9f : 7.3f;
        completedTextParms.width = ScreenUtils.percentOfWidth(60);
        completedTextParms.height = (int) (completedTextParms.width / completedTextRatio);
        // A negative top margin pulls the image upward, by 7% of screen height on large screens
        // and 4% otherwise.
        completedTextParms.topMargin = -(ScreenUtils.isLargeScreen() ? ScreenUtils.percentOfHeight(7.0f) : ScreenUtils.percentOfHeight(4.0f));

        bottomParams.topMargin = gap;
        leaderParams.width = ScreenUtils.percentOfWidth(32.0f);
        leaderParams.height = (int) (leaderParams.width / 2.07f);
        replayParams.width = ScreenUtils.percentOfWidth(32.0f);
        replayParams.height = (int) (replayParams.width / 2.07f);
   }

    private void startSignIn() {
        System.out.println("LEADERBOARD__ sign in");
        // Relies on the apiClient field, which is only assigned in onStart.
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(this.apiClient);
        startActivityForResult(signInIntent, 9001);
    }

    public void startBestAnimation() {
        // Create fade-in animation.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(500);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        this.bestScoreText.setVisibility(View.VISIBLE);
        this.bestAnim.setVisibility(View.VISIBLE);
        this.bestScoreText.startAnimation(anim);
        Handler handler = new Handler();
        // Posting BestAnimStarter 500 ms later starts the frame animation as the text fade begins.
        handler.postDelayed(new BestAnimStarter(this), 500);

    }

    public void setShowAnimation(boolean show) {
        showAnimation = show;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9001) {
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(intent));
        }
        // Returning from the leaderboard screen (9002) with result code 10001 disconnects the
        // client; any other result leaves it connected.
        if (requestCode == 9002 && resultCode == 10001) {
            this.apiClient.disconnect();
            Log.i("APIS", "LEADERBOARD result code " + resultCode);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same exit steps as BackButtonListener; when shouldShowAd returns true the activity stays
        // open with only the exit flag set.
        this.dialog.dismiss();
        ((TimeModeActivity)getActivity()).setExitRequested(true);
        if (!AdDisplayManager.shouldShowAd(getActivity()))
            getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaderBoardButton:
                // The leaderboard opens only when the shared client is connected with the Games
                // API; otherwise the tap starts sign-in instead.
                if (Application.getGoogleApiClient(this.getActivity()).isConnected() && Application.getGoogleApiClient(this.getActivity()).hasConnectedApi(com.google.android.gms.games.Games.API)) {
                    startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(Application.getGoogleApiClient(this.getActivity()), getString(R.string.number_guesses_leaderboard)), 9002);
                    return;
                } else {
                    startSignIn();
                    return;
                }
            case R.id.replayButton:
                // Replay finishes the current activity and starts a fresh TimeModeActivity rather
                // than resetting state in place.
                dialog.dismiss();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), TimeModeActivity.class);
                startActivity(intent);
                return;
            default:
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Each listed theme falls through to the same leaderboard background; any other theme
        // leaves the button unchanged.
        switch (ThemeManager.getThemeType()) {
            case LIGHT:
            case DARK:
            case PURPLE:
                this.leaderBoardButton.setBackgroundResource(R.drawable.leader_board_background);

            default:
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only SIGN_IN_FAILED starts sign-in; every other failure is ignored.
        if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_FAILED) {
            startSignIn();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.time_mode_levels_completed_dialog);
        TextView timerText = (TextView) this.getActivity().findViewById(R.id.timerView);

        this.leaderBoardButton = (Button) dialog.findViewById(R.id.leaderBoardButton);
        this.replayButton = (Button) dialog.findViewById(R.id.replayButton);
        this.completedText = (ImageView) dialog.findViewById(R.id.completedText);

        this.bestScoreText = (TextView) dialog.findViewById(R.id.bestScoreText);
        bestAnim = (ImageView) dialog.findViewById(R.id.bestAnim);

        this.leaderBoardButton.setOnClickListener(this);
        this.replayButton.setOnClickListener(this);
        // Starts connecting before onStart, which connects again and keeps the client reference
        // for sign-in and results.
        Application.getGoogleApiClient(this.getActivity()).connect();

        backButton = (Button) dialog.findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackButtonListener(this));
        // Runs after all view fields, including backButton, are assigned, since adjustLayout reads
        // their layout params.
        adjustLayout();
        // animation
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setStartOffset(500);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        this.completedText.startAnimation(anim);

        // With showAnimation set, the best-score animation replaces the completion image, which is
        // hidden.
        if (showAnimation){
            startBestAnimation();
            completedText.setVisibility(View.GONE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.apiClient = Application.getGoogleApiClient(this.getActivity());
        this.apiClient.connect();
    }
}
