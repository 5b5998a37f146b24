/*
 * Plays the time trial screen under Robolectric: a run of six boards solved by drawing their
 * solutions, the best time kept under BEST, the completion dialog with its replay, back and
 * leaderboard buttons, a leaderboard submission that depends on sign-in, leaving in the middle of
 * a run, and the menu's one-time tutorial. start() builds TimeModeActivity and can cancel its
 * scoreTask, after which tick() counts time by hand and playSixBoards() adds a known 35 ticks, so
 * a test can set the exact total a run ends on. reset() puts the static sign-in flag, cached
 * client, ad counter, recorded scores and sound setting back before each test.
 */
package com.dralavia.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.SolutionsPool;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The time trial. Its clock and progress run on java.util.Timer threads in real time and
 * reach the paused main looper through runOnUiThread, so they only take effect inside Play.idle.
 * To be deterministic the tests stop the clock's Timer task and count its ticks by calling the
 * task's own run() (still runOnUiThread and TimerTextUpdater), and after each board wait in real
 * time until its ProgressTask has counted the level.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTrialTest {
    /**
     * Key of the best time, stored in clock ticks; -1 as the default means that no best has been
     * stored yet.
     */
    private static final String BEST = "com.dralavia.connections.time.mode.best..pref.key";
    /**
     * Key under which the leaderboard's recorded submissions are looked up.
     */
    private static final String LEADERBOARD_ID = "LEADERBOARD_ID_PLACEHOLDER";

    @Before
    public void reset() throws Exception {
        // Tests start signed out; the sign-in test turns it on itself.
        GoogleApiClient.setTestSignedIn(false);
        // Dropping the cached client makes sign-in be worked out afresh.
        setStatic(Application.class, "googleApiClient", null);
        setStatic(AdDisplayManager.class, "callsSinceLastAd", 0);
        // Scores submitted to Games.Leaderboards are kept in its private map; clearing it keeps
        // one test's score from showing up in the next.
        Field scores = Games.Leaderboards.getClass().getDeclaredField("submittedScores");
        scores.setAccessible(true);
        ((Map<?, ?>) scores.get(Games.Leaderboards)).clear();
        // The first test switches sound off with the button, so it is switched back on here.
        GameState.setSoundOn(true);
    }

    @Test
    public void aWholeTrialSolvedByTouchStoresTheBestTimeAndReplayStartsANewOne() throws Exception {
        TimeModeActivity activity = start(true).get();
        activity.soundButton.performClick();
        assertFalse(GameState.isSoundOn());

        playSixBoards(activity);
        int ticks = activity.scoreTask.getElapsedTicks();
        // playSixBoards ticks 7 times after each of the first five boards (35), plus whatever the
        // clock counted before start() cancelled it, so the total is at least 35.
        assertTrue(ticks >= 35);

        for (int circle = 1; circle < 6; circle++) {
            // getCreatedFromResId tells which drawable a background was built from, here the lit
            // circle for circles 1 to 5.
            assertEquals(R.drawable.progress_circle_lit, shadowOf(activity.findViewById(
                    activity.progressCircleIds[circle]).getBackground()).getCreatedFromResId());
        }
        DialogFragment dialog = completionDialog(activity);
        // No best was stored (default -1), so the first finished time becomes the best, the best
        // label copies the timer's text and bestAnim is shown.
        assertEquals(ticks, prefs().getInt(BEST, -1));
        assertEquals(activity.timerView.getText().toString(), activity.bestScoreView.getText().toString());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.bestAnim).getVisibility());

        dialog.getDialog().findViewById(R.id.replayButton).performClick();
        assertTrue(activity.isFinishing());
        // Replay finishes this activity; building the next one from the captured intent shows that
        // it starts at level 0 and reads the new best.
        TimeModeActivity next = Robolectric.buildActivity(TimeModeActivity.class, nextStarted(activity)).setup().get();
        // Its clock is stopped at once so no Timer thread keeps ticking in the background.
        next.scoreTask.cancel();
        assertEquals(0, next.getCurrentLevel());
        assertEquals(activity.timerView.getText().toString(), next.bestScoreView.getText().toString());
    }

    @Test
    public void onlyALowerTimeReplacesTheBestAndBackLeavesAfterTheAd() throws Exception {
        prefs().edit().putInt(BEST, 754).commit();
        TimeModeActivity activity = start(true).get();
        assertEquals("01:15:40", activity.bestScoreView.getText().toString());
        // The clock is brought to 754 - 35 ticks so that the 35 added by playSixBoards end exactly
        // on the stored 754; an equal time is not lower, so the best and its animation stay as
        // they were.
        tick(activity, 754 - 35 - activity.scoreTask.getElapsedTicks());
        setStatic(AdDisplayManager.class, "callsSinceLastAd", 2);
        playSixBoards(activity);

        DialogFragment dialog = completionDialog(activity);
        assertEquals(754, prefs().getInt(BEST, -1));
        assertNotEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.bestAnim).getVisibility());

        // The counter is raised again so that leaving by Back also meets a due ad; 200 ms later
        // the activity is finishing and the dialog is gone.
        setStatic(AdDisplayManager.class, "callsSinceLastAd", 2);
        dialog.getDialog().findViewById(R.id.backButton).performClick();
        Play.idle(200);
        assertTrue(activity.isFinishing());
        assertNull(activity.getFragmentManager().findFragmentByTag("TimeModeCompletedDialog"));
    }

    @Test
    public void leavingMidRunFinishesTheActivity() throws Exception {
        ActivityController<TimeModeActivity> paused = start(false);
        TimeModeActivity running = paused.get();
        // The clock runs for real here, so the test polls, at most 100 rounds of a 20 ms sleep and
        // an idle, until 3 ticks have reached the UI.
        for (int i = 0; i < 100 && running.scoreTask.getElapsedTicks() < 3; i++) {
            Thread.sleep(20);
            Play.idle(20);
        }
        assertTrue(running.scoreTask.getElapsedTicks() >= 3);
        assertEquals(running.formatTime(running.scoreTask.getElapsedTicks()).toString(), running.timerView.getText().toString());
        // The log is cleared so that only the events of leaving are counted.
        ShadowLog.clear();
        // Pausing alone finishes the activity: a run does not survive leaving the screen.
        paused.pause();
        assertTrue(running.isFinishing());
        paused.stop().destroy();
        // One unfinished session is reported, and the clock stops with the screen.
        assertEquals(1, events("post_score"));
        assertEquals(0, events("time_trial_finished"));
        int ticks = running.scoreTask.getElapsedTicks();
        // After 350 ms of real time the count is unchanged, which shows that the Timer stopped
        // with the activity.
        Thread.sleep(350);
        Play.idle(100);
        assertEquals(ticks, running.scoreTask.getElapsedTicks());

        // A second run leaves by the screen's back button: it finishes with no completion dialog
        // and no best time saved.
        TimeModeActivity backed = start(true).get();
        setStatic(AdDisplayManager.class, "callsSinceLastAd", 2);
        backed.findViewById(R.id.backButton).performClick();
        Play.idle(200);
        assertTrue(backed.isFinishing());
        assertNull(backed.getFragmentManager().findFragmentByTag("TimeModeCompletedDialog"));
        assertEquals(-1, prefs().getInt(BEST, -1));
    }

    @Test
    public void theScoreIsSubmittedOnlyWhenSignedIn() throws Exception {
        TimeModeActivity signedOut = start(true).get();
        playSixBoards(signedOut);
        int ticks = signedOut.scoreTask.getElapsedTicks();
        // A run finished while signed out submits nothing.
        assertNull(Games.Leaderboards.getSubmittedScore(LEADERBOARD_ID));
        DialogFragment dialog = completionDialog(signedOut);
        dialog.getDialog().findViewById(R.id.leaderBoardButton).performClick();
        // Signed out, the leaderboard button starts the Google sign-in instead of the board.
        Intent signIn = nextStarted(signedOut);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        GoogleApiClient.setTestSignedIn(true);
        shadowOf(signedOut).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // A RESULT_OK from sign-in submits the finished run as ticks times 100; for example, 35
        // ticks go up as 3500.
        assertEquals(Long.valueOf(ticks * 100L), Games.Leaderboards.getSubmittedScore(LEADERBOARD_ID));

        // reset() is called directly to clear the recorded score and the sign-in flag before the
        // signed-in half.
        reset();
        GoogleApiClient.setTestSignedIn(true);
        TimeModeActivity signedIn = start(true).get();
        playSixBoards(signedIn);
        ticks = signedIn.scoreTask.getElapsedTicks();
        // Signed in, the score goes up as the run completes, with no button pressed, and the
        // button then opens the leaderboard view.
        assertEquals(Long.valueOf(ticks * 100L), Games.Leaderboards.getSubmittedScore(LEADERBOARD_ID));
        completionDialog(signedIn).getDialog().findViewById(R.id.leaderBoardButton).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", nextStarted(signedIn).getAction());
    }

    @Test
    public void theFirstPressOfTheTimeButtonShowsTheTutorialOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Play.idle(300);
        menu.findViewById(R.id.timeModeButton).performClick();
        Play.idle(300);
        // The menu keeps this tutorial on the support fragment manager as an androidx
        // DialogFragment, unlike the framework dialogs of the game screens.
        Fragment tutorial = menu.getSupportFragmentManager().findFragmentByTag("timeModeTutorialDialog");
        assertNotNull(tutorial);
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The first-opened flag is stored as false on the first press, before the tutorial is
        // dismissed.
        assertFalse(prefs().getBoolean("com.dralavia.connections.IS_TIME_MODE_FIRST_OPENED", true));

        ((androidx.fragment.app.DialogFragment) tutorial).getDialog().findViewById(R.id.okButton).performClick();
        Play.idle(300);
        // OK then starts the trial and dismisses the tutorial.
        assertEquals(TimeModeActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("timeModeTutorialDialog"));

        // Later presses go straight to the trial.
        menu.findViewById(R.id.timeModeButton).performClick();
        Play.idle(300);
        assertEquals(TimeModeActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("timeModeTutorialDialog"));
    }

    /** Starts the trial as the menu does; a stopped real-time clock leaves the counting to tick(). */
    private static ActivityController<TimeModeActivity> start(boolean stopClock) throws InterruptedException {
        ActivityController<TimeModeActivity> controller = Robolectric.buildActivity(TimeModeActivity.class,
                new Intent(Play.context(), TimeModeActivity.class)).setup();
        // cancel() only stops the Timer's schedule; tick() can still call run() on the task
        // directly.
        if (stopClock) controller.get().scoreTask.cancel();
        // The short sleep and idle let start-up work posted from other threads reach the looper
        // and run.
        Thread.sleep(30);
        Play.idle(600);
        return controller;
    }

    /** Runs the clock's task that many times, as its Timer would; returns the ticks counted. */
    private static int tick(TimeModeActivity activity, int times) {
        for (int i = 0; i < times; i++) activity.scoreTask.run();
        return activity.scoreTask.getElapsedTicks();
    }

    /** Solves each board by touch, waits until its progress step has run; 35 ticks in all. */
    private static void playSixBoards(TimeModeActivity activity) throws InterruptedException {
        for (int board = 1; board <= 6; board++) {
            // A copy of the pool is drawn, because solving the board loads the next board's
            // solutions into it.
            for (Connection solution : new ArrayList<>(SolutionsPool.getSolutions())) {
                Play.draw(activity.gameBoardView, solution);
            }
            Play.idle(40);
            // The wait allows up to 600 rounds of a 10 ms sleep and a 20 ms idle for the progress
            // step to count this board.
            for (int i = 0; i < 600 && activity.getCurrentLevel() < board; i++) {
                Thread.sleep(10);
                Play.idle(20);
            }
            assertEquals(board, activity.getCurrentLevel());
            // The sixth board ends the run, so it gets no ticks; five gaps of 7 ticks make the 35.
            if (board == 6) break;
            // The clock goes on while the next board slides in; its text relays the screen out.
            for (int i = 0; i < 7; i++) {
                tick(activity, 1);
                Play.idle(100);
            }
            // By now the board has slid back on screen, with its left edge at 0 or more.
            assertTrue(activity.gameBoardView.getLeft() >= 0);
        }
        // The last idle lets the completion dialog appear.
        Play.idle(700);
    }

    /** How many times the analytics stand-in logged that event. */
    private static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            // The trailing comma keeps an event name from also matching a longer name that starts
            // with it.
            if (item.msg.contains("name=" + name + ",")) count++;
        }
        return count;
    }

    private static DialogFragment completionDialog(Activity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("TimeModeCompletedDialog");
        // Failing at the lookup points straight at the missing dialog, before any null use.
        assertNotNull(dialog);
        return dialog;
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static SharedPreferences prefs() {
        return Play.context().getSharedPreferences(Play.PREFS, 0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Field.set unboxes the Integer 0 or 2 for the int counter and takes null for the object
        // field.
        field.set(null, value);
    }
}
