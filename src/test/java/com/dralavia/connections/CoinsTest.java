/*
 * Drives the game and menu screens through Robolectric to check every way the Wallet balance
 * changes: buying hints, the buy-coins dialog's billing and rewarded-video rows, the daily
 * reminder bonus, sharing a finished level and installing a promoted game. Each test starts its
 * screen through Play, which pumps the main looper and draws the shown windows so animations and
 * board checks actually run. Assertions read Wallet.getCoins() and the coin button's text, and
 * find dialogs by the fragment tags the screens show them with. Most tests also repeat the paying
 * action to prove a reward is paid only once.
 */
package com.dralavia.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.FontUtils;
import com.dralavia.connections.board.GameLogic;
import com.dralavia.connections.board.Point;
import com.dralavia.connections.board.SolutionsPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Coins earned and spent, each through the screens that offer them.
 * A new player's balance (fresh preferences) is 0.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void reset() {
        // Set while the coin dialog is shown; one left open by an earlier test keeps it from being offered.
        FontUtils.buyCoinsDialogShown = false;
    }

    /**
     * Returns the fragment shown under that tag, or null when none is; the cast assumes every tag
     * looked up here belongs to a DialogFragment.
     */
    private static DialogFragment dialog(android.app.Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Finds the player's path that covers the solution's first point on the live board, through
     * GameLogic's checker; null when no path lies on that cell. Comparing its length and lock with
     * the solution tells whether that colour is finished.
     */
    private static Connection pathAt(Connection solution) {
        Point start = solution.getPoints().get(0);
        return GameLogic.getChecker().getConnectionAt(start.getX(), start.getY());
    }

    @Test
    public void aRandomHintBelowItsPriceIsRefusedAndCoinsAreOffered() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // One coin short: adding a single coin later lets the same random hint succeed and leaves
        // exactly 0, so its price here is 25.
        Wallet.addCoins(24);
        // Both hints are tried with too few coins; neither may charge, the colour grid must stay
        // closed and the board must not freeze.
        activity.findViewById(R.id.hintRandomButton).performClick();
        activity.findViewById(R.id.hintColorButton).performClick();
        Play.idle(800);

        assertEquals(24, Wallet.getCoins());
        assertFalse(activity.colorHintOpen);
        assertFalse(activity.gameBoardView.isFrozen());
        // A refused hint offers the buy-coins dialog instead.
        assertNotNull(dialog(activity, "watchVideoDialog"));

        // The dialog is closed first, then the balance is raised to 25, exactly the price, so the
        // retry succeeds and the balance reaches 0.
        dialog(activity, "watchVideoDialog").getDialog().findViewById(R.id.closeButton).performClick();
        Wallet.addCoins(1);
        activity.findViewById(R.id.hintRandomButton).performClick();
        // 3000 ms lets the hint's animation lay its path and lock it.
        Play.idle(3000);

        assertEquals(0, Wallet.getCoins());
        assertEquals("0", activity.addCoinButton.getText().toString());
        // Counts solutions whose first cell holds a locked path of full length; exactly one must
        // match, so a random hint completes a single colour.
        int locked = 0;
        for (Connection solution : SolutionsPool.getSolutions()) {
            Connection path = pathAt(solution);
            if (path != null && path.isLocked() && path.getLength() == solution.getLength()) locked++;
        }
        assertEquals(1, locked);
    }

    @Test
    public void aColourHintSpends40AndCompletesThatColour() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // 45 coins so that after the 40-coin colour hint 5 remain, which is checked below.
        Wallet.addCoins(45);
        activity.findViewById(R.id.hintColorButton).performClick();
        Play.idle(800);
        assertTrue(activity.colorHintOpen);

        GridView grid = activity.colorHintGridView;
        // One grid cell per solution colour, each painted with the colour of the matching
        // hintColors entry, in the same order.
        assertEquals(SolutionsPool.getSolutions().size(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) grid.getChildAt(i)
                    .findViewById(R.id.colorHintGridViewItemImageView).getBackground();
            assertEquals(Colors.getNumberColor(activity.hintColors.get(i)), shape.getColor().getDefaultColor());
        }

        // The second colour's id is kept so the matching solution can be found after the purchase.
        int colour = activity.hintColors.get(1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Play.idle(3000);

        assertEquals(5, Wallet.getCoins());
        assertFalse(activity.colorHintOpen);
        Connection solution = null;
        for (Connection s : SolutionsPool.getSolutions()) {
            if (s.getId() == colour) solution = s;
        }
        // The chosen colour must now lie on the board as a locked path of the solution's full
        // length and be gone from the unsolved colours.
        assertTrue(pathAt(solution).isLocked());
        assertEquals(solution.getLength(), pathAt(solution).getLength());
        assertFalse(GameLogic.getBoard().getUnsolvedColors().contains(colour));
    }

    @Test
    public void billingAnswersUnpaidAndATestPurchasePaysOnce() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // The coin button opens the same buy-coins dialog that a refused hint shows.
        activity.addCoinButton.performClick();
        Play.idle(500);
        DialogFragment coins = dialog(activity, "watchVideoDialog");
        // The six offer rows are laid out at the size the dialog gives them, inside its panel.
        View panel = coins.getDialog().findViewById(R.id.mainLayout);
        View lastRow = coins.getDialog().findViewById(R.id.watchVideo_layout);
        // The last row must have a fixed positive size, be laid out at exactly that size and end
        // inside the panel, so no row is clipped.
        assertTrue(lastRow.getLayoutParams().height > 0);
        assertEquals(lastRow.getLayoutParams().height, lastRow.getHeight());
        assertEquals(lastRow.getLayoutParams().width, lastRow.getWidth());
        assertTrue(lastRow.getBottom() <= panel.getHeight() && lastRow.getRight() <= panel.getWidth());

        // With no purchase approved, the button099 row pays nothing and the balance stays 0.
        coins.getDialog().findViewById(R.id.button099).performClick();
        Play.idle(200);
        assertEquals(0, Wallet.getCoins());

        // One purchase is approved; the coins450 row is pressed twice, yet the balance ends at
        // 450, so the second press pays nothing.
        BillingClient.approveNextPurchaseForTest();
        coins.getDialog().findViewById(R.id.coins450_layout).performClick();
        coins.getDialog().findViewById(R.id.coins450_layout).performClick();
        Play.idle(200);
        assertEquals(450, Wallet.getCoins());
        assertEquals("450", activity.addCoinButton.getText().toString());
    }

    @Test
    public void aRewardedVideoPaysItsCoins() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        activity.addCoinButton.performClick();
        Play.idle(500);
        // The free row plays a rewarded video that pays 25 and shows a RewardDialog.
        dialog(activity, "watchVideoDialog").getDialog().findViewById(R.id.free).performClick();
        Play.idle(500);

        assertEquals(25, Wallet.getCoins());
        assertEquals("25", activity.addCoinButton.getText().toString());
        assertNotNull(dialog(activity, "RewardDialog"));

        // The pager screen is started from the level intent redirected to it with setClass; its
        // own showRewardedVideo(25) must report true and add to the same balance, 25 + 25 = 50.
        ScreenSlidePagerActivity pages = Robolectric.buildActivity(ScreenSlidePagerActivity.class,
                Play.levelIntent("starter", 1).setClass(Play.context(), ScreenSlidePagerActivity.class)).setup().get();
        Play.idle(500);
        assertTrue(pages.showRewardedVideo(25));
        Play.idle(500);
        assertEquals(50, Wallet.getCoins());
        assertNotNull(dialog(pages, "RewardDialog"));
    }

    @Test
    public void leavingTheMenuSetsTheReminderWhoseNotificationPaysOnceADay() throws Exception {
        // Started without the notification permission granted, the menu asks for
        // POST_NOTIFICATIONS.
        ActivityController<MenuActivity> left = Robolectric.buildActivity(MenuActivity.class).setup();
        Play.idle(200);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(left.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Leaving the menu schedules the reminder one day ahead, within a second's tolerance, as
        // an inexact alarm with the heuristic window.
        left.pause().stop();
        AlarmManager alarms = (AlarmManager) Play.context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 1000);
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());

        // The alarm's broadcast posts the notification; tapping it opens the menu with the bonus.
        shadowOf(alarms).fireAlarm(alarm);
        Play.idle(100);
        NotificationManager notifications = (NotificationManager) Play.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under that id carries a PendingIntent whose saved intent must
        // open MenuActivity.
        Intent fromNotification = shadowOf(shadowOf(notifications).getNotification(1110001).contentIntent).getSavedIntent();
        assertEquals(MenuActivity.class.getName(), fromNotification.getComponent().getClassName());
        // Opening the menu from it pays 20, shows "+20" in the Bonus Coins dialog and cancels the
        // notification.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent(fromNotification)).setup().get();
        Play.idle(500);
        assertEquals(20, Wallet.getCoins());
        assertEquals("+20", ((TextView) dialog(menu, "Bonus Coins").getDialog().findViewById(R.id.coinIcon)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(1110001));

        // A second open within the day pays nothing and shows no bonus dialog.
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent(fromNotification)).setup().get();
        Play.idle(500);
        assertEquals(20, Wallet.getCoins());
        assertNull(dialog(menu, "Bonus Coins"));

        SharedPreferences prefs = Play.context().getSharedPreferences(Play.PREFS, 0);
        String key = "com.dralavia.connections.LAST_REWARDED_TIME";
        // Moves the stored last-reward time back 25 hours (25 × 3600 × 1000 = 90,000,000 ms), more
        // than a day, so the next open pays again: 20 + 20 = 40.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - 25 * 3600 * 1000L).commit();
        Robolectric.buildActivity(MenuActivity.class, new Intent(fromNotification)).setup();
        Play.idle(500);
        assertEquals(40, Wallet.getCoins());
    }

    @Test
    public void sharingALevelPaysOnce() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // Every solution is drawn by touch from a copy of the pool's list; 1500 ms of idling lets
        // the board notice the finished level and show LevelCompletedDialog.
        for (Connection solution : new ArrayList<>(SolutionsPool.getSolutions())) {
            Play.draw(activity.gameBoardView, solution);
        }
        Play.idle(1500);
        DialogFragment completed = dialog(activity, "LevelCompletedDialog");
        // Read after completion, so whatever finishing the level pays is kept out of the share
        // bonus being measured.
        int before = Wallet.getCoins();

        completed.getDialog().findViewById(R.id.shareToGetButton).performClick();
        Play.idle(500);
        assertEquals(before + 25, Wallet.getCoins());
        assertNotNull(dialog(activity, "RewardDialog"));

        // A second share pays nothing and toasts ALREADY_SHARED instead.
        completed.getDialog().findViewById(R.id.shareToGetButton).performClick();
        Play.idle(500);
        assertEquals(before + 25, Wallet.getCoins());
        assertEquals(activity.getString(R.string.ALREADY_SHARED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstalledPromotedGamePaysOnce() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The more-games list starts a store intent for the tapped game; its "id" query parameter
        // is the package name the install reward waits for.
        menu.findViewById(R.id.moreGamesButton).performClick();
        Play.idle(500);
        ListView games = (ListView) dialog(menu, "moreGamesDialog").getDialog().findViewById(R.id.moreGamesListView);
        games.performItemClick(games.getChildAt(0), 0, 0);
        Play.idle(200);
        Intent store = shadowOf(menu).getNextStartedActivity();
        String pkg = store.getData().getQueryParameter("id");

        // A game screen resumed before that package is installed pays nothing.
        ActivityController<GamePlayActivity> game =
                Robolectric.buildActivity(GamePlayActivity.class, Play.levelIntent("starter", 1)).setup();
        Play.idle(500);
        assertEquals(0, Wallet.getCoins());

        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        // Once the package is installed, a pause and resume of the game pays 50 and shows the
        // "installs" dialog.
        shadowOf(Play.context().getPackageManager()).installPackage(installed);
        game.pause().resume();
        Play.idle(500);
        assertEquals(50, Wallet.getCoins());
        assertNotNull(dialog(game.get(), "installs"));

        // Resuming again pays nothing more.
        game.pause().resume();
        Play.idle(200);
        assertEquals(50, Wallet.getCoins());

        SharedPreferences promo = Play.context().getSharedPreferences("housing_ad_pref_name", 0);
        // An unparseable stored promotion: the next resume removes the key and pays nothing.
        promo.edit().putString("CURRENT_GAME_FOR_INSTALL_PREF_TAG", "{broken").commit();
        game.pause().resume();
        assertFalse(promo.contains("CURRENT_GAME_FOR_INSTALL_PREF_TAG"));
        assertEquals(50, Wallet.getCoins());
    }
}
