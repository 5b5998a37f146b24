/*
 * Drives the puzzle screens end to end under Robolectric: the pack chooser, the level pager, the
 * game activity, and the dialogs, coins, saved progress and started activities that follow a
 * solved board. A board is solved by drawing every connection from SolutionsPool onto
 * gameBoardView. Progress is kept in the Play.PREFS preferences under the pack id as key ("1"
 * starter, "2" harmony), holding the newest open level, so tests seed it with putInt before
 * building an activity. reset() runs before each test to put the wallet, GameState and the ad
 * counter back to a known start, since tests assert exact coin totals and ad counts. Most steps
 * are followed by Play.idle so that posted animations and dialogs take effect before the
 * assertions.
 */
package com.dralavia.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralavia.connections.board.BoardListener;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.SolutionsPool;
import com.dralavia.connections.logic.loader.LevelLoader;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pack chooser, level pages, level and pack completion, level
 * navigation, the tutorial and interstitials. Packs: starter (id 1, 12 levels), harmony (id 2,
 * difficulty 1, 3 levels).
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleFlowTest {

    @Before
    public void reset() throws Exception {
        // Tests assert exact coin totals from a zero start, for example 2 after one harmony level,
        // so the wallet is set up again before each one.
        Wallet.init(Play.context());
        // The tutorial turns GameState off while it shows, so every test starts with it on.
        GameState.setEnabled(true);
        // callsSinceLastAd decides when an interstitial is due; zero keeps one from falling due
        // unless a test sets it, as the interstitial test does with 2.
        adCalls(0);
    }

    private static SharedPreferences prefs() {
        return Play.context().getSharedPreferences(Play.PREFS, 0);
    }

    private static void adCalls(int calls) throws Exception {
        // The counter is a private static field, so reflection is used, with null as the receiver.
        Field field = AdDisplayManager.class.getDeclaredField("callsSinceLastAd");
        field.setAccessible(true);
        field.setInt(null, calls);
    }

    private static int adCalls() throws Exception {
        // The same static counter is read back; the interstitial test expects it at 0 once a due
        // ad has been shown.
        Field field = AdDisplayManager.class.getDeclaredField("callsSinceLastAd");
        field.setAccessible(true);
        return field.getInt(null);
    }

    private static void solve(GamePlayActivity activity) {
        // The loop walks a copy because completing the board loads another level, whose solutions
        // then fill the pool; the 1500 ms idle lets the completion, the dialogs and any level
        // change run.
        for (Connection solution : new ArrayList<>(SolutionsPool.getSolutions())) {
            Play.draw(activity.gameBoardView, solution);
        }
        Play.idle(1500);
    }

    private static DialogFragment dialog(GamePlayActivity activity, String tag) {
        // These dialogs are framework DialogFragments on getFragmentManager(), not the support
        // manager; a null result is how the tests tell that a dialog has closed or never opened.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int id) {
        // The buttons sit in the dialog's own window, not in the activity's view tree, so they are
        // looked up through getDialog().
        dialog.getDialog().findViewById(id).performClick();
    }

    /** The board's alpha as its last fade left it. */
    private static float boardAlpha(GamePlayActivity activity) {
        Transformation t = new Transformation();
        // The current animation is sampled at the animation clock's now, so a finished fade
        // reports its end value: 0 while the tutorial covers the board, 1 after it closes. The
        // board must have had an animation set, so tests call this only after a fade.
        activity.gameBoardView.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        return t.getAlpha();
    }

    @Test
    public void chooserListsTheShippedPacksAndOpensThePagerForTheClickedOne() throws Exception {
        // Starter's id is 1; a value of 5 opens levels 1 to 5, and the row shows that as 4 of 12
        // solved.
        prefs().edit().putInt("1", 5).commit();
        LevelPackChooserActivity chooser = Robolectric.buildActivity(LevelPackChooserActivity.class).setup().get();
        ListView list = chooser.findViewById(R.id.levelPackChooserListView);

        // threecolors is for wide screens only; the locked fourcolors goes last
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            folders.add(((LevelPackInfo) list.getAdapter().getItem(i)).getFolder());
        }
        assertEquals(Arrays.asList("starter", "harmony", "insane", "fourcolors"), folders);
        // getView builds a row straight from the adapter, so no layout pass is needed to read its
        // text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("4/12", ((TextView) row.findViewById(R.id.levelPackChooserListViewItemSecondWord)).getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ScreenSlidePagerActivity.class.getName(), intent.getComponent().getClassName());
        // The pack travels as Gson JSON under the LEVEL_PACK_INFO extra, so it is decoded here the
        // same way.
        LevelPackInfo pack = new Gson().fromJson(intent.getStringExtra("com.dralavia.connections.LEVEL_PACK_INFO"), LevelPackInfo.class);
        assertEquals("harmony", pack.getFolder());

        // The captured intent is given to a real pager build, which shows that the extra alone is
        // enough for it to show the pack's title.
        ScreenSlidePagerActivity pager = Robolectric.buildActivity(ScreenSlidePagerActivity.class, intent).setup().get();
        assertEquals(Play.pack("harmony").getTitle(), ((TextView) pager.findViewById(R.id.packageNameTextView)).getText().toString());
    }

    @Test
    public void aPageClickStartsTheGameOnThatLevelAndLockedLevelsDoNothing() throws Exception {
        // With 3 stored, starter levels 1 to 3 are open, so grid position 3 (level 4) is locked.
        prefs().edit().putInt("1", 3).commit();
        Intent start = new Intent(Play.context(), ScreenSlidePagerActivity.class)
                .putExtra("com.dralavia.connections.LEVEL_PACK_INFO", new Gson().toJson(Play.pack("starter")));
        ScreenSlidePagerActivity pager = Robolectric.buildActivity(ScreenSlidePagerActivity.class, start).setup().get();
        Play.idle(100);
        assertEquals(4, pager.viewPager.getAdapter().getCount());
        pager.viewPager.setCurrentItem(1);
        // 600 ms lets the page change settle before pageIndicator is read; it checks the radio
        // button of the current page.
        Play.idle(600);
        assertEquals(R.id.pageIndicatorRadioButton2, ((RadioGroup) pager.findViewById(R.id.pageIndicator)).getCheckedRadioButtonId());
        pager.viewPager.setCurrentItem(0);
        Play.idle(600);
        assertEquals(R.id.pageIndicatorRadioButton1, pager.pageIndicator.getCheckedRadioButtonId());

        GridView grid = null;
        // Page 0's grid is found by each LevelChooserFragment's private pageIndex, not by its
        // place in the fragment list.
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            Field index = LevelChooserFragment.class.getDeclaredField("pageIndex");
            index.setAccessible(true);
            if (index.getInt(page) == 0) grid = page.getView().findViewById(R.id.levelChooserGridView);
        }
        // Position 3 is level 4, above the open 3, so the click starts nothing.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertNull(shadowOf(pager).getNextStartedActivity());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent intent = shadowOf(pager).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), intent.getComponent().getClassName());
        // Positions count from 0 and levels from 1, so position 2 sends level number 3.
        assertEquals(3, intent.getIntExtra("level number", 0));

        // Setting the first-opened flag keeps the tutorial from opening over this game; the
        // tutorial test clears it to get the tutorial.
        prefs().edit().putBoolean("com.dralavia.connections.IS_PUZZLE_MODE_FIRST_OPENED", true).commit();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        assertEquals("starter", game.getLevelPackInfo().getFolder());
        assertEquals(3, game.getLevelLoader().getLevelNumber());
    }

    @Test
    public void solvingTheNewestLevelPaysSavesProgressAndNextLoadsTheNextLevel() throws Exception {
        // With no progress stored, harmony level 1 is the newest open level, so solving it pays.
        GamePlayActivity activity = Play.startLevel("harmony", 1);
        solve(activity);

        DialogFragment completed = dialog(activity, "LevelCompletedDialog");
        assertNotNull(completed);
        assertEquals("+2", ((TextView) completed.getDialog().findViewById(R.id.coinsCountTextView)).getText().toString());
        assertEquals(2, Wallet.getCoins());
        // The default of 1 stands for a pack with no progress; after the solve, level 2 is open.
        assertEquals(2, prefs().getInt("2", 1));

        click(completed, R.id.nextLevelButton);
        Play.idle(600);
        assertNull(dialog(activity, "LevelCompletedDialog"));
        assertEquals(2, activity.getLevelLoader().getLevelNumber());
        assertEquals("2", ((TextView) activity.findViewById(R.id.levelNumber)).getText().toString());
        // After Next the board has to be usable again: unfrozen and faded back to full alpha.
        assertFalse(activity.gameBoardView.isFrozen());
        assertEquals(1f, boardAlpha(activity), 0f);

        solve(activity);
        // Back on the second completion finishes the activity, with the second reward (4 coins in
        // all) and level 3 already saved as open.
        click(dialog(activity, "LevelCompletedDialog"), R.id.backButton);
        assertTrue(activity.isFinishing());
        assertEquals(4, Wallet.getCoins());
        assertEquals(3, prefs().getInt("2", 1));
    }

    @Test
    public void previousAndNextStayWithinTheUnlockedLevels() throws Exception {
        // Levels 1 to 3 are open and the game starts on 2, so both ends of the range can be
        // reached.
        prefs().edit().putInt("1", 3).commit();
        GamePlayActivity activity = Play.startLevel("starter", 2);
        View previous = activity.findViewById(R.id.previousLevelButton);
        View next = activity.findViewById(R.id.nextLevelButton);

        previous.performClick();
        // Two presses in a row still end on level 1, the first level.
        previous.performClick();
        Play.idle(800);
        assertEquals(1, activity.getLevelLoader().getLevelNumber());
        // Both buttons stay clickable at the ends; a press that would leave the open range is
        // ignored rather than disabled.
        assertTrue(next.isClickable() && previous.isClickable());
        previous.performClick();
        Play.idle(800);
        assertEquals(1, activity.getLevelLoader().getLevelNumber());

        // an older level solved again gives nothing and slides on to the next one
        solve(activity);
        // Level 1 lies below the open level 3, so progress stays at 3 and the wallet at 0.
        assertEquals(2, activity.getLevelLoader().getLevelNumber());
        assertNull(dialog(activity, "LevelCompletedDialog"));
        assertEquals(0, Wallet.getCoins());

        next.performClick();
        Play.idle(800);
        assertEquals(3, activity.getLevelLoader().getLevelNumber());
        // Level 3 is the newest open level, so a second Next leaves the game on it.
        next.performClick();
        Play.idle(800);
        assertEquals(3, activity.getLevelLoader().getLevelNumber());
        assertEquals("3", ((TextView) activity.findViewById(R.id.levelNumber)).getText().toString());
    }

    @Test
    public void solvingThePacksLastLevelShowsPackageCompletedAndPaysOnce() throws Exception {
        // Harmony has 3 levels; with "2" at 3, its last level is open and not yet solved.
        prefs().edit().putInt("2", 3).commit();
        GamePlayActivity activity = Play.startLevel("harmony", 3);
        solve(activity);

        DialogFragment completed = dialog(activity, "PackageCompletedDialog");
        assertNotNull(completed);
        assertNull(dialog(activity, "LevelCompletedDialog"));
        // The pack dialog takes the place of the level dialog and pays 50, and progress moves past
        // the last level, to 4.
        assertEquals(50, Wallet.getCoins());
        assertEquals(4, prefs().getInt("2", 1));
        SharedPreferences packs = Play.context().getSharedPreferences("com.dralavia.connections.PACKAGE_PREF_NAME", 0);
        // Completed packs are counted in a preferences file of their own.
        assertEquals(1, packs.getInt("com.dralavia.connections.COMPLETED_PACKAGE_COUNTS", 0));

        click(completed, R.id.nextLevelButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelPackChooserActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP brings back the chooser that is already on the stack and drops the activities
        // above it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Replaying the last level once progress is 4 shows the pack dialog again, but with the
        // coin area gone, no pay and the count still 1.
        GamePlayActivity again = Play.startLevel("harmony", 3);
        solve(again);
        DialogFragment replay = dialog(again, "PackageCompletedDialog");
        assertEquals(View.GONE, replay.getDialog().findViewById(R.id.coinsBackgroundRelativeLayout).getVisibility());
        assertEquals(50, Wallet.getCoins());
        assertEquals(1, packs.getInt("com.dralavia.connections.COMPLETED_PACKAGE_COUNTS", 0));
    }

    @Test
    public void theTutorialOpensOnTheFirstVisitAndPlaysStarterLevel9Muted() throws Exception {
        Intent intent = Play.levelIntent("starter", 1);
        // Clearing all preferences removes the first-opened flag, so this build counts as a first
        // visit.
        prefs().edit().clear().commit();
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        Play.idle(600);

        DialogFragment tutorial = dialog(activity, "TutorialDialog");
        assertNotNull(tutorial);
        assertFalse(GameState.isEnabled());
        assertTrue(prefs().getBoolean("com.dralavia.connections.IS_PUZZLE_MODE_FIRST_OPENED", false));
        assertEquals(0f, boardAlpha(activity), 0f);

        // after its fade-in the tutorial board draws the first solution of starter level 9
        Play.idle(4000);
        // loadLevelWithBoard returns a pair whose second holds the level's solutions; the first of
        // them is the one the tutorial is expected to have drawn.
        Connection first = LevelLoader.loadLevelWithBoard(Play.context(), "starter", 9).second.get(0);
        GameBoardView board = tutorial.getDialog().findViewById(R.id.gameBoardView);
        // The tutorial board's connectionBoard is private, so it is read by reflection and asked
        // what sits at the solution's first point; a locked connection of the same length shows
        // that the tutorial drew it.
        Field graph = GameBoardView.class.getDeclaredField("connectionBoard");
        graph.setAccessible(true);
        Connection played = ((BoardListener) graph.get(board)).getConnectionAt(first.getPoints().get(0).getX(), first.getPoints().get(0).getY());
        assertEquals(first.getLength(), played.getLength());
        assertTrue(played.isLocked());

        // OK undoes what the tutorial set: GameState is on again and the board fades back in.
        click(tutorial, R.id.okButton);
        Play.idle(600);
        assertNull(dialog(activity, "TutorialDialog"));
        assertTrue(GameState.isEnabled());
        assertEquals(1f, boardAlpha(activity), 0f);

        // not on the next visit; the help button opens it, back closes it and sounds come back
        GamePlayActivity second = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        Play.idle(600);
        assertNull(dialog(second, "TutorialDialog"));
        second.findViewById(R.id.helpButton).performClick();
        Play.idle(600);
        assertFalse(GameState.isEnabled());
        // Back reaches the dialog as a key-down event on its window and closes it as OK does.
        dialog(second, "TutorialDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Play.idle(600);
        assertNull(dialog(second, "TutorialDialog"));
        assertEquals(1f, boardAlpha(second), 0f);
        assertTrue(GameState.isEnabled());
    }

    @Test
    public void anInterstitialDueAtACompletionShowsTheDialogAfterItCloses() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // With the counter at 2 this completion brings the interstitial due: afterwards the
        // counter is 0 and the ad is loaded, and the level dialog still shows with starter's
        // 1-coin reward.
        adCalls(2);
        solve(activity);

        assertEquals(0, adCalls());
        assertTrue(activity.interstitialAd.isLoaded());
        assertNotNull(dialog(activity, "LevelCompletedDialog"));
        assertEquals(1, Wallet.getCoins());
    }
}
