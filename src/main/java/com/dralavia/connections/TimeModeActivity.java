/*
 * Runs a timed mode in which the player solves a series of puzzles while a clock counts tenths of
 * a second. onCreate wires a BoardController and the GameBoardView to each other, loads the first
 * puzzle, sizes every view from the screen width, and starts an ElapsedTimeTask on a Timer. Each
 * refresh starts a ProgressTask that moves the seek bar to the next of six circles on a second
 * Timer, then either slides the board out for the next puzzle or calls finishGame. finishGame
 * stops the clock and submits the score, and showCompletionDialog keeps a lower time as the best
 * in SharedPreferences. currentLevel is shared: refresh and logSessionScore read it, and
 * ProgressTask raises it on its timer thread.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.FontUtils;
import com.dralavia.connections.logic.loader.ChallengeLevelLoader;
import com.dralavia.connections.logic.loader.LevelLoader;
import com.dralavia.connections.dialogs.LevelsCompletedDialog;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimeModeActivity extends AppCompatActivity implements Refreshable, Availability {

    /**
     * Holds the lowest tick count of a completed run. A missing value reads as Integer.MAX_VALUE,
     * which onCreate shows as the default text and which showCompletionDialog treats as beaten by
     * any time.
     */
    private final static String BEST_PREF_KEY = "com.dralavia.connections.time.mode.best..pref.key";
    private BoardController gameModel;
    private LevelLoader levelLoader;
    GameBoardView gameBoardView;
    ElapsedTimeTask scoreTask;
    /**
     * Replaced on each startElapsedTimer call, cancelled by finishGame once the run is over, and
     * cancelled again in onDestroy.
     */
    private Timer timer;
    /**
     * Shared by every ProgressTask, so all progress runs take place on this Timer's single
     * background thread.
     */
    private final Timer progressTimer = new Timer();
    TextView timerView, bestScoreView;
    /**
     * Counts finished progress runs and is raised by ProgressTask about 700 ms after each refresh;
     * 6 means every circle has been reached.
     */
    int currentLevel = 0;
    private Random random = new Random();
    /**
     * Folder number of the next puzzle under levels/challenge_levels. It starts at 1 and rises
     * only after a load returns without an IOException.
     */
    private int puzzleNumber = 1;
    /**
     * Set by finishGame so that onPause no longer closes the screen once the run is over.
     */
    private boolean finishing = false;
    /**
     * Set by onBackPressed; while it is true, showCompletionDialog leaves the screen instead of
     * showing the dialog.
     */
    private boolean exitRequested = false;
    private SeekBar seekBar;
    /**
     * Pixel distance from one progress circle to the next, which is also the seek bar progress
     * that one ProgressTask adds; applyLayoutSizes sets it.
     */
    private int circleSpacing;
    private AdView adView;
    InterstitialAd interstitialAd;
    private Button backButton;
    Button soundButton;
    private RotateAnimation rotationAnim;
    private ImageView arrowView;
    private SharedPreferences prefs;
    private ImageView progressCircle1, progressCircle2, progressCircle3, progressCircle4, progressCircle5, progressCircle6;
    /**
     * Screen width in pixels, stored by applyLayoutSizes and used for the slide distances in
     * slideBoardIn.
     */
    int screenWidth;

    private FirebaseAnalytics analytics;

    /**
     * The banner request comes from ConsentManager, in the same way as the interstitial requests
     * further down.
     */
    private void loadBannerAd() {
        AdRequest adRequest = ConsentManager.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    int[] progressCircleIds = new int[]{R.id.progressCircle1, R.id.progressCircle2, R.id.progressCircle3, R.id.progressCircle4, R.id.progressCircle5, R.id.progressCircle6};

    /**
     * Sizes the views from the screen size. It needs the views that onCreate finds, and it must
     * run before startProgressTask and slideBoardIn, which read circleSpacing and screenWidth. The
     * board gets whatever height is left after the panels, the banner and the buttons, and
     * setBoardSize passes that final size to the view.
     */
    private void applyLayoutSizes() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), FontUtils.getFontPath(this, true));
        ScreenUtils.init(getWindowManager());
        screenWidth = ScreenUtils.getScreenWidth();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        timerView.setTextSize(ScreenUtils.getTextSize(windowManager, 25));

        int circleSize = ScreenUtils.percentOfWidth(10);
        // Six circles and six margins fill the width. Example: with a width of 1080 and
        // percentOfWidth(10) giving 108, the margin is (1080 - 648) / 6 = 72, circleSpacing is
        // 180, and the bar width is 1080 - 144 = 936.
        int progressMargin = (ScreenUtils.getScreenWidth() - (circleSize * 6)) / 6;
        System.out.println("Circle margin " + progressMargin);
        circleSpacing = circleSize + progressMargin;
        FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
        seekBarParams.height = ScreenUtils.percentOfWidth(0.7f);
        seekBarParams.width = ScreenUtils.getScreenWidth() - (2 * progressMargin);

        // Circle logic

        FrameLayout.LayoutParams circle1Params = (FrameLayout.LayoutParams) progressCircle1.getLayoutParams();
        circle1Params.height = circleSize;
        circle1Params.width = circle1Params.height;
        // Half a margin before the first circle and a full margin between circles puts circle k
        // (from 0) at margin / 2 + k * circleSpacing. With 72 and 180, the left edges fall at 36,
        // 216, 396, 576, 756 and 936.
        circle1Params.leftMargin = progressMargin / 2;
        // The bar width is width - 2 * margin (840 in the example). Using it as max makes one
        // progress unit one pixel, so circleSpacing can be added to progress directly.
        seekBar.setMax(seekBarParams.width);

        FrameLayout.LayoutParams circle2Params = (FrameLayout.LayoutParams) progressCircle2.getLayoutParams();
        circle2Params.height = circleSize;
        // Each circle's width is copied from circle1's height, which equals circleSize, so all six
        // circles are the same square size.
        circle2Params.width = circle1Params.height;
        circle2Params.leftMargin = (progressMargin / 2) + progressMargin + circleSize;


        FrameLayout.LayoutParams circle3Params = (FrameLayout.LayoutParams) progressCircle3.getLayoutParams();
        circle3Params.height = circleSize;
        circle3Params.width = circle1Params.height;
        circle3Params.leftMargin = (progressMargin / 2) + (progressMargin * 2) + (circleSize * 2);


        FrameLayout.LayoutParams circle4Params = (FrameLayout.LayoutParams) progressCircle4.getLayoutParams();
        circle4Params.height = circleSize;
        circle4Params.width = circle1Params.height;
        circle4Params.leftMargin = (progressMargin / 2) + (progressMargin * 3) + (circleSize * 3);

        FrameLayout.LayoutParams circle5Params = (FrameLayout.LayoutParams) progressCircle5.getLayoutParams();
        circle5Params.height = circleSize;
        circle5Params.width = circle1Params.height;
        circle5Params.leftMargin = (progressMargin / 2) + (progressMargin * 4) + (circleSize * 4);

        FrameLayout.LayoutParams circle6Params = (FrameLayout.LayoutParams) progressCircle6.getLayoutParams();
        circle6Params.height = circleSize;
        circle6Params.width = circle1Params.height;
        circle6Params.leftMargin = (progressMargin / 2) + (progressMargin * 5) + (circleSize * 5);


        System.out.println("SIZE TIMER " + timerView.getLineHeight());
        System.out.println("SIZE PROGRESS HEIGHT " + findViewById(R.id.progress).getHeight());


        // The smart banner's pixel height is subtracted below when the board height is worked out.
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

        System.out.println("SIZE BANNER " + AdSize.SMART_BANNER.getHeightInPixels(this));


        RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) timerView.getLayoutParams();
        FrameLayout progressContainer = (FrameLayout) findViewById(R.id.progress);

        RelativeLayout.LayoutParams soundLayout = (RelativeLayout.LayoutParams) soundButton.getLayoutParams();
        soundLayout.width = ScreenUtils.percentOfWidth(10);
        soundLayout.height = (int) (soundLayout.width / 1.13f);
        soundLayout.leftMargin = ScreenUtils.percentOfWidth(6);
        soundLayout.topMargin = ScreenUtils.percentOfWidth(1);

        RelativeLayout.LayoutParams bestScoreLayout = (RelativeLayout.LayoutParams) bestScoreView.getLayoutParams();
        bestScoreLayout.width = ScreenUtils.percentOfWidth(30);
        bestScoreLayout.height = (int) (bestScoreLayout.width / 3.5f);
        bestScoreLayout.rightMargin = ScreenUtils.percentOfWidth(3);
        bestScoreLayout.topMargin = ScreenUtils.percentOfWidth(3);
        bestScoreView.setPadding(0, 0, ScreenUtils.percentOfWidth(2), 0);
        bestScoreView.setTypeface(typeface);
        bestScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.getTextSize(windowManager, 17));

        RelativeLayout.LayoutParams topPanel = (RelativeLayout.LayoutParams) findViewById(R.id.timeModeActivityTopPanel).getLayoutParams();

        RelativeLayout.LayoutParams layoutImage = (RelativeLayout.LayoutParams) findViewById(R.id.timeIcon).getLayoutParams();
        layoutImage.height = layoutImage.width = ScreenUtils.percentOfWidth(12);

        // The panel height adds up the timer's height and vertical margins, the icon's height and
        // top margin, one circle, and 3 % of the screen width.
        topPanel.height = timerParams.height + timerParams.topMargin + timerParams.bottomMargin + layoutImage.height + layoutImage.topMargin + circle1Params.height + ScreenUtils.percentOfWidth(3);
        topPanel.topMargin = ScreenUtils.percentOfWidth(2);

        RelativeLayout.LayoutParams backLayout = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backLayout.width = ScreenUtils.percentOfWidth(12);
        backLayout.bottomMargin = ScreenUtils.percentOfWidth(4);
        backLayout.leftMargin = ScreenUtils.percentOfWidth(2);
        backLayout.height = (int) (backLayout.width / 1.06f);


        RelativeLayout.LayoutParams cloudParams = (RelativeLayout.LayoutParams) findViewById(R.id.cloud).getLayoutParams();
        cloudParams.width = ScreenUtils.getScreenWidth();
        cloudParams.height = (int) (cloudParams.width / 2.6f);
        // Since the cloud width was just set to the screen width, this left padding comes out as
        // zero; cloud2 uses cloudParams in the same way.
        findViewById(R.id.cloud).setPadding((int) ((-(ScreenUtils.getScreenWidth() - cloudParams.width) / 1.9f)), 0, 0, 0);

        RelativeLayout.LayoutParams cloud2Params = (RelativeLayout.LayoutParams) findViewById(R.id.cloud2).getLayoutParams();
        cloud2Params.width = ScreenUtils.getScreenWidth();
        cloud2Params.height = (int) (cloud2Params.width / 2.6f);
        findViewById(R.id.cloud2).setPadding((int) ((-(ScreenUtils.getScreenWidth() - cloudParams.width) / 1.9f)), 0, 0, 0);

        RelativeLayout.LayoutParams cloud3Params = (RelativeLayout.LayoutParams) findViewById(R.id.cloud3).getLayoutParams();
        cloud3Params.width = ScreenUtils.getScreenWidth();
        cloud3Params.height = (int) (cloud3Params.width / 2.6f);

        timerView.setTypeface(typeface);
        // Space left for the board between the top panel, the banner, the progress row and the back button
        int height = (ScreenUtils.getScreenHeight() - (topPanel.height)-topPanel.topMargin - bannerHeight - circleSize - (backLayout.height + backLayout.bottomMargin) - -backLayout.topMargin) - getNavigationBarHeight();
        System.out.println("height = " + height);

        RelativeLayout.LayoutParams boardParams =(RelativeLayout.LayoutParams) gameBoardView.getLayoutParams();

        // fixed_height is 90 dp converted to pixels for this display, and only the board's top
        // margin uses it.
        int fixed_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        boardParams.width =(int) (ScreenUtils.getScreenWidth() * 0.98f);
        boardParams.height = height;

        // The top margin is half of what is left once the top panel, the board, the back button
        // with its margin, and fixed_height are taken from the screen height.
        boardParams.topMargin = (ScreenUtils.getScreenHeight() - (topPanel.height) - height - (backLayout.height + backLayout.bottomMargin) - fixed_height) / 2;
        gameBoardView.setBoardSize(boardParams.width, boardParams.height);
    }

    /**
     * Returns how much the real display height exceeds the usable one, or 0 when they are equal.
     * Example: a real height of 2340 and a usable height of 2214 give 126.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }


    /**
     * Called from onStop. A post_score event always carries currentLevel + 1, the finish state and
     * the tick count; a time_trial_finished event is logged before it only when currentLevel is 6,
     * the value ProgressTask reaches after the sixth circle.
     */
    private void logSessionScore() {
        String finishState = "not_finished";
        if (getCurrentLevel() == 6) {
            finishState = "finished";
            Log.i("ISFINISHED", "true");
            Bundle bundle = new Bundle();
            analytics.logEvent("time_trial_finished", bundle);
        }

        Bundle bundle1 = new Bundle();
        bundle1.putInt("level", currentLevel + 1);
        bundle1.putString("character", finishState);
        bundle1.putInt("score", scoreTask.getElapsedTicks());
        analytics.logEvent("post_score", bundle1);
    }

    /**
     * Prints the sign-in result passed on from onActivityResult.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        System.out.println("LEADER_BOARD sign in result = " + result);
        if (result.isSuccess()) {
            result.getSignInAccount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 9001 are read as Google sign-in results; any other code
        // goes no further than the super call.
        if (requestCode == 9001) {
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }


    /**
     * The back key marks an exit. If AdDisplayManager.shouldShowAd returns false, the screen
     * closes at once; otherwise it stays open, and showCompletionDialog finishes it when the ad
     * closes.
     */
    @Override
    public void onBackPressed() {
        setExitRequested(true);
        if (!AdDisplayManager.shouldShowAd(this))
            finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, because every findViewById below depends on it.
        setContentView(R.layout.time_mode_activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        analytics = FirebaseAnalytics.getInstance(this);
        soundButton = (Button) findViewById(R.id.timeModeActivitySoundButton);
        gameModel = new BoardController();
        gameBoardView = (GameBoardView) findViewById(R.id.gameBoardView);
        // The model and the view each get a reference to the other before ChallengeLevelLoader
        // receives both.
        gameModel.setView(gameBoardView);
        gameBoardView.setGameModel(gameModel);
        timerView = (TextView) findViewById(R.id.timerView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        adView = (AdView) findViewById(R.id.timeModeActivityAdView);
        backButton = (Button) findViewById(R.id.backButton);
        arrowView = (ImageView) findViewById(R.id.arrow);
        bestScoreView = (TextView) findViewById(R.id.bestScore);

        soundButton.setOnClickListener(new TimeModeToggleListener(this));
        // The sound button's background matches the sound setting that GameState holds at this
        // point.
        soundButton.setBackgroundResource(GameState.isSoundOn() ? ThemeManager.getSoundOnBackground() : ThemeManager.getSoundOffBackground());


        loadBannerAd();

        progressCircle1 = (ImageView) findViewById(R.id.progressCircle1);
        progressCircle2 = (ImageView) findViewById(R.id.progressCircle2);
        progressCircle3 = (ImageView) findViewById(R.id.progressCircle3);
        progressCircle4 = (ImageView) findViewById(R.id.progressCircle4);
        progressCircle5 = (ImageView) findViewById(R.id.progressCircle5);
        progressCircle6 = (ImageView) findViewById(R.id.progressCircle6);


        levelLoader = new ChallengeLevelLoader(this, gameModel, gameBoardView);
        // Picks a board at random: with N entries in the folder, nextInt(N) + 1 gives a number
        // from 1 to N. An empty folder makes nextInt throw IllegalArgumentException, which this
        // catch does not handle.
        try {
            levelLoader.loadLevel("" + puzzleNumber, random.nextInt(getAssets().list("levels/challenge_levels/" + puzzleNumber).length) + 1); // boards are level1..levelN
            // puzzleNumber advances only when loadLevel returns, so a failed read leaves it
            // pointing at the same folder.
            puzzleNumber++;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sizing happens after the first load and before the clock starts, because the progress
        // runs need circleSpacing.
        applyLayoutSizes();
        startElapsedTimer();

        // Touches on the seek bar go to TouchBlockingListener; in this class, only ProgressTask
        // moves the bar.
        seekBar.setOnTouchListener(new TouchBlockingListener(this));

        // The interstitial starts loading here, and TimeModeAdListener receives its events.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_BIG_AD_TIME_TRIAL_ID));
        AdRequest adRequest = ConsentManager.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new TimeModeAdListener(this));
        backButton.setOnClickListener(new BackPressListener(this));
        rotationAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnim.setRepeatCount(Animation.INFINITE);
        rotationAnim.setInterpolator(new LinearInterpolator());
        // The arrow makes one full turn every 880 ms (20 * 44) around its own centre, at constant
        // speed and without end.
        rotationAnim.setDuration(20 * 44);

        prefs = getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);

        // A default of Integer.MAX_VALUE means no best time has been stored yet.
        int best = prefs.getInt(BEST_PREF_KEY, Integer.MAX_VALUE);
        if (best == Integer.MAX_VALUE) {
            bestScoreView.setText(getResources().getString(R.string.best_default));
        } else
            bestScoreView.setText(formatTime(best));

        // Log time trial start
        System.out.println("Animation__ animationStarted");
        Bundle bundle1 = new Bundle();
        analytics.logEvent("time_trial_start", bundle1);

        arrowView.startAnimation(rotationAnim);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Any pause closes the screen unless finishGame has already set finishing, so leaving in
        // the middle of a run abandons it.
        if (!finishing)
            finish();

        System.out.println("ONPOUSE");
        adView.pause();
        // Save the sound setting
        boolean soundOn = GameState.isSoundOn();
        // The current sound setting is stored on every pause.
        prefs.edit().putBoolean("com.dralavia.connections.GamePlayActivity.IS_SOUND_ON", soundOn).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * Turns a tick count in tenths of a second into MM:SS:d0. The last digit is the tenths, and
     * the rest is whole seconds split into minutes and seconds. Example: 1234 gives 4 tenths and
     * 123 seconds, which is 2 minutes 3 seconds, so the result is "02:03:40".
     */
    final StringBuilder formatTime(int time) {
        StringBuilder builder = new StringBuilder("");

        int dsOnly = time % 10;
        int secondsTotal = (time - dsOnly) / 10;
        int secondsOnly = secondsTotal % 60;
        // Minutes wrap at 600 because of % 600, so 600 minutes shows as 00; values from 100 to 599
        // print three digits.
        int minutesOnly = (secondsTotal / 60) % 600;
        if (minutesOnly < 10) {
            builder.append("0" + minutesOnly);
        } else {
            builder.append(minutesOnly);
        }

        builder.append(secondsOnly < 10 ? ":0" + secondsOnly : ":" + secondsOnly);
        // A fixed 0 follows the tenths digit, so the last field always has two digits.
        builder.append(":" + dsOnly + "0");

        return builder;
    }

    /**
     * Connects the Google API client from Application each time the screen starts; finishGame
     * checks that it is connected before it submits a score.
     */
    @Override
    protected void onStart() {
        super.onStart();
        (Application.getGoogleApiClient(this)).connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs the session on every stop, whether or not the run has finished.
        logSessionScore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock of a run left mid-way and the progress Timer's thread end with the screen.
        timer.cancel();
        progressTimer.cancel();
    }

    /**
     * Runs on every focus change, gained or lost, and each time restarts the star and cloud
     * animations with new objects.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Animation starBlink, starBlink2;
        TranslateAnimation cloud3Animation, cloudAnimation, cloud2Animation;
        ImageView star1, star2;

        star1 = (ImageView) this.findViewById(R.id.stars1);
        star2 = (ImageView) this.findViewById(R.id.stars2);

        starBlink = AnimationUtils.loadAnimation(this, R.anim.alpha1);
        starBlink2 = AnimationUtils.loadAnimation(this, R.anim.alpha2);
        starBlink.setRepeatCount(Animation.INFINITE);
        starBlink.setFillAfter(false);
        starBlink2.setFillAfter(false);
        starBlink2.setRepeatCount(Animation.INFINITE);


        star1.startAnimation(starBlink);
        star2.startAnimation(starBlink2);

        final ImageView cloudView = (ImageView) this.findViewById(R.id.cloud),
                cloudView2 = (ImageView) this.findViewById(R.id.cloud2),
                cloudView3 = (ImageView) this.findViewById(R.id.cloud3);

        float xPos = cloudView3.getX();
        // The travel distance is the larger of the screen width and the first cloud's width, so
        // the full-width clouds move from maxWidth left of their place to maxWidth right of it.
        int maxWidth = Math.max(ScreenUtils.getScreenWidth(), cloudView.getLayoutParams().width);

        // The third cloud moves once from its current x to maxWidth over 10 s and, with fillAfter,
        // stays there. Its from and to y values are equal, so it moves only horizontally.
        cloud3Animation = new TranslateAnimation(xPos, maxWidth, cloudView3.getY(), cloudView3.getY());
        cloudAnimation = new TranslateAnimation(-maxWidth, maxWidth, cloudView.getY(), cloudView.getY());
        cloud2Animation = new TranslateAnimation(-maxWidth, maxWidth, cloudView2.getY(), cloudView2.getY());


        cloud3Animation.setFillAfter(true);
        cloud3Animation.setFillBefore(true);
        cloud3Animation.setDuration(10 * 1000);

        cloudAnimation.setInterpolator(new LinearInterpolator());
        cloud2Animation.setInterpolator(new LinearInterpolator());
        cloudAnimation.setRepeatCount(Animation.INFINITE);
        cloudAnimation.setFillBefore(true);
        // The first cloud takes 20 s per crossing and repeats forever at constant speed.
        cloudAnimation.setDuration(20 * 1000);


        cloud2Animation.setFillBefore(true);
        cloud2Animation.setDuration(20 * 1000);
        // The second cloud takes the same path but waits 10 s, half a crossing, before it starts.
        // It has no repeat count, so CloudAnimationListener sets it repeating after the first
        // pass, which keeps the two clouds about half a cycle apart.
        cloud2Animation.setStartOffset(10000);

        cloud2Animation.setAnimationListener(new CloudAnimationListener(this, cloud2Animation, cloudView2));
        cloudView.startAnimation(cloudAnimation);
        cloudView2.startAnimation(cloud2Animation);
        cloudView3.startAnimation(cloud3Animation);
    }


    /**
     * Fades the board, the back button and the sound button out over 500 ms, all sharing one
     * AlphaAnimation, and fillAfter keeps them hidden. The top panel moves down by 34 % of the
     * screen width over 1 s and stays there. showCompletionDialog calls this before it shows the
     * dialog.
     */
    public void fadeOutPanels() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);

        RelativeLayout topPanel = (RelativeLayout) findViewById(R.id.timeModeActivityTopPanel);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        gameBoardView.startAnimation(anim);

        backButton.startAnimation(anim);
        soundButton.startAnimation(anim);
        TranslateAnimation moveTop = new TranslateAnimation(0, 0, topPanel.getY(), topPanel.getY() + ScreenUtils.percentOfWidth(34));
        moveTop.setFillAfter(true);
        moveTop.setFillBefore(true);
        moveTop.setDuration(1000);
        topPanel.startAnimation(moveTop);
        timerView.setTextColor(getResources().getColor(R.color.timer_color));
    }


    public void setExitRequested(boolean b) {
        exitRequested = b;
    }

    public int getCurrentLevel() {
        return this.currentLevel;
    }

    @Override
    public void refresh() {
        if (getCurrentLevel() < 5) {
            startProgressTask();
            slideBoardIn();
        } else {
            startProgressTask();
            finishGame();
        }
    }

    public void showCompletionDialog() {
        // An ad shown on the way out (back key or the dialog's back button) closes into here:
        // then the screen is left, and a run cut short stores no best.
        if (exitRequested) {
            finish();
            return;
        }
        fadeOutPanels();
        LevelsCompletedDialog dlg = new LevelsCompletedDialog();
        dlg.show(getFragmentManager(), "TimeModeCompletedDialog");

        // A tick count below the stored best replaces it. With nothing stored, the default of
        // Integer.MAX_VALUE makes the first finished run a best.
        if (this.scoreTask.getElapsedTicks() < prefs.getInt(BEST_PREF_KEY, Integer.MAX_VALUE)) {
            dlg.setShowAnimation(true);
            prefs.edit().putInt(BEST_PREF_KEY, scoreTask.getElapsedTicks()).apply();
            final Animation bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
            bounceAnim.setStartOffset(300);
            // BestScoreAnimationListener swaps the icon and the text when the bounce starts, 300
            // ms after this call.
            bounceAnim.setAnimationListener(new BestScoreAnimationListener(this));
            bestScoreView.startAnimation(bounceAnim);
        }
    }


    /**
     * Each puzzle gets a fresh BoardController. It is wired to the view in both directions and set
     * as the loader's controller before the level loads.
     */
    public void startNewPuzzle() {
        gameModel = new BoardController();
        gameBoardView.setGameModel(gameModel);

        gameModel.setView(gameBoardView);
        levelLoader.setController(gameModel);

        levelLoader.setBoardView(gameBoardView);
        // Uses the same random pick as onCreate, from the folder that puzzleNumber now points to.
        try {
            levelLoader.loadLevel("" + puzzleNumber, random.nextInt(getAssets().list("levels/challenge_levels/" + puzzleNumber).length) + 1); // boards are level1..levelN
            puzzleNumber++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the board out to the right over 300 ms. slideIn, which enters from the left, is
     * handed to TimeModeAnimationListener, and that listener is set on slideOut after slideOut has
     * started.
     */
    public void slideBoardIn() {
        TranslateAnimation slideOut = new TranslateAnimation(0, screenWidth, 0, 0);
        slideOut.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        slideOut.setDuration(300);

        TranslateAnimation slideIn = new TranslateAnimation(-screenWidth, 0, 0, 0);
        slideIn.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        slideIn.setDuration(300);

        gameBoardView.startAnimation(slideOut);
        slideOut.setAnimationListener(new TimeModeAnimationListener(this, slideIn));
    }

    public void finishGame() {
        System.out.println("Finish__");
        // Set first, so that a pause from here on no longer closes the screen.
        finishing = true;
        if (arrowView.getAnimation() != null) {
            System.out.println("Animation__ mArrowGetAnimation");
            arrowView.getAnimation().cancel();
        }
        if (rotationAnim != null) {
            System.out.println("Animation__ mRotationAnim");
            rotationAnim.cancel();
        }


        // When no ad is to be shown, the clock stops and the dialog appears at once; otherwise
        // showCompletionDialog runs when the ad closes, as noted there.
        if (!AdDisplayManager.shouldShowAd(this)) {
            timer.cancel();
            showCompletionDialog();
        }

        if (Application.getGoogleApiClient(this).isConnected()) {
            // The leaderboard score is ticks * 100, which turns tenths of a second into
            // milliseconds: 1234 ticks submit 123400.
            System.out.println("LEADERBOARD__ SUBMIT SCORE  = " + scoreTask.getElapsedTicks() * 100);
            Games.Leaderboards.submitScore(Application.getGoogleApiClient(this), getString(R.string.number_guesses_leaderboard), scoreTask.getElapsedTicks() * 100);
        } else {
            System.out.println("SUBMIT api client not  connected");
        }
        // Stops the clock in both branches; cancelling a Timer that is already cancelled has no
        // effect.
        timer.cancel();
    }

    void startProgressTask() {
        // Each call schedules a ProgressTask on the screen's progress Timer every 50 ms starting
        // now. The task cancels itself after its last step.
        progressTimer.schedule(new ProgressTask(), 0, 50);
    }

    /**
     * Resets the display, then schedules the first tick 100 ms from now and one every 100 ms after
     * that on a new Timer.
     */
    public void startElapsedTimer() {
        timerView.setText("00:00:00");
        timer = new Timer();
        scoreTask = new ElapsedTimeTask();
        timer.schedule(scoreTask, 100, 100);
    }

    /**
     * Submits the same score as finishGame, without checking whether the client is connected.
     */
    public void submitLeaderboardScore() {
        System.out.println("LEADERBOARD__ submit");
        Games.Leaderboards.submitScore(Application.getGoogleApiClient(this), getString(R.string.number_guesses_leaderboard), scoreTask.getElapsedTicks() * 100);
    }

    /**
     * Returns true only when a loaded ad is shown, and requests the next ad right after showing
     * it. Otherwise it starts a load if none is in progress and returns false.
     */
    @Override
    public boolean showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            System.out.println("AD__  add show");
            interstitialAd.loadAd(ConsentManager.getAdRequest(this));
            return true;
        } else {
            if (!interstitialAd.isLoading()) {
                System.out.println("AD__  not loading");
                interstitialAd.loadAd(ConsentManager.getAdRequest(this));
            } else {
                System.out.println("AD__  loading");

                System.out.println("AD__  not load");
            }
        }
        return false;
    }

    // Counts elapsed tenths of a second on the UI thread
    class ElapsedTimeTask extends TimerTask {
        /**
         * Read through getElapsedTicks for the best score, the analytics events and the
         * leaderboard.
         */
        int elapsedTicks = 0;
        /** Read by TimerTextUpdater, which shows the count. */
        final TimeModeActivity activity = TimeModeActivity.this;

        private ElapsedTimeTask() {
        }

        public int getElapsedTicks() {
            return elapsedTicks;
        }

        @Override
        public void run() {
            // run itself does not change elapsedTicks; it passes this task to a TimerTextUpdater
            // on the UI thread.
            runOnUiThread(new TimerTextUpdater(this));
        }
    }

    // Moves the seek bar forward by one progress circle in small steps
    class ProgressTask extends TimerTask {

        /** Read by DotGlowRunnable, which lights the circle reached. */
        final TimeModeActivity activity = TimeModeActivity.this;
        double stepSize;
        double progress;
        /**
         * The whole number of pixels that the current run adds to the bar.
         */
        int progressStep;

        private ProgressTask() {
            // The bar covers circleSpacing pixels in about 15 steps of 50 ms. Example: a spacing
            // of 180 gives steps of 12 and reaches 180 on the 15th run, 700 ms after the first.
            stepSize = circleSpacing / 15.0;
            progress = 0;
        }

        @Override
        public void run() {
            // The last step is cut to what remains, so progress stops at circleSpacing.
            if (circleSpacing - progress <= stepSize) {
                stepSize = circleSpacing - progress;
            }
            // The bar moves by the change in the rounded progress, so its steps add up to exactly
            // circleSpacing and it stops on the circle.
            progressStep = (int) (Math.round(progress + stepSize) - Math.round(progress)); // seekBar progress needs an int
            progress += stepSize;
            // Example: with circleSpacing 190 the step is 12.67, so the first run moves 13 (round
            // 12.67 minus round 0) and the second moves 12 (25 minus 13).
            seekBar.setProgress(seekBar.getProgress() + progressStep);

            // DotGlowRunnable is posted only while currentLevel is 0 to 4, so it lights five
            // circles. currentLevel rises either way, and cancel stops only this task, leaving
            // progressTimer free for later runs.
            if (progress >= circleSpacing) {
                if (currentLevel < 5) {
                    runOnUiThread(new DotGlowRunnable(this));
                }
                currentLevel++;
                cancel();
            }
        }
    }

}
