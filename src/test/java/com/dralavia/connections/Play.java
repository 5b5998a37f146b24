/*
 * Static helpers the tests share to launch screens with the intents and preferences the app itself
 * uses, and to play a board by synthetic touch. idle stands in for both the clock and the display,
 * levelIntent and startLevel open a level, and draw, drag and touch turn board cells into screen
 * coordinates from the view's cell size and its private left offset.
 */
package com.dralavia.connections;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.Point;
import com.dralavia.connections.logic.loader.LevelLoader;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test helper: starts screens as the app starts them and plays a board by touch. */
public final class Play {
    /**
     * The app's shared preferences file, read and written by the tests.
     */
    public static final String PREFS = "com.dralavia.connections.SHARED_PREF_NAME";

    private Play() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper for that long and, as a display would, draws every shown window about
     * every 20 ms: the board checks for a solved level and steps its hint animation while drawing.
     */
    public static void idle(long millis) {
        // Runs in 20 ms steps, so a duration rounds up to the next step: 50 runs three steps, 60
        // ms; 0 runs none.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // Windows not yet laid out are skipped, as a bitmap cannot have zero width or
                // height.
                if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                    // The bitmap is only a throwaway target for the draw pass.
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /** The pack of that folder as LevelLoader lists it. */
    public static LevelPackInfo pack(String folder) throws Exception {
        // Linear search by folder name; a missing pack fails the test with that name instead of
        // returning null.
        for (LevelPackInfo info : LevelLoader.loadPackInfos(context())) {
            if (info.getFolder().equals(folder)) return info;
        }
        throw new AssertionError("no pack " + folder);
    }

    /** The intent the level pages start the game with; the tutorial is marked as seen. */
    public static Intent levelIntent(String folder, int level) throws Exception {
        // commit writes before the activity starts, so the game never opens its first-time
        // tutorial over the board.
        context().getSharedPreferences(PREFS, 0).edit()
                .putBoolean("com.dralavia.connections.IS_PUZZLE_MODE_FIRST_OPENED", true).commit();
        // The pack travels as Gson JSON in a string extra, beside the level number.
        return new Intent(context(), GamePlayActivity.class)
                .putExtra("com.dralavia.connections.LEVEL_PACK_INFO", new Gson().toJson(pack(folder)))
                .putExtra("level number", level);
    }

    public static GamePlayActivity startLevel(String folder, int level) throws Exception {
        // setup runs create through resume; 600 ms more lets the screen finish starting before
        // touches arrive.
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, levelIntent(folder, level)).setup().get();
        idle(600);
        return activity;
    }

    /** Touches the first cell and drags through the others, one move a cell, then lifts. */
    public static void drag(GameBoardView view, int[]... cells) {
        // Needs at least one cell; with exactly one, the touch goes down and up on the same cell.
        touch(view, MotionEvent.ACTION_DOWN, cells[0]);
        for (int i = 1; i < cells.length; i++) touch(view, MotionEvent.ACTION_MOVE, cells[i]);
        touch(view, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    /** Draws a solution by touch, from its first point to its last. */
    public static void draw(GameBoardView view, Connection solution) {
        // One cell per solution point, in path order, from the first point to the last.
        int[][] cells = new int[solution.getLength()][];
        for (int i = 0; i < cells.length; i++) {
            Point p = solution.getPoints().get(i);
            cells[i] = new int[]{p.getX(), p.getY()};
        }
        drag(view, cells);
    }

    /** Sends one touch event at the centre of a cell given as {row, column}. */
    public static void touch(GameBoardView view, int action, int[] cell) {
        float size = view.getCellSize();
        // Cell {row, column}: x adds the board's left offset, y has no top offset; with size 100
        // and offset 40, cell {2, 3} is touched at x = 40 + 3.5 × 100 = 390, y = 250.
        float x = offsetLeft(view) + (cell[1] + 0.5f) * size;
        float y = (cell[0] + 0.5f) * size;
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to MotionEvent's pool once dispatched.
        event.recycle();
    }

    private static float offsetLeft(GameBoardView view) {
        try {
            // offsetLeft is private to GameBoardView, so it is read by reflection; a missing field
            // fails the test as an AssertionError.
            Field field = GameBoardView.class.getDeclaredField("offsetLeft");
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
