/*
 * Captures, as an image file, the first menu a player sees after launch, reaching it through the
 * splash just as a device launch does rather than by opening the menu directly.
 */
package com.dralavia.connections;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: does the host's part of starting the game. It launches the launcher
 * activity as Android's launcher would, runs the main looper until the splash opens the menu,
 * starts that activity and writes what the menu shows, on a 360 x 640 dp phone screen, to a PNG
 * whose path it prints. Not part of the test run (the pom excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameStart {

    @Test
    public void start() throws Exception {
        // The same action and category a home screen sends to start an app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = null;
        // Polls up to 100 times in 100 ms steps, giving the splash up to 10 s of looper time, and
        // stops as soon as it has started an activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new IllegalStateException("the splash did not open the menu");
        // Built from the splash's own intent, so the menu gets whatever extras the splash passed.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
        // 500 ms lets the menu lay out and start its opening animations before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = menu.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Path from the start.png system property, target/menu.png by default, made absolute so
        // the printed path holds from any directory.
        File png = new File(System.getProperty("start.png", "target/menu.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Menu screenshot: " + png);
    }
}
