/*
 * Keeps the chosen background in static state for the whole process and maps it to one of three
 * themes, from which every other getter picks a drawable or a colour. init must run first: it sets
 * prefs and reads the saved mode through loadSavedBackground, and only after that do the getters
 * reflect the player's choice. Every per-theme array is indexed by the ThemeType ordinal, so all
 * lookups depend on background staying within 1..6. applyTheme walks a whole view tree and
 * recolours its plain text views.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

/**
 * The chosen background (1..6, saved by BackgroundChooserDialog under the mode key, 0 meaning a
 * random one) and the theme it belongs to: backgrounds 1-2 are LIGHT, 3-4 PURPLE, 5-6 DARK. Each
 * theme has its own level, pack and sound drawables.
 */
public class ThemeManager {

    /**
     * Declaration order matters: each ordinal indexes the per-theme arrays below, so LIGHT, PURPLE
     * and DARK must stay in the same order as their rows.
     */
    public enum ThemeType {
        LIGHT, PURPLE, DARK
    }

    private static final String MODE_KEY = "com.dralavia.connections.bg.background.mode";

    /**
     * Background n sits at index n - 1; the array length, 6, bounds both the valid saved modes and
     * the random range.
     */
    private static final int[] BACKGROUNDS = {
            R.drawable.theme_background_1, R.drawable.theme_background_2, R.drawable.theme_background_3,
            R.drawable.theme_background_4, R.drawable.theme_background_5, R.drawable.theme_background_6
    };

    /** Per theme (LIGHT, PURPLE, DARK): done, current and locked level. */
    private static final int[][] LEVEL_DRAWABLES = {
            {R.drawable.theme_level_0_light, R.drawable.theme_level_1_light, R.drawable.theme_level_2_light},
            {R.drawable.theme_level_0_purple, R.drawable.theme_level_1_purple, R.drawable.theme_level_2_purple},
            {R.drawable.theme_level_0_dark, R.drawable.theme_level_1_dark, R.drawable.theme_level_2_dark}
    };

    /** Per theme: a pack row by difficulty 0..2. */
    private static final int[][] PACK_DRAWABLES = {
            {R.drawable.theme_pack_0_light, R.drawable.theme_pack_1_light, R.drawable.theme_pack_2_light},
            {R.drawable.theme_pack_0_purple, R.drawable.theme_pack_1_purple, R.drawable.theme_pack_2_purple},
            {R.drawable.theme_pack_0_dark, R.drawable.theme_pack_1_dark, R.drawable.theme_pack_2_dark}
    };

    private static final int[] PRO_DRAWABLES = {
            R.drawable.theme_pack_pro_light, R.drawable.theme_pack_pro_purple, R.drawable.theme_pack_pro_dark
    };

    private static final int[] SOUND_ON_DRAWABLES = {
            R.drawable.theme_sound_on_light, R.drawable.theme_sound_on_purple, R.drawable.theme_sound_on_dark
    };

    private static final int[] SOUND_OFF_DRAWABLES = {
            R.drawable.theme_sound_off_light, R.drawable.theme_sound_off_purple, R.drawable.theme_sound_off_dark
    };

    /**
     * Colour resources in ThemeType order, read by applyTheme.
     */
    private static final int[] TEXT_COLORS = {
            R.color.text_color, R.color.text_color_p, R.color.text_color_dark
    };

    /**
     * One generator serves every random pick; a pick lasts until loadSavedBackground runs again.
     */
    private static final Random random = new Random();
    private static SharedPreferences prefs;
    /** 1..6; the first background until init has read the saved choice. */
    private static int background = 1;
    /**
     * Set by the first load, so that init can tell a random choice already made from none at all.
     */
    private static boolean loaded = false;

    /**
     * Reads the saved background. A random pick is kept for the rest of the run, so every screen
     * shows the same one.
     */
    public static void init(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        // A fixed saved mode (nonzero) is read again on each init so that a new choice shows up at
        // once; with mode 0 only the first init picks, so a random 4 stays 4 on every later
        // screen.
        if (!loaded || prefs.getInt(MODE_KEY, 0) != 0) {
            loadSavedBackground();
        }
    }

    /**
     * Applies the saved mode: 1..6 picks that background, 0 (or anything else) a random one.
     */
    public static void loadSavedBackground() {
        int mode = prefs.getInt(MODE_KEY, 0);
        // Example: mode 3 gives 3; mode 0 or 9 gives nextInt(6) + 1, which is always 1..6. Needs
        // prefs, so init must already have run.
        background = mode >= 1 && mode <= BACKGROUNDS.length ? mode : random.nextInt(BACKGROUNDS.length) + 1;
        loaded = true;
    }

    /**
     * The current background's number, 1..6.
     */
    public static int getThemeId() {
        return background;
    }

    public static ThemeType getThemeType() {
        // Two backgrounds per theme: 1 and 2 give 0/2 and 1/2, both 0, LIGHT; 4 gives 3/2 = 1,
        // PURPLE; 6 gives 5/2 = 2, DARK.
        return ThemeType.values()[(background - 1) / 2];
    }

    public static Drawable getBackground(Context context) {
        // Loads the drawable afresh from the given context on every call.
        return context.getDrawable(BACKGROUNDS[background - 1]);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Gives every text under the view the theme's text colour. Buttons keep theirs, since their
     * text sits on their own drawable.
     */
    public static void applyTheme(View view) {
        // Recurses depth first through the groups; a group's own colours are left unchanged.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof Button)) {
            ((TextView) view).setTextColor(view.getResources().getColor(TEXT_COLORS[getThemeType().ordinal()], null));
        }
    }

    public static int getSoundOnBackground() {
        return SOUND_ON_DRAWABLES[getThemeType().ordinal()];
    }

    public static int getSoundOffBackground() {
        return SOUND_OFF_DRAWABLES[getThemeType().ordinal()];
    }

    /**
     * 0 a completed level, 1 the level to play next, 2 a locked level.
     */
    public static int getLevelDrawable(int state) {
        // state picks the column; a value outside 0..2 throws ArrayIndexOutOfBoundsException.
        return LEVEL_DRAWABLES[getThemeType().ordinal()][state];
    }

    public static int getProDrawable() {
        return PRO_DRAWABLES[getThemeType().ordinal()];
    }

    /**
     * A pack row's drawable by the pack's difficulty, 0..2.
     */
    public static int getPackDrawable(int order) {
        // Indexed the same way as getLevelDrawable, with order as the column.
        return PACK_DRAWABLES[getThemeType().ordinal()][order];
    }
}
