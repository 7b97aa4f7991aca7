/*
 * Runs the app from its launcher screen against the school server and saves each screen the app
 * opens as a PNG. start() loops with next(): every screen is drawn from its decor view, and next()
 * idles the main looper until an activity intent is recorded, then builds that activity. The loop
 * and the server stop the first time no screen starts in time.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telnovel.myapplication.Activity.ActivityLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): the school-server stand-in on 127.0.0.1:${server.port} and the app in its host,
 * Robolectric. The launcher screen is created as Android creates it, the screens it then opens are followed, and
 * each is saved as a PNG under ${screens.dir}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(Integer.getInteger("server.port", 8080));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // has a size to draw.
        Activity screen = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        for (int n = 1; screen != null; n++) {
            // Files are numbered in the order the screens open, for example 1-ActivityLoading.png.
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            save(screen.getWindow().getDecorView(), png);
            System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + png);
            screen = next();
        }
        // The server is stopped only when the loop ends normally.
        server.stop();
    }

    /** The next screen the app opens within a few seconds, laid out; null when none opens. */
    private static Activity next() throws Exception {
        // Sixty rounds of 50 ms looper time plus 50 ms real sleep wait about three seconds; the
        // real sleep lets work on other threads, such as network replies, move on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The activity is built with the recorded intent, so it sees the extras it was
                // started with.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        return null;
    }

    private static void save(View view, File png) throws Exception {
        // The bitmap takes the laid-out size; at w360dp-h640dp-xhdpi that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
