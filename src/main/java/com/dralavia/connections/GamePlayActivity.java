/*
 * Runs one puzzle-mode level pack: it reads the pack description from the launching intent, loads
 * the start level through a level loader wired to a board controller and board view, and sizes
 * every panel from the screen dimensions. Button clicks arrive in one click handler, which slides
 * between levels, opens the paid colour-hint panel, buys a random hint, or toggles sound, and uses
 * an action-busy flag to block overlapping actions. Coins come from a shared wallet, and the
 * on-screen counter is refreshed after every change. When a level is solved, refresh decides
 * between finishing the pack, unlocking the next level, or sliding on. Banner, interstitial and
 * rewarded ads, analytics events, a share link and a coins-for-install check run alongside.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.dralavia.connections.adapters.ColorGridAdapter;
import com.dralavia.connections.billing.BuyCoinsDialog;
import com.dralavia.connections.billing.CoinsHost;
import com.dralavia.connections.dialogs.LevelCompletedDialog;
import com.dralavia.connections.dialogs.PackageCompletedDialog;
import com.dralavia.connections.dialogs.RateDialog;
import com.dralavia.connections.dialogs.RewardDialog;
import com.dralavia.connections.dialogs.TutorialDialog;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.FontUtils;
import com.dralavia.connections.board.GameLogic;
import com.dralavia.connections.board.SolutionsPool;
import com.dralavia.connections.logic.loader.LevelLoader;
import com.dralavia.connections.logic.loader.PuzzleLevelLoader;
import com.dralavia.connections.promo.PendingInstall;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen for one level pack; the interfaces let dialogs, the board and the billing code call back
 * into it to refresh the board, grant rewards and spend coins.
 */
public class GamePlayActivity extends RewardedAdActivity implements View.OnClickListener, Refreshable, RewardListener, Availability, CoinsHost {
    private TextView levelNumberText;
    private Button hintColorButton;
    private Button hintRandomButton;
    Button previousLevelButton;
    Button nextLevelButton;
    private Button soundButton;
    private Button helpButton;
    private Button backButton;
    volatile GameBoardView gameBoardView;
    private LevelLoader levelLoader;
    private LevelPackInfo levelPackInfo;
    private String packTitle;
    private int packOrder;
    Button colorHintBackButton;
    Button addCoinButton;
    GridView colorHintGridView;
    InterstitialAd interstitialAd;
    List<Integer> hintColors;
    ColorGridAdapter colorHintAdapter;
    /**
     * True while the colour-hint panel is slid onto the screen; clickColorHintBack only acts when
     * it is set.
     */
    boolean colorHintOpen = false;
    private View.OnClickListener shareListener;
    CallbackManager callbackManager;
    ShareLinkContent shareContent;
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private BuyCoinsDialog buyCoinsDialog;
    private AdView adView;
    /**
     * Start of the time counted for the current level; reset in onCreate, onResume and startLevel,
     * and read by getTimeBucket.
     */
    private long levelStartTime;
    /**
     * Set before a level slide or before the colour panel opens; while it is true, the level and
     * hint buttons in onClick do nothing.
     */
    boolean actionBusy = false;
    /**
     * Set by onNewLevelCompleted when startLevel should ask for a rating.
     */
    private boolean rateDialogDue = false;

    /**
     * The request comes from ConsentManager, so the banner uses the same consent settings as the
     * interstitial.
     */
    private void loadBannerAd() {
        AdRequest adRequest = ConsentManager.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Sizes the panels, buttons, texts, clouds and board from the screen size. It must run after
     * the views are found and after ScreenUtils.init, because every later size is derived from it.
     */
    private void layoutViews() {
        ScreenUtils.init(getWindowManager());


        LinearLayout buttonsPanel = (LinearLayout) findViewById(R.id.buttonsPanel);
        View hintsPanel = findViewById(R.id.hintsPanel);


        LinearLayout.LayoutParams hintsPanelLayoutParams = (LinearLayout.LayoutParams) hintsPanel.getLayoutParams();
        hintsPanelLayoutParams.height = ScreenUtils.percentOfWidth(25.0f);
        hintsPanelLayoutParams.width = ScreenUtils.percentOfWidth(50f);


        FrameLayout.LayoutParams buttonsPanelParams = (FrameLayout.LayoutParams) buttonsPanel.getLayoutParams();
        buttonsPanelParams.height = ScreenUtils.percentOfWidth(25.0f);
        buttonsPanelParams.width = ScreenUtils.getScreenWidth();
        buttonsPanelParams.topMargin = ScreenUtils.percentOfWidth(5f);


        RelativeLayout topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        RelativeLayout.LayoutParams topPanelParamas = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
        // With a 1080-pixel-wide screen, 1080 / 6.2 = 174.19, so the top panel is 174 pixels high.
        topPanelParamas.height = (int) (ScreenUtils.getScreenWidth() / 6.2);
        topPanelParamas.topMargin = ScreenUtils.percentOfHeight(1.0f);

        int buttonSize = ScreenUtils.percentOfWidth(22.0f);
        int columnWidth = ScreenUtils.percentOfWidth(13f);
        int hintButtonHeight = ScreenUtils.percentOfWidth(8f);
        int colorIconHeight = ScreenUtils.percentOfHeight(3f);

        LinearLayout.LayoutParams hintColorLayoutParams = (LinearLayout.LayoutParams) hintColorButton.getLayoutParams();
        hintColorLayoutParams.height = buttonSize;
        hintColorLayoutParams.width = (int) (hintColorLayoutParams.height * 0.7f);
        hintColorLayoutParams.leftMargin = ScreenUtils.percentOfWidth(2.0f);


        hintColorLayoutParams.topMargin = 0;

        LinearLayout.LayoutParams hintRandomLayoutParams = (LinearLayout.LayoutParams) hintRandomButton.getLayoutParams();
        hintRandomLayoutParams.height = buttonSize;
        hintRandomLayoutParams.width = (int) (buttonSize * 0.7f);

        hintColorLayoutParams.rightMargin = ScreenUtils.percentOfWidth(2.0f);
        hintRandomLayoutParams.topMargin = 0;

        LinearLayout.LayoutParams backButtonParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        backButtonParams.width = (int) (hintRandomLayoutParams.width * 0.8f);
        backButtonParams.height = (int) (backButtonParams.width / 1.06f);
        // Gives the back button the rest of the row: screen width minus the hints panel, a 3% gap
        // and the button's own width.
        backButtonParams.rightMargin = ScreenUtils.getScreenWidth() - hintsPanelLayoutParams.width - ScreenUtils.percentOfWidth(3f) - backButtonParams.width;

        LinearLayout.LayoutParams previousLevelButtonLayoutParams = (LinearLayout.LayoutParams) previousLevelButton.getLayoutParams();
        previousLevelButtonLayoutParams.height = buttonSize;
        previousLevelButtonLayoutParams.width = buttonSize;
        previousLevelButtonLayoutParams.topMargin = 0;

        LinearLayout.LayoutParams nextLevelButtonLayoutParamas = (LinearLayout.LayoutParams) nextLevelButton.getLayoutParams();
        nextLevelButtonLayoutParamas.height = buttonSize;
        nextLevelButtonLayoutParamas.width = buttonSize;
        nextLevelButtonLayoutParamas.topMargin = 0;

        RelativeLayout.LayoutParams helpButtonParams = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
        helpButtonParams.height = ScreenUtils.percentOfWidth(7.0f);
        helpButtonParams.width = (int) (helpButtonParams.height * 1.1f);
        helpButtonParams.topMargin = 0;
        helpButtonParams.leftMargin = ScreenUtils.percentOfWidth(3f);

        RelativeLayout.LayoutParams soundButtonParams = (RelativeLayout.LayoutParams) soundButton.getLayoutParams();
        soundButtonParams.height = ScreenUtils.percentOfWidth(7.0f);
        soundButtonParams.width = (int) (soundButtonParams.height * 1.1f);
        soundButtonParams.leftMargin = ScreenUtils.percentOfWidth(6f);


        Typeface levelNumerTypeFace = Typeface.createFromAsset(getAssets(), FontUtils.getFontPath(this, true));
        Typeface coinsTypeFace = Typeface.createFromAsset(getAssets(), FontUtils.getFontPath(this, false));
        levelNumberText.setTypeface(levelNumerTypeFace);
        addCoinButton.setTypeface(coinsTypeFace);


        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            levelNumberText.setTextSize(ScreenUtils.getTextSize(windowManager, 40));
            addCoinButton.setTextSize(ScreenUtils.getTextSize(windowManager, 20));
        }


        RelativeLayout.LayoutParams levelNumberTextParams = (RelativeLayout.LayoutParams) levelNumberText.getLayoutParams();
        levelNumberTextParams.width = (int) (ScreenUtils.getScreenWidth() / 3.5);
        levelNumberTextParams.topMargin = -ScreenUtils.percentOfHeight(0.8f);

        RelativeLayout.LayoutParams addCoinTextParams = (RelativeLayout.LayoutParams) addCoinButton.getLayoutParams();
        // The level number takes screen width / 3.5, and the coin button gets 85% of one side.
        // With a width of 1080: the number is 308, each side is (1080 - 308) / 2 = 386, the width
        // is 328, the height is 328 / 3.76 = 87, and the right margin is (386 - 328) / 2 = 29.
        addCoinTextParams.width = (int) (((ScreenUtils.getScreenWidth() - levelNumberTextParams.width) / 2) * 0.85);
        addCoinTextParams.height = (int) (addCoinTextParams.width / 3.76);
        addCoinTextParams.rightMargin = (((ScreenUtils.getScreenWidth() - levelNumberTextParams.width) / 2) - addCoinTextParams.width) / 2;

        // The right padding keeps the coin count off the part of the button's right edge that the
        // padding covers.
        addCoinButton.setPadding(0, 0, ScreenUtils.percentOfWidth(9.0f), 0);

        colorHintGridView.setColumnWidth(columnWidth);
        RelativeLayout.LayoutParams hintsGridParams = (RelativeLayout.LayoutParams) colorHintGridView.getLayoutParams();
        hintsGridParams.topMargin = ScreenUtils.percentOfHeight(3.0f);

        Button colorBackButton = (Button) findViewById(R.id.colorHintBackButton);
        RelativeLayout.LayoutParams colorHintBackParams = (RelativeLayout.LayoutParams) colorBackButton.getLayoutParams();
        colorHintBackParams.width = ScreenUtils.percentOfWidth(8f);
        colorHintBackParams.height = (int) (colorHintBackParams.width / 1.06f);
        // Places the colour panel's back button at the icon height plus half the gap between the
        // icon height and the hint button height.
        colorHintBackParams.topMargin = colorIconHeight + (hintButtonHeight - colorIconHeight) / 2;


        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        // Height left for the board: the full screen less the top panel, the button panel, the
        // smart banner, both top margins and any navigation bar.
        int availableBoardHeight = ScreenUtils.getScreenHeight() - topPanelParamas.height - buttonsPanelParams.height
                - bannerHeight - buttonsPanelParams.topMargin - topPanelParamas.topMargin - getNavigationBarHeight();

        System.out.println("height = " + availableBoardHeight);

        // Capping the board at the screen width keeps it no wider than it is tall on tall screens,
        // while short screens shrink it to the space that is left.
        int boardHeight = Math.min(ScreenUtils.getScreenWidth(), availableBoardHeight);


        RelativeLayout.LayoutParams gameBoardLayoutParams = (RelativeLayout.LayoutParams) gameBoardView.getLayoutParams();
        // 90 dp converted to pixels for the current density; it is subtracted from the space the
        // board is centred in.
        int dialogAdjust = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90f, getResources().getDisplayMetrics()));

        // Half of the height left after the board, panels, margins and the 90 dp allowance, so the
        // board sits in the middle of that space.
        gameBoardLayoutParams.topMargin = (ScreenUtils.getScreenHeight() - boardHeight - buttonsPanelParams.height - topPanelParamas.height -
                dialogAdjust - buttonsPanelParams.topMargin - topPanelParamas.topMargin) / 2;
        gameBoardLayoutParams.height = boardHeight;
        gameBoardView.setBoardSize(ScreenUtils.getScreenWidth(), boardHeight);

        RelativeLayout.LayoutParams cloud = (RelativeLayout.LayoutParams) findViewById(R.id.cloud).getLayoutParams();
        cloud.width = ScreenUtils.getScreenWidth();
        cloud.height = (int) (cloud.width / 2.6f);

        findViewById(R.id.cloud).setPadding((int) (-(ScreenUtils.getScreenWidth() - cloud.width) / 1.9f), 0, 0, 0);

        RelativeLayout.LayoutParams cloud2 = (RelativeLayout.LayoutParams) findViewById(R.id.cloud2).getLayoutParams();
        cloud2.width = ScreenUtils.getScreenWidth();
        cloud2.height = (int) (cloud2.width / 2.6f);

        findViewById(R.id.cloud2).setPadding((int) (-(ScreenUtils.getScreenWidth() - cloud.width) / 1.9f), 0, 0, 0);


        RelativeLayout.LayoutParams cloud3 = (RelativeLayout.LayoutParams) findViewById(R.id.cloud3).getLayoutParams();
        cloud3.width = ScreenUtils.getScreenWidth();
        cloud3.height = (int) (cloud2.width / 2.6f);

        findViewById(R.id.cloud3).setPadding((int) (-(ScreenUtils.getScreenWidth() - cloud.width) / 1.9f), 0, 0, 0);
    }

    /**
     * Credits coins once for a promoted game whose install is pending. The pending record is
     * stored as JSON under one preference key, and the packages already paid for are stored as a
     * string set.
     */
    private void checkInstalledGames() {
        SharedPreferences sharedPreferences = getSharedPreferences("housing_ad_pref_name", Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("CURRENT_GAME_FOR_INSTALL_PREF_TAG"))
            return;
        Gson gson = new Gson();

        PendingInstall install = null;
        try {
            install = gson.fromJson(sharedPreferences.getString("CURRENT_GAME_FOR_INSTALL_PREF_TAG", ""), PendingInstall.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An unreadable or empty record is dropped so it is not parsed again on the next resume.
        if (install == null) {
            sharedPreferences.edit().remove("CURRENT_GAME_FOR_INSTALL_PREF_TAG").apply();
            return;
        }

        // copy, the set returned by SharedPreferences must not be modified
        Set<String> installedGamePackages = new HashSet<>(
                sharedPreferences.getStringSet("INSTALLED_GAMES_PREF_TAG", new HashSet<String>()));

        String referrer = install.referrer;
        // Takes the package name after the first '=' of the referrer; for "id=a.b.c" that is
        // "a.b.c". With no '=', indexOf gives -1, so the whole trimmed referrer is used.
        String pkg = referrer.substring(referrer.indexOf('=') + 1).trim();

        // If the game is not installed yet, the pending record is kept, so the check runs again on
        // the next onResume.
        if (!isPackageInstalled(getPackageManager(), pkg))
            return;

        // A package that was already credited adds nothing to the set, so the method returns
        // before any coins are paid.
        if (!installedGamePackages.add(pkg)) return;
        int coinAmount = install.coins;
        Wallet.addCoins(coinAmount);
        refreshCoins();
        logAddCoins("install_for_coins", coinAmount);

        // Clears the pending record and saves the extended paid set in a single edit, after the
        // coins were added.
        sharedPreferences.edit()
                .remove("CURRENT_GAME_FOR_INSTALL_PREF_TAG")
                .putStringSet("INSTALLED_GAMES_PREF_TAG", installedGamePackages)
                .apply();
        try {
            // Showing the dialog can throw once the activity state is saved; the coins are already
            // granted, so the exception is ignored.
            RewardDialog.newInstance(coinAmount).show(getFragmentManager(), "installs");
        } catch (IllegalStateException | NullPointerException ignored) {
        }
    }

    /**
     * Maps the time since levelStartTime to a bucket from 1 to 12. The first two buckets are 30 s
     * wide and the later ones 60 s wide; for example, 75 000 ms is not under 60 000 but is under
     * 120 000, so it gives 3. Anything from 600 000 ms upward gives 12.
     */
    private int getTimeBucket() {
        long spendTime = System.currentTimeMillis() - levelStartTime;
        System.out.println("ANALYTIC__ current time " + System.currentTimeMillis());
        System.out.println("ANALYTIC__ start time   " + levelStartTime);
        System.out.println("ANALYTIC__  spend time  " + spendTime);
        int scale = 30000;
        if (spendTime < scale) return 1;
        if (spendTime < scale * 2) return 2;
        if (spendTime < scale * 4) return 3;
        if (spendTime < scale * 6) return 4;
        if (spendTime < scale * 8) return 5;
        if (spendTime < scale * 10) return 6;
        if (spendTime < scale * 12) return 7;
        if (spendTime < scale * 14) return 8;
        if (spendTime < scale * 16) return 9;
        if (spendTime < scale * 18) return 10;
        if (spendTime < scale * 20) return 11;

        return 12;
    }

    /**
     * The navigation bar height is the real display height minus the usable height. For example,
     * 2340 real and 2214 usable give 126, and equal heights give 0.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // The same metrics object is reused, so usableHeight must be read before getRealMetrics
        // overwrites it.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    private void logNextLevel() {
        Bundle bundle = new Bundle();
        bundle.putString("package", getPackTitle());
        bundle.putInt("level", levelLoader.getLevelNumber());
        analytics.logEvent("next_level", bundle);
        System.out.println("ANALYTIC__ nextLevel " + getTimeBucket());
    }


    /**
     * Returns true when the package manager knows the package, and false when the lookup throws
     * NameNotFoundException.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packagename) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void logHintUsage(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("type", hint);
        bundle.putString("package", getPackTitle());
        bundle.putInt("level", levelLoader.getLevelNumber());
        analytics.logEvent("hint_usage", bundle);
    }

    /**
     * Loads the neighbouring level and then shows its number; an IOException is printed and the
     * shown number stays unchanged.
     */
    void changeLevel(boolean next) {
        try {
            if (next)
                levelLoader.loadNextLevel();
            else
                levelLoader.loadPreviousLevel();
            updateLevelUi();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single 500 ms animation is shared by the board and the three buttons; fillAfter holds them
     * at alpha 0 until another animation replaces it.
     */
    public void fadeOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        gameBoardView.startAnimation(alphaAnimation);
        hintRandomButton.startAnimation(alphaAnimation);
        hintColorButton.startAnimation(alphaAnimation);
        backButton.startAnimation(alphaAnimation);
    }

    /**
     * The reverse of fadeOut: the same four views go from alpha 0 back to 1 over 500 ms.
     */
    public void fadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setDuration(500);
        gameBoardView.startAnimation(alphaAnimation);
        hintRandomButton.startAnimation(alphaAnimation);
        hintColorButton.startAnimation(alphaAnimation);
        backButton.startAnimation(alphaAnimation);
    }

    public View.OnClickListener getShareListener() {
        return shareListener;
    }

    public LevelLoader getLevelLoader() {
        return levelLoader;
    }

    public LevelPackInfo getLevelPackInfo() {
        return levelPackInfo;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public int getPackOrder() {
        return packOrder;
    }

    /**
     * Sends two events for the level just reached: level_up, and level_spend_time with the bucket
     * from getTimeBucket.
     */
    public void logLevelUp() {
        Bundle bundle = new Bundle();
        bundle.putString("character", getPackTitle());
        bundle.putInt("level", levelLoader.getLevelNumber());
        System.out.println("LEVEL_UP " + levelLoader.getLevelNumber());
        analytics.logEvent("level_up", bundle);

        bundle = new Bundle();
        bundle.putString("package", getPackTitle());
        bundle.putInt("level", levelLoader.getLevelNumber());
        bundle.putInt("spend_time", getTimeBucket());
        analytics.logEvent("level_spend_time", bundle);


        System.out.println("ANALYTIC__ levelUp " + getTimeBucket());
    }

    /**
     * Integer.parseInt throws NumberFormatException if the counter text is not a number, so the
     * counter must always hold a plain integer.
     */
    public void refreshCoins() {
        // Compared before the counter is updated: on the UI thread runOnUiThread runs at once.
        if (Integer.parseInt(addCoinButton.getText() + "") < Wallet.getCoins()) {
            GameState.onCoinsIncreased();
        }
        runOnUiThread(new UpdateCounterRunnable(this));
    }

    /**
     * Closes the colour panel by simulating a click on its back button, which runs the
     * HidePanelClickListener.
     */
    public void clickColorHintBack() {
        if (colorHintOpen) {
            colorHintBackButton.callOnClick();
        }
    }

    public void updateLevelUi() {
        levelNumberText.setText(String.valueOf(levelLoader.getLevelNumber()));
        // Picks the theme's sound-on or sound-off background to match the current flag.
        soundButton.setBackgroundResource(GameState.isSoundOn() ?
                ThemeManager.getSoundOnBackground() : ThemeManager.getSoundOffBackground());
    }

    public void showLevelCompleted() {
        new LevelCompletedDialog()
                .show(getFragmentManager(), "LevelCompletedDialog");
        logNextLevel();
    }

    /**
     * Called by LevelCompletedDialog when the newest unlocked level is solved, after its tier
     * coins were added. Every tenth such level asks for a rating, until the player has rated.
     */
    public void onNewLevelCompleted() {
        refreshCoins();
        // For example, at level 20 the rating is due if the flag is not stored as true, and at
        // level 21 it is not. The flag is read from a separate dialog preference file and defaults
        // to false.
        rateDialogDue = levelLoader.getLevelNumber() % 10 == 0 && !getSharedPreferences(
                "com.dralavia.connections.DIALOGS_PREF_NAME", Context.MODE_PRIVATE).getBoolean("com.dralavia.connections.IS_RATE", false);
    }

    /**
     * Shows the number of the level the loader has just loaded.
     */
    public void refreshBoard() {
        updateLevelUi();
    }

    /**
     * Starts the loaded level after the level-completed dialog: its time counts from now and the
     * board fades back in, or, when a rating is due, once the rate dialog is closed.
     */
    public void startLevel() {
        levelStartTime = System.currentTimeMillis();
        // The flag is cleared before the dialog is shown, so the rating is asked for once per due
        // level. The fade-in then waits for onRateDialogClosed.
        if (rateDialogDue) {
            rateDialogDue = false;
            new RateDialog().show(getFragmentManager(), "rateDialog");
        } else {
            fadeIn();
        }
    }

    public void onRateDialogClosed() {
        fadeIn();
    }

    public void showWatchVideoDialog() {

        // While the dialog is shown, FontUtils.buyCoinsDialogShown is true and this method does
        // nothing.
        if (!FontUtils.buyCoinsDialogShown) {
            // One dialog instance is kept and shown again each time; setCancelable(false) means
            // the player cannot dismiss it by tapping outside or pressing back.
            if (buyCoinsDialog == null) {
                buyCoinsDialog = new BuyCoinsDialog();
            }
            try {
                buyCoinsDialog.setCancelable(false);
                buyCoinsDialog.show(getFragmentManager(), "watchVideoDialog");
                // The flag is set only after show returns, so if show throws IllegalStateException
                // the flag stays false and a later call tries again.
                FontUtils.buyCoinsDialogShown = true;
            } catch (IllegalStateException ignore) {
            }
        }
    }

    public void logAddCoins(String source, int amount) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", levelLoader.getLevelNumber());
        bundle.putString("package_name", getPackTitle());
        bundle.putString("source", source);
        bundle.putInt("count", amount);
        analytics.logEvent("add_coins", bundle);
    }

    /**
     * Slides the board out one screen width, left for the next level and right for the previous
     * one, over 300 ms. Only the outgoing animation starts here; its listener gets the direction
     * and the incoming animation, which the listener is expected to run.
     */
    public void slideLevel(boolean isNext) {
        int width = ScreenUtils.getScreenWidth();
        TranslateAnimation animateOut, animateIn;

        if (isNext) {
            animateOut = new TranslateAnimation(0, -width, 0, 0);
            animateIn = new TranslateAnimation(width, 0, 0, 0);
        } else {
            animateOut = new TranslateAnimation(0, width, 0, 0);
            animateIn = new TranslateAnimation(-width, 0, 0, 0);
        }
        animateOut.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animateOut.setDuration(300);

        animateIn.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animateIn.setDuration(300);

        gameBoardView.startAnimation(animateOut);

        animateIn.setAnimationListener(new ClickableAnimationListener(this));

        animateOut.setAnimationListener(new FlagTranslateAnimationListener(this, isNext, animateIn));
    }

    /**
     * Spends only when the balance covers the amount: a balance of 30 and an amount of 25 leaves 5
     * and returns true. Otherwise nothing is taken, the coin dialog opens and false is returned.
     */
    public boolean tryPayCoins(int amount) {
        if (Wallet.getCoins() >= amount) {
            Wallet.spendCoins(amount);
            refreshCoins();
            return true;
        }
        showWatchVideoDialog();
        return false;
    }

    @Override
    public void onWatchVideoRequested() {
        // If no rewarded video can be shown, the toast says either that no video is available or,
        // when offline, that there is no connection.
        if (!showRewardedVideo(25)) {
            Toast.makeText(this,getString( RewardedAdActivity.isNetworkConnected(this) ? R.string.no_available_video : R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean showInterstitialIfLoaded() {
        // A shown ad is used up, so the next one is requested at once. When nothing is loaded and
        // no load is running, a new load starts. In every case except a shown ad, the method
        // returns false.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            System.out.println("AD__  add show");
            interstitialAd.loadAd(ConsentManager.getAdRequest(this));
            return true;
        } else if (!interstitialAd.isLoading()) {
            System.out.println("AD__  not loading");
            interstitialAd.loadAd(ConsentManager.getAdRequest(this));
        } else {
            System.out.println("AD__  loading");
            System.out.println("AD__  not load");
        }
        return false;
    }

    /** Facebook callback **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share callback manager so share results reach their callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        System.out.println("ON_CLICK__");

        switch (v.getId()) {
            case R.id.previousLevelButton:
                // Going back is blocked on level 1. The number is written before the slide starts;
                // the level change itself is left to the slide's animation listener.
                if (!actionBusy && !gameBoardView.isFrozen() && levelLoader.getLevelNumber() > 1) {
                    actionBusy = true;
                    slideLevel(false);
                    levelNumberText.setText(String.valueOf(levelLoader.getLevelNumber()));
                }
                break;
            case R.id.nextLevelButton:
                if (!actionBusy && !gameBoardView.isFrozen()) {
                    // The last opened level for this pack is stored under the pack id and defaults
                    // to 1.
                    int lastOpenedLevel = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE).getInt(levelPackInfo.getId(), 1);
                    int currentLevel = levelLoader.getLevelNumber();
                    System.out.println("BUG____ currentLevel = " + currentLevel);
                    System.out.println("BUG____ lastOpenedLevel = " + lastOpenedLevel);
                    // Forward moves are limited to levels already unlocked and blocked on the
                    // pack's last level. For example, with last opened 5, level 4 slides on and
                    // level 5 does not.
                    if (currentLevel != levelPackInfo.getLevelCount() &&
                            currentLevel < lastOpenedLevel) {
                        actionBusy = true;
                        slideLevel(true);
                        levelNumberText.setText(String.valueOf(currentLevel));
                    }
                }
                break;
            case R.id.hintColorButton:
                if (!actionBusy && !gameBoardView.isFrozen()) {
                    // The 40-coin balance only decides whether the panel may open; no coins are
                    // taken in this branch, and with a lower balance the coin dialog opens
                    // instead.
                    if (Wallet.getCoins() >= 40) {
                        actionBusy = true;

                        // The panel lists the colours of the current board that are still
                        // unsolved, read each time it opens.
                        hintColors = GameLogic.getBoard().getUnsolvedColors();
                        colorHintAdapter.setColors(hintColors);
                        colorHintAdapter.notifyDataSetChanged();
                        RelativeLayout colorsHintPanel = (RelativeLayout) findViewById(R.id.hintColorsPanel);

                        // The colour panel is first jumped one screen width to the left with no
                        // animation; then, over 700 ms, the button panel slides out to the right
                        // while the colour panel slides into place.
                        colorsHintPanel.animate().translationX(-ScreenUtils.getScreenWidth()).setDuration(0).start();
                        LinearLayout buttonsPannel = (LinearLayout) findViewById(R.id.buttonsPanel);
                        buttonsPannel.animate().translationX(ScreenUtils.getScreenWidth()).setDuration(700).start();
                        colorsHintPanel.animate().translationX(0).setDuration(700).start();

                        //open color hint layout
                        colorHintOpen = true;
                        colorHintAdapter.setEnabled(true);
                        gameBoardView.invalidate();
                        logHintUsage("colorHint_hint");
                    } else {
                        showWatchVideoDialog();
                    }
                }
                break;
            case R.id.hintRandomButton:
                if (!actionBusy && !gameBoardView.isFrozen()) {
                    Connection hint = SolutionsPool.pickRandomSolution();
                    System.out.println("random hint = " + hint);
                    // Coins are taken only when a colour is left to hint.
                    if (hint != null && tryPayCoins(25)) {
                        gameBoardView.startHint(hint);
                        logHintUsage("random_hint");
                        gameBoardView.invalidate();
                        GameState.onHintUsed();
                    }
                }
                break;
            case R.id.addCoinTextView:
                showWatchVideoDialog();
                break;
            case R.id.soundButton:
                // Only the in-memory flag changes here; onPause writes it to preferences.
                GameState.setSoundOn(!GameState.isSoundOn());
                soundButton.setBackgroundResource(GameState.isSoundOn() ?
                        ThemeManager.getSoundOnBackground() : ThemeManager.getSoundOffBackground());
                Bundle bundle = new Bundle();
                bundle.putString("is_on", "" + GameState.isSoundOn());
                analytics.logEvent("sound", bundle);
                break;
            case R.id.helpButton:
                // The board fades before the tutorial appears over it.
                fadeOut();
                new TutorialDialog()
                        .show(getFragmentManager(), "TutorialDialog");
                break;
            case R.id.backButton:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_mode_activity);
        // Preference file that holds the per-pack last opened levels, the sound flag and the
        // first-open flag.
        prefs = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        ThemeManager.init(this);
        Intent intent = getIntent();
        Wallet.init(this);
        analytics = FirebaseAnalytics.getInstance(this);

        String intentLevelPackInfo = intent.getStringExtra("com.dralavia.connections.LEVEL_PACK_INFO");
        // The launching intent must carry the pack as JSON under this key; getFolder is called on
        // the parsed result straight away.
        levelPackInfo = gson.fromJson(intentLevelPackInfo, LevelPackInfo.class);
        int mStartLevel = intent.getIntExtra("level number", 1);
        String mLevelsFolder = levelPackInfo.getFolder();

        packTitle = levelPackInfo.getTitle();
        packOrder = levelPackInfo.getOrder();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The controller and the board view reference each other, and the level loader drives
        // both, so all three must exist before any level loads.
        final BoardController controller = new BoardController();
        gameBoardView = (GameBoardView) findViewById(R.id.gameBoardView);
        controller.setView(gameBoardView);
        gameBoardView.setGameModel(controller);
        levelStartTime = System.currentTimeMillis();
        levelLoader = new PuzzleLevelLoader(this, controller, gameBoardView);


        hintColorButton = (Button) findViewById(R.id.hintColorButton);
        hintRandomButton = (Button) findViewById(R.id.hintRandomButton);
        previousLevelButton = (Button) findViewById(R.id.previousLevelButton);
        nextLevelButton = (Button) findViewById(R.id.nextLevelButton);
        soundButton = (Button) findViewById(R.id.soundButton);
        colorHintBackButton = (Button) findViewById(R.id.colorHintBackButton);
        helpButton = (Button) findViewById(R.id.helpButton);
        backButton = (Button) findViewById(R.id.backButton);

        levelNumberText = (TextView) findViewById(R.id.levelNumber);
        addCoinButton = (Button) findViewById(R.id.addCoinTextView);
        addCoinButton.setText(String.valueOf(Wallet.getCoins()));
        colorHintGridView = (GridView) findViewById(R.id.colorHintGridView);
        adView = (AdView) findViewById(R.id.mainActivityAdView);


        soundButton.setBackgroundResource(GameState.isSoundOn() ?
                ThemeManager.getSoundOnBackground() : ThemeManager.getSoundOffBackground());
        levelNumberText.setText(String.valueOf(mStartLevel));

        loadBannerAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_BIG_AD_PUZZLE_ID));
        AdRequest adRequest = ConsentManager.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new InterstitialAdListener(this));

        /** share a score in facebook **/
        callbackManager = CallbackManager.Factory.create();

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse("https://www.facebook.com/games/?fbs=-1&app_id=YOUR_FACEBOOK_APP_ID"));

        ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
        hashtagBuilder.setHashtag("#ConnectionsGame");
        builder.setShareHashtag(hashtagBuilder.build());
        shareContent = builder.build();

        shareListener = new ShareClickListener(this);
        System.out.println("mStartLevel " + mStartLevel);
        try {
            // The level must be loaded before the colour adapter is built, because the adapter
            // starts with the unsolved colours of the current board. An IOException is only
            // printed.
            levelLoader.loadLevel(mLevelsFolder, mStartLevel);
        } catch (IOException e) {
            System.out.println("ERROR_______");
            e.printStackTrace();
        }

        colorHintAdapter = new ColorGridAdapter(this, GameLogic.getBoard().getUnsolvedColors());
        colorHintGridView.setAdapter(colorHintAdapter);


        // Layout runs after every view field is set, because layoutViews reads their layout
        // parameters.
        layoutViews();
        previousLevelButton.setOnClickListener(this);
        hintColorButton.setOnClickListener(this);
        hintRandomButton.setOnClickListener(this);
        nextLevelButton.setOnClickListener(this);
        addCoinButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        RelativeLayout colorsHintPanel = (RelativeLayout) findViewById(R.id.hintColorsPanel);

        // The colour panel starts one screen width to the left, out of view, until the colour hint
        // button slides it in.
        colorsHintPanel.animate().translationX(-ScreenUtils.getScreenWidth()).setDuration(0).start();

        colorHintBackButton.setOnClickListener(new HidePanelClickListener(this));
        colorHintGridView.setOnItemClickListener(new ColorItemClickListener(this));


        // Missing or false means this pack mode has never been opened here.
        boolean isFirst = !prefs.getBoolean("com.dralavia.connections.IS_PUZZLE_MODE_FIRST_OPENED", false);

        if (isFirst) {
            System.out.println("FIRST");
            // The first open shows the tutorial through the help button's click path, then stores
            // the flag so this happens only once.
            helpButton.callOnClick();

            prefs.edit().putBoolean("com.dralavia.connections.IS_PUZZLE_MODE_FIRST_OPENED", true).apply();
            // An animation from alpha 0 to alpha 0 with fillAfter keeps the board and buttons
            // hidden behind the tutorial, replacing the fade started by the help click.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setDuration(500);
            gameBoardView.startAnimation(alphaAnimation);
            hintRandomButton.startAnimation(alphaAnimation);
            hintColorButton.startAnimation(alphaAnimation);
            backButton.startAnimation(alphaAnimation);
        } else {
            fadeIn();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        adView.pause();
        // The sound setting is saved at every pause.
        prefs.edit().putBoolean("com.dralavia.connections.GamePlayActivity.IS_SOUND_ON", GameState.isSoundOn()).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The alternate colour set is switched off each time the screen returns.
        Colors.setAlternate(false);
        adView.resume();
        // Runs on every resume, so coins for a promoted install are credited when the player comes
        // back to the game.
        checkInstalledGames();
        System.out.println("RESUME");
        // Restarting the level timer means the time-bucket analytics count only the time since the
        // last resume.
        levelStartTime = System.currentTimeMillis();
        System.out.println("ANALYTIC__ on resume " + levelStartTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on each focus change and restarts the star blinking and the cloud movement each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView star1 = (ImageView) findViewById(R.id.stars1);
        ImageView star2 = (ImageView) findViewById(R.id.stars2);
        Animation animBlink = AnimationUtils.loadAnimation(this,
                R.anim.alpha1);
        Animation animBlink2 = AnimationUtils.loadAnimation(this,
                R.anim.alpha2);

        animBlink.setRepeatCount(Animation.INFINITE);
        animBlink.setFillAfter(false);
        animBlink2.setFillAfter(false);
        animBlink2.setRepeatCount(Animation.INFINITE);
        star1.startAnimation(animBlink);
        star2.startAnimation(animBlink2);

        ImageView cloudView = (ImageView) findViewById(R.id.cloud);
        ImageView cloudView2 = (ImageView) findViewById(R.id.cloud2);
        ImageView cloudView3 = (ImageView) findViewById(R.id.cloud3);
        // Clouds move from their start to the larger of the screen width and the first cloud's
        // width, so they leave the screen fully before looping.
        float fromXValue = cloudView3.getX(),
                toXValue = Math.max(ScreenUtils.getScreenWidth(), cloudView.getLayoutParams().width);
        Animation cloud3Animation = new TranslateAnimation(fromXValue, toXValue, cloudView3.getY(), cloudView3.getY());
        // The first cloud crosses from off-screen left to off-screen right in 40 s and repeats
        // forever.
        Animation cloudAnimation = new TranslateAnimation(-toXValue, toXValue, cloudView.getY(), cloudView.getY());
        TranslateAnimation cloud2Animation = new TranslateAnimation(-toXValue, toXValue, cloudView2.getY(), cloudView2.getY());
        cloud3Animation.setFillAfter(true);
        cloud3Animation.setFillBefore(true);
        cloud3Animation.setDuration(20000);

        cloudAnimation.setInterpolator(new LinearInterpolator());
        cloud2Animation.setInterpolator(new LinearInterpolator());
        cloudAnimation.setRepeatCount(Animation.INFINITE);
        cloudAnimation.setFillBefore(true);
        cloudAnimation.setDuration(40000);


        cloud2Animation.setFillBefore(true);
        cloud2Animation.setDuration(40000);

        // The second cloud waits 20 s, half of one crossing, so it moves half a lap behind the
        // first. Its listener gets the animation and the view rather than using a repeat count.
        cloud2Animation.setStartOffset(20000);
        cloud2Animation.setAnimationListener(new ImageRepeatAnimationListener(this, cloud2Animation, cloudView2));


        cloudView.startAnimation(cloudAnimation);
        cloudView2.startAnimation(cloud2Animation);
        cloudView3.startAnimation(cloud3Animation);
    }

    @Override
    public void onRewarded() {
        // Logs the reward, then adds the value returned by getRewardValue, refreshes the counter
        // and shows the amount; a dialog that cannot be shown is ignored after the coins are
        // added.
        logRewardedVideo(prefs, analytics);
        int reward = getRewardValue();

        Wallet.addCoins(reward);
        refreshCoins();
        try {
            RewardDialog.newInstance(reward).show(getFragmentManager(), "RewardDialog");
        } catch (IllegalStateException | NullPointerException ignored) {
        }
    }

    @Override
    public void onCoinsGranted() {
        addCoinButton.setText("" + Wallet.getCoins());
    }

    @Override
    public void refresh() {
        gameBoardView.invalidate();
        SharedPreferences sharedPreferences = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        int lastOpenedLevel = sharedPreferences.getInt(levelPackInfo.getId(), 1);
        int currentLevel = levelLoader.getLevelNumber();
        int levelCount = levelPackInfo.getLevelCount();
        levelPackInfo.isNew();

        // The pack's last level is solved, so the pack is marked complete by storing the level
        // count plus one. For example, a 30-level pack stores 31.
        if (currentLevel == levelCount) {
            logLevelUp();
            fadeOut();
            new PackageCompletedDialog()
                    .show(getFragmentManager(), "PackageCompletedDialog");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(levelPackInfo.getId(),
                    getLevelLoader().getLevelNumber() + 1);
            editor.apply();
            System.out.println("LEVEL__ put shared pref " + getPackTitle() + " " + getLevelLoader().getLevelNumber());
            logNextLevel();
        } else if (currentLevel == lastOpenedLevel) {
            logLevelUp();
            fadeOut();
            new Handler(Looper.getMainLooper())
                    .postDelayed(new ShowHintRunnable(this), 500);
        } else {
            slideLevel(true);
        }
    }

}
