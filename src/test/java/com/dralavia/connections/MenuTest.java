/*
 * Checks through Robolectric that the launcher reaches the menu through the splash and that each
 * menu control opens its dialog and has its effect: theme, rating, leaderboard sign-in, invite, ad
 * consent and sound. Helpers start the menu, click a button and fetch the dialog it shows by tag,
 * pumping the looper through Play.idle so transitions and animations complete before asserting.
 * Static state that outlives one activity (the sign-in client, LeaderboardDialog's flag,
 * GameState's sound pool) is reset by reflection or by the app's own calls before a test depends
 * on it.
 */
package com.dralavia.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.SolutionsPool;
import com.dralavia.connections.dialogs.LeaderboardDialog;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The splash opening the menu, and what the menu's buttons open. Dialogs
 * are found by the tags MenuActivity shows them with.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void allowNotifications() {
        // A player who has allowed notifications: the menu then starts nothing to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static MenuActivity startMenu() {
        // Built with an explicit intent; 200 ms lets what the menu starts on creation run before a
        // test touches it.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(Play.context(), MenuActivity.class)).setup().get();
        Play.idle(200);
        return menu;
    }

    /** Clicks a menu button and returns the dialog shown under that tag. */
    private static DialogFragment open(MenuActivity menu, int buttonId, String tag) {
        menu.findViewById(buttonId).performClick();
        Play.idle(200);
        DialogFragment dialog = (DialogFragment) menu.getFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as message when nothing is shown under it.
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        // A longer wait than open(), so fades started by the click have finished when the test
        // reads alpha.
        Play.idle(600);
    }

    private static void clickButton(AlertDialog dialog, int which) {
        // which is a button constant such as AlertDialog.BUTTON_POSITIVE.
        dialog.getButton(which).performClick();
        Play.idle(100);
    }

    /** The alpha the view's current animation gives it now (1 without one). */
    private static float alpha(View view) {
        // A new Transformation has alpha 1, which stays when the view has no animation.
        Transformation t = new Transformation();
        if (view.getAnimation() != null) view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        return t.getAlpha();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Writes a private static field by reflection; the null target works because the field is
        // static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void theLauncherSplashRunsIntoTheMenuAndBackSkipsIt() {
        Intent launch = Play.context().getPackageManager().getLaunchIntentForPackage(Play.context().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // Shown, the splash animates through the looper: the logo falls (750 ms), then the company
        // name grows in (1200 ms) and its end opens the menu.
        long start = SystemClock.uptimeMillis();
        // Idling only 100 ms after setup, at least 1950 ms (750 + 1200) must still have passed on
        // the clock, so the menu is opened only after both animations.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Play.idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(SystemClock.uptimeMillis() - start >= 1950);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        // The shown menu runs its logo frame animation and has an animation set on the glow.
        assertTrue(((AnimationDrawable) menu.findViewById(R.id.logoImageView).getBackground()).isRunning());
        assertNotNull(menu.findViewById(R.id.logoNameGlow).getAnimation());

        // Back, before the splash has been drawn at all, opens the menu at once.
        SplashScreenActivity skipped = Robolectric.buildActivity(SplashScreenActivity.class, launch).create().start().resume().get();
        assertNull(shadowOf(skipped).getNextStartedActivity());
        skipped.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void fiveTapsOnTheTitleToastTheCopyright() {
        MenuActivity menu = startMenu();
        View title = menu.findViewById(R.id.titleTextView);
        for (int i = 0; i < 4; i++) title.performClick();
        assertNull(ShadowToast.getLatestToast());
        title.performClick();
        assertEquals(menu.getString(R.string.copyright_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenThemeIsSavedAndColoursTheMenu() {
        MenuActivity menu = startMenu();
        DialogFragment chooser = open(menu, R.id.backgroundChooseButton, "BackgroundChooserDialog");
        // radio5 saves mode 5 under that key and recolours the menu's background and title at
        // once.
        click(chooser, R.id.radio5);

        assertEquals(5, Play.context().getSharedPreferences(Play.PREFS, 0).getInt("com.dralavia.connections.bg.background.mode", -1));
        GradientDrawable background = (GradientDrawable) menu.findViewById(R.id.menu_activity_layout).getBackground();
        assertEquals(0xFF16213E, background.getColor().getDefaultColor());
        assertEquals(menu.getColor(R.color.text_color_dark), ((TextView) menu.findViewById(R.id.titleTextView)).getCurrentTextColor());

        // A newly started menu reads the saved mode and gets the same background.
        GradientDrawable reopened = (GradientDrawable) startMenu().findViewById(R.id.menu_activity_layout).getBackground();
        assertEquals(0xFF16213E, reopened.getColor().getDefaultColor());

        // The random-theme choice saves mode 0.
        click(chooser, R.id.randomTheme);
        assertEquals(0, Play.context().getSharedPreferences(Play.PREFS, 0).getInt("com.dralavia.connections.bg.background.mode", -1));
        click(chooser, R.id.closeButton);
        assertNull(menu.getFragmentManager().findFragmentByTag("BackgroundChooserDialog"));
    }

    @Test
    public void rateOpensTheStoreOrTheWebAndRecordsIt() {
        MenuActivity menu = startMenu();
        View play = menu.findViewById(R.id.playButton);
        SharedPreferences dialogs = menu.getSharedPreferences("com.dralavia.connections.DIALOGS_PREF_NAME", 0);
        DialogFragment rate = open(menu, R.id.ratingButton, "rateDialog");
        // The extra 600 ms lets the play button fade out fully while the rate dialog is shown.
        Play.idle(600);
        assertEquals(0f, alpha(play), 0.01f);
        // Not now starts nothing, leaves IS_RATE false and fades the play button back in.
        click(rate, R.id.notNowButton);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(dialogs.getBoolean("com.dralavia.connections.IS_RATE", false));
        assertEquals(1f, alpha(play), 0.01f);

        // Rate opens the store's market URI and records IS_RATE.
        click(open(menu, R.id.ratingButton, "rateDialog"), R.id.rateButton);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.dralavia.connections"), store.getData());
        assertTrue(dialogs.getBoolean("com.dralavia.connections.IS_RATE", false));
        assertEquals(1f, alpha(play), 0.01f);

        // Without a store app the page opens in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dralavia.connections"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(Play.context().getPackageManager()).addResolveInfoForIntent(web, browser);
        click(open(menu, R.id.ratingButton, "rateDialog"), R.id.rateButton);
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void leaderboardSignInIsRefusedUnlessSignedInThenSignsOut() throws Exception {
        // Clears signed-in state on all three sides, since these statics survive earlier tests.
        GoogleApiClient.setTestSignedIn(false);
        setStatic(Application.class, "googleApiClient", null);
        setStatic(LeaderboardDialog.class, "signedIn", false);
        MenuActivity menu = startMenu();
        DialogFragment leaderboard = open(menu, R.id.leaderBoardButton, "leaderBoardDialog");
        View signIn = leaderboard.getDialog().findViewById(R.id.signInButton);
        View signOut = leaderboard.getDialog().findViewById(R.id.signOutButton);
        // Signed out, the sign-out button is hidden.
        assertEquals(View.GONE, signOut.getVisibility());

        // Signed out, the leaderboard button asks to sign in, and the sign-in screen refuses.
        click(leaderboard, R.id.leaderBoardButton);
        Intent request = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        // A cancelled sign-in leaves both buttons as they were.
        shadowOf(menu).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());

        // With the client reporting signed in, an OK result swaps the buttons and the leaderboard
        // button now opens the scores screen.
        GoogleApiClient.setTestSignedIn(true);
        click(leaderboard, R.id.signInButton);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());
        click(leaderboard, R.id.leaderBoardButton);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shadowOf(menu).getNextStartedActivity().getAction());

        // Signing out shows sign-in again and clears the client's signed-in flag.
        click(leaderboard, R.id.signOutButton);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertFalse(GoogleApiClient.isTestSignedIn());

        // Signed in outside the dialog: a new dialog shows it, and the leaderboard opens without
        // sign-in.
        click(leaderboard, R.id.closeButton);
        // A dialog opened after signing in elsewhere shows the sign-out button at once.
        GoogleApiClient.setTestSignedIn(true);
        leaderboard = open(menu, R.id.leaderBoardButton, "leaderBoardDialog");
        assertEquals(View.VISIBLE, leaderboard.getDialog().findViewById(R.id.signOutButton).getVisibility());
        click(leaderboard, R.id.leaderBoardButton);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void theFacebookInviteReportsToItsCallback() {
        MenuActivity menu = startMenu();
        DialogFragment facebook = open(menu, R.id.fbButton, "fbDialog");
        click(facebook, R.id.inviteButton);
        // The invite is seen only through the log under tag "FA"; any one entry carrying both
        // parameters is enough.
        boolean invited = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            invited |= item.msg.contains("name=facebook") && item.msg.contains("action_type=invite");
        }
        assertTrue(invited);
        click(facebook, R.id.closeButton);
        assertNull(menu.getFragmentManager().findFragmentByTag("fbDialog"));
    }

    @Test
    public void theConsentChoiceDecidesWhetherAdsArePersonalised() {
        MenuActivity menu = startMenu();
        // Before any consent choice the settings button shows and ad requests ask for
        // non-personalised ads (npa "1").
        assertEquals(View.VISIBLE, menu.findViewById(R.id.settingsButtonRelativeLayout).getVisibility());
        assertEquals("1", ConsentManager.getAdRequest(menu).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // The form's positive button chooses personalised ads, its negative one non-personalised.
        ConsentStatus[] choices = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED};
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        // Each round opens the consent form from settings, passes its first dialog with the
        // positive button, then chooses with buttons[i]; the saved status must match choices[i].
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.settingsButton).performClick();
            Play.idle(100);
            clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            clickButton(ShadowAlertDialog.getLatestAlertDialog(), buttons[i]);
            assertEquals(choices[i], com.google.ads.consent.ConsentInformation.getInstance(menu).getConsentStatus());
            Bundle extras = ConsentManager.getAdRequest(menu).getNetworkExtrasBundle(AdMobAdapter.class);
            // A missing extras bundle counts as no npa, which is what personalised ads expect.
            assertEquals(i == 0 ? null : "1", extras == null ? null : extras.getString("npa"));
        }
    }

    @Test
    public void soundPlaysWhileOnAndItsSettingSurvivesARestart() throws Exception {
        // Releases GameState's static sound state so the menu started next creates a fresh pool.
        GameState.release();
        startMenu();
        // The private static pool is read by reflection so its shadow can report which sounds
        // played.
        Field poolField = GameState.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(null);
        ActivityController<GamePlayActivity> game = Robolectric.buildActivity(GamePlayActivity.class, Play.levelIntent("starter", 1)).setup();
        Play.idle(600);
        Connection[] solutions = SolutionsPool.getSolutions().toArray(new Connection[0]);
        Play.draw(game.get().gameBoardView, solutions[0]);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.connection_sound));
        Wallet.addCoins(5);
        // refreshCoins after a balance change plays the coin sound.
        game.get().refreshCoins();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.coins_sound));

        shadowOf(pool).clearPlayed();
        // The sound button turns sound off, so the next connection is silent.
        game.get().findViewById(R.id.soundButton).performClick();
        Play.draw(game.get().gameBoardView, solutions[1]);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.connection_sound));
        game.pause();

        // Pausing saved the off setting; forcing sound on in memory and starting a new menu must
        // reload the saved off.
        GameState.setSoundOn(true);
        startMenu();
        assertFalse(GameState.isSoundOn());
    }
}
