/*
 * Starts the home screen under Robolectric with a fixed device state. A sticky battery broadcast
 * reports 75 % charging over USB, memory is 1500 MiB free of 4000 MiB, and brightness and screen
 * timeout are set. All of this is in place before the activity is built, so its first readings
 * already see it. The test then lets real-time timer threads and the main looper advance together
 * for about ten seconds. Finally it prints every visible, non-empty text in the view tree and
 * renders the decor view to a PNG.
 */
package com.mirevik.boris;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a phone would (README: Start): prints what the home screen
 * shows and saves its picture to target/home-screen.png. Not a test of a job; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppLauncher {

    /**
     * The method asserts nothing; it is a test only so that the Robolectric runner starts it.
     */
    @Test
    public void start() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 75)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // Because the broadcast is sticky, a receiver registered later by the activity gets this
        // intent as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1500L << 20;
        // The long literal matters here: 4000 << 20 is 4,194,304,000, which overflows an int,
        // whereas 1500 << 20 (1,572,864,000) would still fit.
        memory.totalMem = 4000L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Every phone holds a screen brightness and timeout; Robolectric's settings start without them.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 127);
        // 60000 ms is a one-minute timeout.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        // setup() runs create, start, postCreate, resume and makes the activity visible; the
        // main/launcher intent matches a tap on the app icon.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The gauges step on java.util.Timer threads in real time, posting to the main looper.
        for (int i = 0; i < 100; i++) {
            // The sleep gives the Timer threads real time to run, and idleFor then moves the
            // paused main looper's clock forward by the same 100 ms so their posts run. 100 rounds
            // come to about 10 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the decor view has a width or height of 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE stops the walk for its
     * whole subtree, because its children cannot be on screen either.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
