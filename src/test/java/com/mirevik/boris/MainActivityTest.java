/*
 * Drives MainActivity under Robolectric: its gauges, quick-setting tiles, power-mode switch, tabs,
 * settings menu, back-button dialogs and device lookup. Battery, memory, settings, audio, Wi-Fi,
 * Bluetooth and AppOps state come from Robolectric shadows, and each test sets what it needs
 * before start() so the activity reads it on launch. Started activities and services are recorded
 * by the shadow application and taken off one at a time. Several tests therefore discard one
 * pending start right after start(), so the next one they take belongs to their own click.
 */
package com.mirevik.boris;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirevik.boris.data.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set anew in setUp, since every test gets its own application instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton keeps the first context it gets; each test has a new application.
        ReflectionHelpers.setStaticField(com.mirevik.boris.Utilities.Utils.class, "instance", null);
    }

    private MainActivity start() {
        // The package manager's launch intent is the same one a tap on the app icon sends.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling runs whatever onCreate and onResume posted to the main looper before a test reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void denyWriteSettings() {
        // Setting MODE_ERRORED for WRITE_SETTINGS makes Settings.System.canWrite report false for
        // this app.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStartsOnTheHomeScreen() {
        MainActivity activity = start();

        assertEquals("Super Power Saving Mode", text(activity, R.id.txtmode));
        assertTrue(activity.findViewById(R.id.circle_progress).isShown());
        assertTrue(activity.findViewById(R.id.imgbtnwifi).isShown());
    }

    @Test
    public void gaugesFollowBatteryAndStopAtFreeMemoryAndAppCount() throws Exception {
        // The values are only a ratio: 500 free of 1000 makes the memory gauge end at 50.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 500;
        memory.totalMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = start();
        CircleProgress circle = (CircleProgress) activity.findViewById(R.id.circle_progress);
        sendLevelAndWait(circle, 30);
        // A drop with the screen open: the circle goes on past 100 round to the new level.
        sendLevelAndWait(circle, 10);

        assertEquals(10, circle.getProgress());
        assertEquals(50, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
        // The process loader finds no Android app on the test host.
        assertEquals(0, ((DonutProgress) activity.findViewById(R.id.running_app_progress)).getProgress());
        // A phone's settings app shows the battery usage.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), new ResolveInfo());
        // The click is checked only through the action of the intent it starts.
        click(activity, R.id.circle_progress);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStarted().getAction());
    }

    @Test
    public void gaugesStopWhenTheHomeScreenCloses() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Built without a launch intent and closed right away, so the gauge timers are stopped
        // before they can take a step toward 40.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        CircleProgress circle = (CircleProgress) home.get().findViewById(R.id.circle_progress);
        home.pause().stop().destroy();
        // Two seconds of real time gives any timer still running a chance to post steps; a
        // progress of 0 shows that none arrived.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, circle.getProgress());
    }

    /**
     * Polls for up to 200 × 100 ms, about 20 s, until the circle reaches the level. The extra 500
     * ms lets any step posted after that point run too. If the level is never reached, the loop
     * simply ends and the caller's assertion fails.
     */
    private void sendLevelAndWait(CircleProgress circle, int level) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        for (int i = 0; i < 200 && circle.getProgress() != level; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modeLabelFollowsStoredMode() {
        // commit() writes synchronously, so the activity built next already reads mode 2; mode 3
        // below is read the same way.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mode", 2).commit();
        assertEquals(app.getString(R.string.Sleep_Mode), text(start(), R.id.txtmode));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mode", 3).commit();
        assertEquals(app.getString(R.string.Advanced_Customized_Mode), text(start(), R.id.txtmode));
    }

    @Test
    public void quickSettingsToggleAndCycle() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActivity activity = start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The starting Wi-Fi state is not fixed, so the test compares against its negation.
        boolean wifiOn = wifi.isWifiEnabled();
        click(activity, R.id.llwifi);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        // The state broadcast is sent by hand so the activity's receiver redraws the Wi-Fi icon.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wifiOn ? R.drawable.wifi_off : R.drawable.wifi_on, shadowOf(
                ((ImageView) activity.findViewById(R.id.imgbtnwifi)).getDrawable()).getCreatedFromResId());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth set to off, the click has to enable it.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        click(activity, R.id.llbluetooth);
        assertTrue(bluetooth.isEnabled());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer cycles from normal to silent to vibrate. "sound_mode" then holds 1, the value
        // of RINGER_MODE_VIBRATE.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(activity, R.id.llSound);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        click(activity, R.id.llSound);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("sound_mode", -1));

        // The timeout goes from 600000 ms (10 min) to 1800000 ms (30 min), then wraps to 15000 ms
        // (15 s).
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        click(activity, R.id.llTimeout);
        assertEquals(1800000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        click(activity, R.id.llTimeout);
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
        // Called after the brightness setting changes, so that the activity has refreshed its
        // display views before the tile is clicked.
        activity.layout_view_display();
        click(activity, R.id.llbrightness);
        assertEquals(191, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // The window brightness follows the new value as a fraction: 191 / 255 ≈ 0.749, within
        // 0.001 of 0.75.
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Two more clicks go from 191 to 255, then wrap to 25.
        click(activity, R.id.llbrightness);
        click(activity, R.id.llbrightness);
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        click(activity, R.id.llgps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        click(activity, R.id.llFlightmode);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());
    }

    @Test
    @Config(qualifiers = "large")
    public void soundStepsTheVolumeOnLargeScreens() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MainActivity activity = start();
        // With the large qualifier, the sound tile steps the music and ring volumes instead of the
        // ringer mode: 0 → 2 → 4 → 7 → 0.
        int[] steps = {2, 4, 7, 0};
        for (int step : steps) {
            click(activity, R.id.llSound);
            assertEquals(step, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(step, audio.getStreamVolume(AudioManager.STREAM_RING));
        }
    }

    @Test
    public void timeoutAndBrightnessNeedTheWriteSettingsGrant() {
        // Without the grant, each tile opens the grant screen and leaves its setting unchanged.
        denyWriteSettings();
        MainActivity activity = start();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);

        click(activity, R.id.llTimeout);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        click(activity, R.id.llbrightness);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        // Brightness was never set in this test, so reading it returns the default of -1.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void powerModeSwitchTurnsAStoredModeOffThenOn() {
        // Switched on earlier, e.g. from the mode list: the first tap must switch it off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("modeflag", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity activity = start();
        // Services started while the activity launched are cleared, so the next service taken is
        // the one the click started.
        shadowOf(app).clearStartedServices();

        click(activity, R.id.imgbtnmodeon);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("modeflag", true));
        // Switching the mode off sets the ringer back to normal; switching it on again sets
        // vibrate.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(activity, R.id.imgbtnmodeon);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("modeflag", false));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // With the notification preference off, the third tap, which switches the mode off, stops
        // BatteryService instead of starting it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_notification), false).commit();
        click(activity, R.id.imgbtnmodeon);
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void powerModeSwitchWithoutGrantOpensGrantScreen() {
        denyWriteSettings();
        MainActivity activity = start();
        // Discards the start left over from the launch, so the next start taken is the one from
        // the click.
        nextStarted();

        click(activity, R.id.imgbtnmodeon);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        // Without the grant the switch stays off, so "modeflag" is still unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("modeflag", false));
    }

    @Test
    public void tabsAndButtonsOpenTheirScreens() {
        MainActivity activity = start();
        nextStarted();
        // The tabs and the screens they start are paired by index.
        int[] ids = {R.id.llCharge, R.id.llbatttery_Details, R.id.llMode, R.id.llTask_Killer, R.id.txtoptimize,
                R.id.imgbtnaboutus};
        Class<?>[] screens = {BT_Charge.class, BT_Details.class, BT_Mode_Setting_List.class, BT_Task_Killer.class,
                BT_Optimize_screen.class, AboutUS.class};
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void settingsMenuOpensItsItems() {
        MainActivity activity = start();
        nextStarted();
        // Menu positions 0 and 1 open screens and are compared by class name; positions 2 and 3
        // open links and are compared by their data string.
        String[] expected = {BT_Setting.class.getName(), AboutUS.class.getName(),
                app.getString(R.string.facebook_url), app.getString(R.string.twitter_url)};
        for (int i = 0; i < expected.length; i++) {
            chooseMenuItem(activity, i);
            Intent started = nextStarted();
            assertEquals(expected[i], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getDataString());
        }
        // Position 4 opens a dialog instead of starting anything.
        chooseMenuItem(activity, 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the menu popup from the settings button, then clicks a row by position, using the
     * position as the row id as well.
     */
    private static void chooseMenuItem(MainActivity activity, int position) {
        click(activity, R.id.imgbtnmodesetting);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(android.R.id.list);
        // When the popup's content has no android.R.id.list, the first ListView found by a
        // depth-first search is used instead.
        if (list == null) {
            list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        }
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null when the tree holds
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backAsksForRatingUntilRatedThenConfirmsExit() {
        MainActivity activity = start();
        nextStarted();

        // While "rated" is not stored, the first back press shows the rating dialog. Its positive
        // button opens the store page for this package and stores "rated", and the activity stays
        // open.
        activity.onBackPressed();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.play_rate_url, app.getPackageName()), nextStarted().getDataString());
        assertTrue(Utils.loadBoolean(app, "rated"));
        assertFalse(activity.isFinishing());

        // Once the app is rated, back shows the exit confirmation instead, and its positive button
        // finishes the activity.
        activity.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you want to exit app.", exit.getContentView().getText().toString());
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedRatingClosesTheApp() {
        MainActivity activity = start();
        // Declining the rating finishes the activity without storing "rated".
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(Utils.loadBoolean(app, "rated"));
    }

    @Test
    public void homeScreenLoadsTheDeviceFigures() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("pixel 3");
        // Clearing the capacity makes start() look the device up again; the figures are stored as
        // strings, such as "2915" and "50".
        ConstantData.batterymAH = null;
        start();

        assertEquals("2915", ConstantData.batterymAH);
        assertEquals("50", ConstantData.music);
    }
}
