/*
 * Caches the display's width and height in pixels as static ints; until init first runs both read
 * 0, and MoreGamesDialog sizes its panel from them.
 */
package com.dralavia.connections.moregames;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size for MoreGamesDialog, read again on each menu start and resume.
 */
public final class MoreGamesScreen {
    private static int width;
    private static int height;

    private MoreGamesScreen() {
    }

    public static void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    static int getWidth() {
        return width;
    }

    static int getHeight() {
        return height;
    }
}
