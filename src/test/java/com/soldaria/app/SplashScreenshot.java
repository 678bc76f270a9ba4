/*
 * Renders the splash window after the app has run for a set time and saves the last frame as a
 * PNG. It uses the same paused-frame clock and repeat-count shadow as MainActivityTest. Frames are
 * drawn into one reused bitmap as the clock advances, and only the final frame is written.
 */
package com.soldaria.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command: runs MainActivity under Robolectric on a 1080x1920 screen, lets the app's
 * clock run 7.5 s with a frame drawn every 32 ms, and writes what the window shows to
 * target/splash.png. Run it with: mvn -B test -Dtest=SplashScreenshot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EndlessAnimatorShadow.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SplashScreenshot {

    @Test public void writeSplashPng() throws IOException {
        // Paused before the activity is built, so frames advance only through
        // MainActivityTest.run.
        ShadowChoreographer.setPaused(true);
        View window = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        MainActivityTest.run(100);
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // 235 rounds, t from 0 to 7488. Each run(32) is exactly 2 frames, so 7520 ms pass after
        // the first 112 ms.
        for (int t = 0; t < 7500; t += 32) {
            MainActivityTest.run(32);
            // Cleared to transparent on every round, because drawing composites over what the
            // bitmap already holds.
            frame.eraseColor(0);
            window.draw(new Canvas(frame));
        }
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/splash.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Splash screen written to " + png.getAbsolutePath());
    }
}
