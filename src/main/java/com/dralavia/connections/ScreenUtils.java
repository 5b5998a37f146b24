/*
 * init must run, usually in an activity's onCreate, before the getters here are used. Until then
 * width and height are 0 and density is 1, so every percentage gives 0 and every screen check
 * returns false. The values are static, so one init serves every screen until another init
 * overwrites them.
 */
package com.dralavia.connections;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics read by init from the window. Sizes are given as percentages of the screen width
 * or height, so layouts scale with the screen.
 */
public class ScreenUtils {

    /**
     * Pixels as the window reported them at init. They are not updated after a rotation until init
     * runs again.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float density = 1f;

    /**
     * Reads the window's size in pixels and its density. Every other size here comes from these.
     */
    public static void init(WindowManager windowManager) {
        DisplayMetrics metrics = readMetrics(windowManager);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    private static DisplayMetrics readMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * The given percentage of the screen width in pixels, e.g. 25 of 1080 gives 270.
     */
    public static int percentOfWidth(float percent) {
        // The cast truncates: 33.3 percent of 1080 is 359.64, which gives 359.
        return (int) (screenWidth * percent / 100f);
    }

    /**
     * The given percentage of the screen height in pixels, e.g. 10 of 1920 gives 192.
     */
    public static int percentOfHeight(float percent) {
        return (int) (screenHeight * percent / 100f);
    }

    /**
     * A text size scaled to the screen: the base size is meant for a 360 dp wide screen and grows
     * or shrinks with the width, e.g. 20 on a 411 dp wide screen gives 23. It reads the window
     * itself, so it works before init.
     */
    public static int getTextSize(WindowManager windowManager, float baseSize) {
        DisplayMetrics metrics = readMetrics(windowManager);
        float widthDp = metrics.widthPixels / metrics.density;
        // widthDp / 360 is the scale factor. On a 1080 px screen at density 3, widthDp is 360, so
        // the base size comes back unchanged.
        return Math.round(baseSize * widthDp / 360f);
    }

    /**
     * Width of the dialogs' bottom buttons panel as a percentage of the screen width: all of it.
     */
    public static float getButtonsPanelWidth() {
        return 100f;
    }

    /**
     * A tablet's shorter side is at least 600 dp.
     */
    public static boolean isTablet() {
        // Example: 1200 x 1920 px at density 2 gives 600 dp, so it counts as a tablet; 1080 x 1920
        // px at density 3 gives 360 dp, so it does not.
        return Math.min(screenWidth, screenHeight) / density >= 600;
    }

    /**
     * Android's "large" size bucket: at least 640 x 480 dp.
     */
    public static boolean isLargeScreen() {
        // Compares the longer and shorter sides, so the answer is the same in portrait and
        // landscape.
        return Math.max(screenWidth, screenHeight) / density >= 640
                && Math.min(screenWidth, screenHeight) / density >= 480;
    }

    /**
     * Compact screens are short for their width: height less than 1.6 times the width (e.g. 4:3,
     * 3:2, 16:10).
     */
    public static boolean isCompactScreen() {
        // Example: for 1080 x 1920, 1920 < 1728 is false, so the screen is not compact; for 1536 x
        // 2048, 2048 < 2457.6 holds, so it is compact.
        return screenHeight < 1.6f * screenWidth;
    }

    /**
     * Wide screens are at least 360 dp wide, enough room for the largest boards.
     */
    public static boolean isWideScreen() {
        // Uses the current width only, so the result can change with orientation.
        return screenWidth / density >= 360;
    }
}
