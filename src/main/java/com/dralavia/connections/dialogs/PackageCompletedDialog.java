/*
 * Shows a full-screen dialog that the player cannot cancel, once a level pack is finished inside
 * GamePlayActivity. onCreateDialog does all the work in one pass. It looks up the views and reads
 * the pack from the host activity. The first time a pack id is seen as finished, it pays a coin
 * reward, raises a stored completed-pack count and marks the pack done in preferences. It then
 * logs analytics, including milestone events keyed on that count, fills in the pack name and
 * difficulty badge, starts the line and glow animations, and sizes every view from screen
 * percentages. A click on either next-level id sends the player to the pack chooser and dismisses
 * the dialog.
 */
package com.dralavia.connections.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.GamePlayActivity;
import com.dralavia.connections.LevelPackChooserActivity;
import com.dralavia.connections.LevelPackInfo;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.Wallet;
import com.dralavia.connections.board.FontUtils;

public class PackageCompletedDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Built in onCreateDialog; every view lookup, the click handler and adjustLayout go through
     * it.
     */
    private Dialog dialog;
    private Button nextLevelButton;
    private Button nextLevel;
    private Button backButton;
    private ImageView titleView;
    /**
     * The pack just finished, taken from the host GamePlayActivity; the reward, the title, the
     * difficulty badge and the preference keys all come from it.
     */
    private LevelPackInfo packageInfo;
    private FirebaseAnalytics analytics;
    private AnimationDrawable lineAnimDrawable;
    private ImageView lineAnim;
    private ImageView difficultyImage;
    private TextView packageNameText;
    private TextView coinsCountText;
    /**
     * Pixel width that adjustLayout gives the coins panel.
     */
    private int coinsBackgroundWidth;

    /**
     * Turning off cancel means back presses and outside touches do not close the dialog, so the
     * way out is through onClick.
     */
    public PackageCompletedDialog() {
        super();
        setCancelable(false);
    }

    /**
     * Coins paid for a first completion, chosen by the pack's order: 0 gives 30, 1 gives 50 and 2
     * gives 100. Any other order gives 0, so Wallet.addCoins receives 0 and the label reads "+0".
     */
    private int getCoinsReward() {
        switch (packageInfo.getOrder()) {
        case 0:
            return 30;
        case 1:
            return 50;
        case 2:
            return 100;
        }
        return 0;
    }

    /**
     * Sizes views in pixels from ScreenUtils percentages and fixed aspect ratios, then sets fonts
     * and text sizes. It reads view fields filled in onCreateDialog, so it has to run after all
     * the lookups there. Each cast assumes the type of LayoutParams that the view's parent gives
     * it, and it throws ClassCastException otherwise.
     */
    private void adjustLayout() {
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.backgroundLayout).getLayoutParams();
        RelativeLayout.LayoutParams coinsLayoutParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.coinsBackgroundRelativeLayout)
                .getLayoutParams();
        RelativeLayout.LayoutParams bottomButtonsLayoutParams = (android.widget.RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.bottomButtonsLinearLayout).getLayoutParams();
        RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleView
                .getLayoutParams();
        RelativeLayout.LayoutParams titleViewGlowParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.titleTextViewGlow).getLayoutParams();
        RelativeLayout.LayoutParams lineAnimGlowParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.lineAnimGlow).getLayoutParams();
        RelativeLayout.LayoutParams coinsCountTextViewParams = (RelativeLayout.LayoutParams) coinsCountText
                .getLayoutParams();
        RelativeLayout.LayoutParams nextLevelButtonParams = (RelativeLayout.LayoutParams) nextLevelButton
                .getLayoutParams();
        RelativeLayout.LayoutParams nextLevelParams = (RelativeLayout.LayoutParams) nextLevel
                .getLayoutParams();
        RelativeLayout.LayoutParams lineAnimParams = (RelativeLayout.LayoutParams) lineAnim
                .getLayoutParams();
        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.circle).getLayoutParams();
        LinearLayout.LayoutParams backButtonParams = (android.widget.LinearLayout.LayoutParams) backButton
                .getLayoutParams();
        RelativeLayout.LayoutParams packageInfoParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.packageInfoLayout).getLayoutParams();
        RelativeLayout.LayoutParams packageNameTextParams = (RelativeLayout.LayoutParams) packageNameText
                .getLayoutParams();
        RelativeLayout.LayoutParams difficultyImageParams = (RelativeLayout.LayoutParams) difficultyImage
                .getLayoutParams();

        Activity activity = getActivity();
        WindowManager windowManager = activity.getWindowManager();
        ScreenUtils.percentOfWidth(2.433f);

        // One typeface loaded from assets, shared by the next-level label, the pack name and the
        // coin count.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                FontUtils.getFontPath(getActivity(), false));
        ScreenUtils.getTextSize(windowManager, 26);
        ScreenUtils.getTextSize(windowManager, 30);

        // Circle
        circleParams.width = circleParams.height = ScreenUtils.percentOfWidth(18.0f);
        lineAnimParams.height = (int) (2.8 * circleParams.height);
        lineAnimParams.width = (int) (lineAnimParams.height / 4.57);
        lineAnimParams.topMargin = -ScreenUtils.percentOfHeight(1.0f);
        lineAnimGlowParams.height = (int) (2.8 * circleParams.height);
        lineAnimGlowParams.width = (int) (lineAnimParams.height / 4.57);
        lineAnimGlowParams.topMargin = -ScreenUtils.percentOfHeight(1.0f);

        layoutParams.height = ScreenUtils.percentOfHeight(50.0f);

        coinsLayoutParams.width = ScreenUtils.percentOfWidth(30.0f);
        // The coins panel keeps a 2.44 aspect ratio: 300 px wide gives 122 px tall after int
        // truncation.
        coinsLayoutParams.height = (int) (coinsLayoutParams.width / 2.44f);
        coinsBackgroundWidth = coinsLayoutParams.width;
        coinsLayoutParams.topMargin = ScreenUtils.percentOfWidth(7.0f);

        bottomButtonsLayoutParams.topMargin = ScreenUtils.percentOfHeight(8.0f);

        titleViewParams.width = ScreenUtils.percentOfWidth(70.0f);
        // The title image is 70% of the width at a 7.3 ratio, so 700 px wide gives 95 px tall; its
        // glow gets the same size.
        titleViewParams.height = (int) (titleViewParams.width / 7.3);
        titleViewGlowParams.width = ScreenUtils.percentOfWidth(70.0f);
        titleViewGlowParams.height = (int) (titleViewParams.width / 7.3);

        coinsCountTextViewParams.width = ScreenUtils.percentOfWidth(19.0f);

        // 90 dp converted to pixels with the display density, for example 270 px at density 3.0.
        // It is the common bottom base for the buttons and their panel.
        int bottomOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                90, getResources().getDisplayMetrics());

        nextLevelButtonParams.width = ScreenUtils.percentOfWidth(12.5f);
        // Next-level button height is width / 1.06, so 125 px gives 117 px. The text button that
        // follows gets the same height and margins.
        nextLevelButtonParams.height = (int) (nextLevelButtonParams.width / 1.06f);
        nextLevelButtonParams.bottomMargin = bottomOffset + ScreenUtils.percentOfHeight(5.7f);
        nextLevelButtonParams.rightMargin = ScreenUtils.percentOfWidth(3.0f);
        nextLevelParams.height = nextLevelButtonParams.height;
        nextLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
        nextLevelParams.bottomMargin = bottomOffset + ScreenUtils.percentOfHeight(5.7f);
        nextLevelParams.rightMargin = ScreenUtils.percentOfWidth(3.0f);
        nextLevel.setTypeface(tf);

        backButtonParams.width = (int) (ScreenUtils.percentOfWidth(22.0f) * 0.55f);
        backButtonParams.height = (int) (backButtonParams.width * 1.06f);
        backButtonParams.leftMargin = ScreenUtils.percentOfWidth(3.0f);
        backButtonParams.bottomMargin = bottomOffset + ScreenUtils.percentOfHeight(5.7f);

        RelativeLayout.LayoutParams buttonsPanelLayoutParams = (android.widget.RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.buttonsPanel).getLayoutParams();
        buttonsPanelLayoutParams.height = ScreenUtils.percentOfWidth(25.0f);
        // The panel width percentage itself comes from ScreenUtils.getButtonsPanelWidth.
        buttonsPanelLayoutParams.width = ScreenUtils.percentOfWidth(ScreenUtils.getButtonsPanelWidth());
        // The panel sits bottomOffset above the bottom. The buttons add percentOfHeight(5.7f) on
        // top of the same bottomOffset so they sit inside it.
        buttonsPanelLayoutParams.bottomMargin = bottomOffset;

        int halfPadding = ScreenUtils.percentOfHeight(3.0f);
        int betweenCenterPadding = ScreenUtils.percentOfWidth(8.0f);
        betweenCenterPadding = (betweenCenterPadding - ScreenUtils.percentOfHeight(3.0f)) / 2;

        // The back button is sized like the next-level button, 12.5% of the width with height
        // width / 1.06, and is pushed down by 1% of the width.
        backButtonParams.width = ScreenUtils.percentOfWidth(12.5f);
        backButtonParams.topMargin = ScreenUtils.percentOfWidth(1.0f);
        backButtonParams.height = (int) (backButtonParams.width / 1.06f);

        packageInfoParams.topMargin = ScreenUtils.percentOfHeight(2.0f);
        difficultyImageParams.width = ScreenUtils.percentOfWidth(10.0f);
        // The difficulty badge keeps a 1.61 ratio: 100 px wide gives 62 px tall. Its right margin
        // is taken from the height, not the width.
        difficultyImageParams.height = (int) (difficultyImageParams.width / 1.61);
        difficultyImageParams.rightMargin = ScreenUtils.percentOfHeight(1.0f);

        packageNameText.setTypeface(tf);
        coinsCountText.setTypeface(tf);

        packageNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
    }

    private void logTwoPackagesCompleted() {
        Bundle bundle = new Bundle();
        analytics.logEvent("two_packages_completed", bundle);
    }

    private void logThreePackagesCompleted() {
        Bundle bundle = new Bundle();
        analytics.logEvent("three_packages_completed", bundle);
        
        System.out.println("THREE_PACKAGES_COMPLETED");
    }

    private void logFivePackagesCompleted() {
        Bundle bundle = new Bundle();
        analytics.logEvent("five_packages_completed", bundle);
    }

    private void logTenPackagesCompleted() {
        Bundle bundle = new Bundle();
        analytics.logEvent("ten_packages_completed", bundle);
    }

    /**
     * Fades the title glow and the line glow in together with one AlphaAnimation, from 0 to 1 over
     * 1000 ms after an 800 ms delay. Fill-before keeps both invisible during the delay, and
     * fill-after holds them fully opaque once it ends.
     */
    private void startGlowAnimation() {
        ImageView lineView = (ImageView) dialog
                .findViewById(R.id.lineAnimGlow);
        ImageView titleGlowView = (ImageView) dialog
                .findViewById(R.id.titleTextViewGlow);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setStartOffset(800);
        animation.setFillAfter(true);
        animation.setFillBefore(true);

        titleGlowView.startAnimation(animation);
        lineView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Both next-level ids open the pack chooser. FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above a chooser already in the task instead of stacking a new one over the game. Other
        // ids are ignored.
        switch (v.getId()) {
        case R.id.nextLevel:
        case R.id.nextLevelButton:
            Intent intent = new Intent(getActivity(),
                    LevelPackChooserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            dialog.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full-screen translucent theme without a title bar lets the layout cover the screen
        // while transparent areas show the game behind.
        dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.package_completed_dialog_layout);
        nextLevelButton = (Button) dialog.findViewById(R.id.nextLevelButton);
        nextLevel = (Button) dialog.findViewById(R.id.nextLevel);
        backButton = (Button) dialog.findViewById(R.id.backButton);
        titleView = (ImageView) dialog.findViewById(R.id.titleTextView);
        coinsCountText = (TextView) dialog
                .findViewById(R.id.coinsCountTextView);

        nextLevelButton.setOnClickListener(this);
        // The host must be a GamePlayActivity; it supplies the pack info, the level loader and the
        // coin refresh used below.
        GamePlayActivity context = ((GamePlayActivity) getActivity());
        packageInfo = context.getLevelPackInfo();

        analytics = FirebaseAnalytics.getInstance(getActivity());
        lineAnim = (ImageView) dialog.findViewById(R.id.lineAnim);

        difficultyImage = (ImageView) dialog.findViewById(R.id.difficulty);
        packageNameText = (TextView) dialog.findViewById(R.id.packageName);

        // Two preference files are used. The main one gets the time-mode flag and a per-pack level
        // number; the package one holds a completion flag per pack id and the running completed
        // count.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        SharedPreferences packagePreferences = context.getSharedPreferences(
                "com.dralavia.connections.PACKAGE_PREF_NAME",
                Context.MODE_PRIVATE);
        boolean newlyCompleted = false;

        if (getActivity() instanceof GamePlayActivity) {
            // Exact title match. It unlocks time mode, logs the unlock and swaps the next-level
            // button to the OK background, and it does so every time this pack's dialog is shown,
            // not only the first time.
            if (packageInfo.getTitle().equals("TimeTrial Unlocker")) {
                sharedPref
                        .edit()
                        .putBoolean("com.dralavia.connections.IS_TIME_MODE_OPENED",
                                true).apply();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_unlocked", true);
                analytics.logEvent("time_trial_unlocked", bundle);
                nextLevelButton
                        .setBackgroundResource(R.drawable.ok_button_background);
            }

            // A pack is newly completed only if its id has no true flag in the package file.
            // Finishing the same pack again pays nothing and hides the coins panel.
            newlyCompleted = !packagePreferences.getBoolean(packageInfo.getId(), false);
            if (newlyCompleted) {
                int coinsReward = getCoinsReward();
                Wallet.addCoins(coinsReward);
                coinsCountText.setText("+" + String.valueOf(coinsReward));
                ((GamePlayActivity) getActivity()).refreshCoins();

                SharedPreferences.Editor editor = packagePreferences.edit();
                // Stores the loader's current level number plus one under the pack id in the main
                // file, through its own editor.
                sharedPref.edit().putInt(packageInfo.getId(), context.getLevelLoader().getLevelNumber() + 1).apply();
                // A missing count reads as 0, so the first finished pack writes 1; a stored 4
                // becomes 5.
                editor.putInt(
                        "com.dralavia.connections.COMPLETED_PACKAGE_COUNTS",
                        packagePreferences.getInt(
                                "com.dralavia.connections.COMPLETED_PACKAGE_COUNTS", 0) + 1);
                editor.putBoolean(packageInfo.getId(), true);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the getInt below already sees the new count.
                editor.apply();
            } else {
                dialog.findViewById(R.id.coinsBackgroundRelativeLayout).setVisibility(View.GONE);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", packageInfo.getTitle());
        // Read on every showing. For a replayed pack this is just the unchanged total, and
        // newlyCompleted keeps the milestone switch at 0.
        int completedPackagesTotal = packagePreferences.getInt("com.dralavia.connections.COMPLETED_PACKAGE_COUNTS", 0);
        bundle.putInt("total", completedPackagesTotal);
        analytics.logEvent("package_complete", bundle);

        // Milestone events fire only when a new pack brings the total to exactly 2, 3, 5 or 10.
        switch (newlyCompleted ? completedPackagesTotal : 0) {
        case 2:
            logTwoPackagesCompleted();
            break;
        case 3:
            logThreePackagesCompleted();
            break;
        case 5:
            logFivePackagesCompleted();
            break;
        case 10:
            logTenPackagesCompleted();
            break;
        }

        packageNameText.setText(packageInfo.getTitle());

        // The badge follows the pack's order; orders outside 0 to 2 keep whatever background the
        // layout sets.
        switch (packageInfo.getOrder()) {
        case 0:
            difficultyImage.setBackgroundResource(R.drawable.easy);
            break;
        case 1:
            difficultyImage.setBackgroundResource(R.drawable.nedium);
            break;
        case 2:
            difficultyImage.setBackgroundResource(R.drawable.hard);
            break;
        }

        // lineAnim's background must be an AnimationDrawable, or the cast throws; start runs its
        // frames.
        lineAnimDrawable = (AnimationDrawable) lineAnim.getBackground();
        lineAnimDrawable.start();

        startGlowAnimation();
        // Runs last, once every view field it reads has been assigned.
        adjustLayout();

        return dialog;
    }
}
