/*
 * Shows a full-screen dialog after a level is solved that reports the coin reward and offers
 * next-level, back, rewarded-video and share actions. onCreateDialog builds the Dialog from a
 * layout, binds the views, registers this fragment as click listener, starts the frame and fade
 * animations, and, when hosted by GamePlayActivity, credits coins and advances the pack's saved
 * progress before sizing the views in layoutViews. The dialog field is set only in onCreateDialog,
 * and layoutViews, startGlowAnimations and finishLevel all look views up through it, so they must
 * run after it. Next-level clicks and a shown rewarded video both go through finishLevel, which
 * makes the host load and start the next level and then dismisses; back or cancelling finishes the
 * host activity.
 */
package com.dralavia.connections.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.connections.RewardedAdActivity;
import com.dralavia.connections.GamePlayActivity;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.R;
import com.dralavia.connections.Wallet;
import com.dralavia.connections.ThemeManager;
import com.dralavia.connections.board.FontUtils;

import java.io.IOException;

/**
 * One switch in onClick serves every button registered in onCreateDialog; the share button is the
 * exception and uses a listener supplied by the host.
 */
public class LevelCompletedDialog extends DialogFragment implements View.OnClickListener {

    private Button watchVideoButton;
    private Button shareToGetButton;
    private Button nextLevelButton;
    private Button nextLevelLargeButton;
    private Button backButton;
    private TextView coinsCountTextView;
    private ImageView lineAnimImage;
    /**
     * Taken from lineAnimImage's background in onCreateDialog, so the layout must give that view
     * an AnimationDrawable background or the cast fails.
     */
    private AnimationDrawable lineAnimDrawable;
    private ImageView titleTextImage;
    /**
     * Holds the coins panel width computed in layoutViews, which is 30 percent of screen width as
     * ScreenUtils measures it.
     */
    private int coinsBackgroundWidth;
    /**
     * Null until onCreateDialog runs, so every method that finds views through it depends on that
     * call having happened first.
     */
    private Dialog dialog;

    public LevelCompletedDialog() {
        super();
        // Cancelling by back key or outside touch reaches onCancel, which closes the whole host
        // activity.
        setCancelable(true);
    }

    /**
     * Sizes views in proportion to the screen through ScreenUtils percentages, so the dialog
     * scales with the device instead of using fixed sizes. Each cast must match the parent type
     * the layout gives that view (RelativeLayout or LinearLayout), or it throws
     * ClassCastException.
     */
    private void layoutViews() {

        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.backgroundLayout).getLayoutParams();
        RelativeLayout.LayoutParams coinsBackgroundRelativeLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.coinsBackgroundRelativeLayout).getLayoutParams();
        RelativeLayout.LayoutParams bottomButtonsLinearLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.bottomButtonsLinearLayout).getLayoutParams();
        LinearLayout.LayoutParams watchVideoButtonRelativeLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.watchVideoButtonRelativeLayout).getLayoutParams();
        LinearLayout.LayoutParams shareToGetButtonRelativeLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.shareToGetButtonRelativeLayout).getLayoutParams();

        RelativeLayout.LayoutParams titleTextImageLayoutParams = (RelativeLayout.LayoutParams) titleTextImage.getLayoutParams();
        RelativeLayout.LayoutParams titleGlowTextImageLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.titleTextViewGlow).getLayoutParams();
        RelativeLayout.LayoutParams lineAnimGlowLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.lineAnimGlow).getLayoutParams();

        RelativeLayout.LayoutParams coinsCountTextViewLayoutParams = (RelativeLayout.LayoutParams) coinsCountTextView.getLayoutParams();
        RelativeLayout.LayoutParams watchVideoButtonLayoutParams = (RelativeLayout.LayoutParams) watchVideoButton.getLayoutParams();
        RelativeLayout.LayoutParams shareToGetButtonLayoutParams = (RelativeLayout.LayoutParams) shareToGetButton.getLayoutParams();
        RelativeLayout.LayoutParams nextLevelButtonLayoutParams = (RelativeLayout.LayoutParams) nextLevelButton.getLayoutParams();
        RelativeLayout.LayoutParams nextLevelLargeButtonLayoutParams = (RelativeLayout.LayoutParams) nextLevelLargeButton.getLayoutParams();


        RelativeLayout.LayoutParams lineAnimImageLayoutParams = (RelativeLayout.LayoutParams) lineAnimImage.getLayoutParams();
        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.circle).getLayoutParams();
        LinearLayout.LayoutParams backButtonLayoutParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();

        Activity activity = getActivity();
        WindowManager wm = activity.getWindowManager();

        ScreenUtils.percentOfWidth(2.433f);

        // Font asset path comes from FontUtils, so the button and coin text match the face used
        // elsewhere.
        final Typeface font = Typeface.createFromAsset(activity.getAssets(), FontUtils.getFontPath(getActivity(), false));

        ScreenUtils.getTextSize(wm, 26);
        float coinsTextSize = ScreenUtils.getTextSize(wm, 30);


        // The circle is square; the line animation is 1.6 times its height on compact screens and
        // 2.8 times otherwise, with width height divided by 4.57. For a 200 px circle on a normal
        // screen: 560 px tall, 560 / 4.57 truncated to 122 px wide.
        circleParams.width = circleParams.height = ScreenUtils.percentOfWidth(18);
        lineAnimImageLayoutParams.height = ScreenUtils.isCompactScreen() ? (int) (1.6 * circleParams.height) : (int) (2.8 * circleParams.height);
        lineAnimImageLayoutParams.width = (int) (lineAnimImageLayoutParams.height / 4.57);
        lineAnimImageLayoutParams.topMargin = -ScreenUtils.percentOfHeight(1);
        // The glow copies the line image's size and margin exactly so the fading glow lies over
        // the animated line.
        lineAnimGlowLayoutParams.height = ScreenUtils.isCompactScreen() ? (int) (1.6 * circleParams.height) : (int) (2.8 * circleParams.height);
        lineAnimGlowLayoutParams.width = (int) (lineAnimImageLayoutParams.height / 4.57);
        lineAnimGlowLayoutParams.topMargin = -ScreenUtils.percentOfHeight(1);

        backgroundParams.height = ScreenUtils.percentOfHeight(50);
        coinsBackgroundRelativeLayoutParams.width = ScreenUtils.percentOfWidth(30);
        // Height keeps a 2.44 width-to-height ratio; a 300 px width gives 300 / 2.44 = 122.95,
        // truncated to 122 px.
        coinsBackgroundRelativeLayoutParams.height = (int) (coinsBackgroundRelativeLayoutParams.width / 2.44f);
        coinsBackgroundWidth = coinsBackgroundRelativeLayoutParams.width;


        coinsBackgroundRelativeLayoutParams.topMargin = ScreenUtils.percentOfWidth(7);
        bottomButtonsLinearLayoutParams.topMargin = ScreenUtils.isCompactScreen() ? ScreenUtils.percentOfHeight(4) : ScreenUtils.percentOfHeight(8);
        // The share container takes whatever size the layout gives the watch-video container,
        // keeping the two side-by-side slots equal.
        shareToGetButtonRelativeLayoutParams.width = watchVideoButtonRelativeLayoutParams.width;
        shareToGetButtonRelativeLayoutParams.height = watchVideoButtonRelativeLayoutParams.height;


        // The title image is wider relative to its height by default (7.3) than in Russian (4.9).
        // At a 700 px width that gives 95 px or 142 px height after truncation.
        float titleAspectRatio = 7.3f;
        if (FontUtils.isRussianLocale())
            titleAspectRatio = 4.9f;

        titleTextImageLayoutParams.width = ScreenUtils.percentOfWidth(70);
        titleTextImageLayoutParams.height = (int) (titleTextImageLayoutParams.width / titleAspectRatio);

        titleGlowTextImageLayoutParams.width = ScreenUtils.percentOfWidth(70);
        titleGlowTextImageLayoutParams.height = (int) (titleTextImageLayoutParams.width / titleAspectRatio);

        watchVideoButtonLayoutParams.width = ScreenUtils.percentOfWidth(37);
        // Height is width / 1.96, keeping the video button image's proportions.
        watchVideoButtonLayoutParams.height = (int) (watchVideoButtonLayoutParams.width / 1.96);

        shareToGetButtonLayoutParams.width = watchVideoButtonRelativeLayoutParams.width;
        shareToGetButtonLayoutParams.height = watchVideoButtonRelativeLayoutParams.height;


        // 90 dp converted to pixels with the display density; it is added to the bottom margins
        // below so the corner buttons and button panel all sit the same fixed distance higher.
        final int bottomOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());

        nextLevelButtonLayoutParams.width = ScreenUtils.percentOfWidth(12.5f);
        // Near-square button: a 135 px width gives 135 / 1.06 = 127 px height.
        nextLevelButtonLayoutParams.height = (int) (nextLevelButtonLayoutParams.width / 1.06f);
        nextLevelButtonLayoutParams.bottomMargin = ScreenUtils.percentOfWidth(11.5f) + bottomOffset;
        nextLevelButtonLayoutParams.rightMargin = ScreenUtils.percentOfWidth(3);

        // Sharing the small button's height and margins keeps the large and small next-level
        // buttons aligned at the same spot.
        nextLevelLargeButtonLayoutParams.height = nextLevelButtonLayoutParams.height;
        nextLevelLargeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38f);
        nextLevelLargeButtonLayoutParams.bottomMargin = ScreenUtils.percentOfWidth(11.5f) + bottomOffset;
        nextLevelLargeButtonLayoutParams.rightMargin = ScreenUtils.percentOfWidth(3);

        nextLevelLargeButton.setTypeface(font);

        coinsCountTextView.setTypeface(font);
        coinsCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, coinsTextSize);

        backButtonLayoutParams.width = (int) (ScreenUtils.percentOfWidth(22) * 0.55f);
        backButtonLayoutParams.height = (int) (backButtonLayoutParams.width * 1.06f);
        backButtonLayoutParams.leftMargin = ScreenUtils.percentOfWidth(3);
        backButtonLayoutParams.bottomMargin = ScreenUtils.percentOfHeight(5.7f) + bottomOffset;

        coinsCountTextView.setPadding(0, 0, 0, ScreenUtils.percentOfWidth(1));

        RelativeLayout.LayoutParams bottomButtonsParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.buttonsPanel).getLayoutParams();
        bottomButtonsParams.height = ScreenUtils.percentOfWidth(25);
        // Panel width is a screen percentage chosen by ScreenUtils.getButtonsPanelWidth.
        bottomButtonsParams.width = ScreenUtils.percentOfWidth(ScreenUtils.getButtonsPanelWidth());

        bottomButtonsParams.bottomMargin = bottomOffset;

        int halfPadding = ScreenUtils.percentOfHeight(3);
        int betweenCenterPadding = ((ScreenUtils.percentOfWidth(8)) - ScreenUtils.percentOfHeight(3)) / 2;

        // These final values give the back button the same 12.5 percent width and width / 1.06
        // height as the next-level button.
        backButtonLayoutParams.width = ScreenUtils.percentOfWidth(12.5f);
        backButtonLayoutParams.topMargin = ScreenUtils.percentOfWidth(1);
        backButtonLayoutParams.height = (int) (backButtonLayoutParams.width / 1.06f);

    }

    /**
     * Loads the next level's data, then redraws the board, then starts play; that order lets
     * refresh and start act on the new level. A failed load is only printed, and the dialog is
     * dismissed either way, also when the host is not GamePlayActivity.
     */
    private void finishLevel() {
        try {
            if (getActivity() instanceof GamePlayActivity) {

                ((GamePlayActivity) getActivity()).getLevelLoader().loadNextLevel();
                ((GamePlayActivity) getActivity()).refreshBoard();
                ((GamePlayActivity) getActivity()).startLevel();


            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // dismiss, unlike cancel, does not reach onCancel, so the host activity stays open for
            // the next level.
            dialog.dismiss();

        }

    }

    private void applyDisplayMode() {

        switch (ThemeManager.getThemeType()) {
            default:
                break;
        }
    }

    /**
     * One AlphaAnimation drives both glow views: after an 800 ms delay they fade from transparent
     * to opaque over 1000 ms. fillBefore keeps them invisible during the delay and fillAfter keeps
     * them fully shown afterwards.
     */
    private void startGlowAnimations() {

        ImageView lineAnimGlow = (ImageView) dialog.findViewById(R.id.lineAnimGlow);
        ImageView titleGlowImageView = (ImageView) dialog.findViewById(R.id.titleTextViewGlow);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(800);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        titleGlowImageView.startAnimation(alphaAnimation);
        lineAnimGlow.startAnimation(alphaAnimation);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("IS_SHARED onActivityResult");

    }

    /**
     * Any cancel leaves the game screen too, not only the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                getActivity().finish();
                break;
            // Both next-level buttons, large and small, do the same thing.
            case R.id.nextLevel:
            case R.id.nextLevelButton:
                finishLevel();
                System.out.println("TRY__");

                break;
            case R.id.watchVideoButton:

                if (getActivity() instanceof GamePlayActivity) {
                    // The cast assumes GamePlayActivity is a RewardedAdActivity. When a video is
                    // shown the level advances at once; otherwise the toast says no video is
                    // available if the network is connected, or that there is no internet
                    // connection if not.
                    boolean videoShown = ((RewardedAdActivity) getActivity()).showRewardedVideo(25);
                    if (videoShown)
                        finishLevel();
                    else {
                        Toast.makeText(getActivity(), getString(RewardedAdActivity.isNetworkConnected(getActivity()) ? R.string.no_available_video : R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Full-screen translucent theme without a title bar, so the game stays visible behind the
        // dialog's own artwork.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.level_completed_dialog_layout);

        // These preferences map each level pack id to its highest unlocked level number, with 1
        // assumed when nothing is stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);


        watchVideoButton = (Button) dialog.findViewById(R.id.watchVideoButton);
        shareToGetButton = (Button) dialog.findViewById(R.id.shareToGetButton);
        nextLevelButton = (Button) dialog.findViewById(R.id.nextLevelButton);
        nextLevelLargeButton = (Button) dialog.findViewById(R.id.nextLevel);
        titleTextImage = (ImageView) dialog.findViewById(R.id.titleTextView);

        coinsCountTextView = (TextView) dialog.findViewById(R.id.coinsCountTextView);
        lineAnimImage = (ImageView) dialog.findViewById(R.id.lineAnim);
        backButton = (Button) dialog.findViewById(R.id.backButton);


        watchVideoButton.setOnClickListener(this);
        nextLevelButton.setOnClickListener(this);
        nextLevelLargeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);


        lineAnimDrawable = (AnimationDrawable) lineAnimImage.getBackground();
        // Starts the frame-by-frame line animation as soon as the dialog is built.
        lineAnimDrawable.start();

        startGlowAnimations();


        if (getActivity() instanceof GamePlayActivity) {
            int packOrder = ((GamePlayActivity) getActivity()).getPackOrder();
            // Pack order 0, 1 and 2 show +1, +2 and +3 coins; any other order leaves the layout's
            // own text.
            switch (packOrder) {
                case 0:
                    coinsCountTextView.setText("+" + String.valueOf(1));
                    break;
                case 1:
                    coinsCountTextView.setText("+" + String.valueOf(2));
                    break;
                case 2:
                    coinsCountTextView.setText("+" + String.valueOf(3));
                    break;
            }

            GamePlayActivity ga = (GamePlayActivity) getActivity();
            // Reward and unlock only when the latest unlocked level is completed
            if (ga.getLevelLoader().getLevelNumber() == sharedPreferences.getInt(ga.getLevelPackInfo().getId(), 1)) {
                // Coins and the host's new-level callback are both keyed off the same pack order
                // used for the text above.
                Wallet.addBonusCoins(((GamePlayActivity) getActivity()).getPackOrder());
                ((GamePlayActivity) getActivity()).onNewLevelCompleted();
                // Stored progress becomes the completed level plus one, so with 5 stored,
                // finishing level 5 credits coins and saves 6, while replaying level 3 credits
                // nothing.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ga.getLevelPackInfo().getId(), ga.getLevelLoader().getLevelNumber() + 1);
                editor.apply();
            }
            // Sharing is handled by the host's listener rather than this fragment's onClick.
            shareToGetButton.setOnClickListener(((GamePlayActivity) getActivity()).getShareListener());


        }

        if (getActivity() != null) {
            // The cast assumes the host is a RewardedAdActivity; the video button is removed from
            // layout when no rewarded video is ready.
            if (!((RewardedAdActivity) getActivity()).isRewardedVideoReady())
                watchVideoButton.setVisibility(View.GONE);
        }

        applyDisplayMode();
        // Runs last because it reads the view fields bound above.
        layoutViews();

        // DialogFragment shows this dialog and later dismisses it.
        return dialog;
    }
}
