/*
 * Checks the settings screen, BatteryService's battery notification, the service's reactions to
 * charging, and the About screen, by driving activities and the service under Robolectric. Screens
 * are reached the user's way: home is set up, the header gear opens a popup menu, its list item is
 * clicked, and the recorded intent builds the next activity. Service starts and stops, activity
 * starts, notifications and media players are read from what Robolectric records on the
 * application. The helpers pop those recorded queues, so each read sees only what happened since
 * the previous one.
 */
package com.mirevik.boris;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the battery status notification, start on charging, charging sound, About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    /**
     * prefs is the default shared preferences file, the one the app's screens read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void settingsShowStoredOptionsAndTapsFlipAndStoreThem() {
        // Only sound is stored; the other two options have nothing stored and still show ticked.
        prefs.edit().putBoolean("sound", false).commit();
        BT_Setting settings = openSettings(home().get());

        assertEquals(R.drawable.tick_on, tick(settings, R.id.imgStart_App_on_Charging));
        assertEquals(R.drawable.tick_on, tick(settings, R.id.imgBattery_Status_Notification));
        assertEquals(R.drawable.tick_off, tick(settings, R.id.imgCharging_sound));

        // Each row tap flips its option and stores it before the next line runs, with no looper
        // idle needed.
        settings.findViewById(R.id.llStart_App_on_Charging).performClick();
        settings.findViewById(R.id.llBattery_Status_Notification).performClick();
        settings.findViewById(R.id.llCharging_sound).performClick();

        assertFalse(prefs.getBoolean("Start_App_on_Charging", true));
        assertFalse(prefs.getBoolean("Battery_Status_Notification", true));
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals(R.drawable.tick_off, tick(settings, R.id.imgStart_App_on_Charging));
        assertEquals(R.drawable.tick_off, tick(settings, R.id.imgBattery_Status_Notification));
        assertEquals(R.drawable.tick_on, tick(settings, R.id.imgCharging_sound));
    }

    @Test
    public void notificationShowsLevelWhileOnAndGoesWhenTurnedOffInSettings() {
        // Sticky broadcast of level 75 on scale 100, read by the service on create; idle lets the
        // notification be posted.
        battery(75);
        ActivityController<MainActivity> home = home();
        // The service is built from the start that home's setup recorded, so this also requires
        // home to have started it.
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class,
                nextBatteryServiceIntent(true)).create();
        idle();
        assertEquals("75%", notificationText());
        // A later battery broadcast replaces the text of the same notification, id 143.
        battery(40);
        assertEquals("40%", notificationText());

        // Home is paused before the settings change and resumed after, so its resume sees the
        // option off and records a stop of the service.
        home.pause();
        BT_Setting settings = openSettings(home.get());
        settings.findViewById(R.id.llBattery_Status_Notification).performClick();
        home.resume();
        assertNotNull(nextBatteryServiceIntent(false));
        // A recorded stop does not destroy the shadow service, so it is destroyed by hand, which
        // must remove notification 143.
        service.destroy();
        assertNull(shadowOf(notificationManager()).getNotification(143));
    }

    @Test
    public void powerModeSwitchAlsoStartsOrStopsTheService() {
        MainActivity home = home().get();
        // Drains the start made by home's setup, so the next check sees only the stop.
        nextBatteryServiceIntent(true);
        // The option is turned off under the key held in R.string.pref_key_notification before the
        // mode switch is tapped.
        prefs.edit().putBoolean(app.getString(R.string.pref_key_notification), false).commit();
        home.findViewById(R.id.imgbtnmodeon).performClick();
        assertNotNull(nextBatteryServiceIntent(false));
    }

    @Test
    public void chargingOpensTheAppOnceOnlyWhileItIsClosedAndTheOptionIsOn() {
        // Created without an intent, so its reaction to power connected can be checked.
        Robolectric.buildService(BatteryService.class).create();
        ActivityController<MainActivity> home = home();
        // Drops any earlier recorded starts so the first count starts from zero.
        clearStartedActivities();
        powerConnected();
        // While home is alive the broadcast starts nothing; once home is destroyed one
        // MainActivity start is recorded; with the option stored off none is.
        assertEquals(0, startedActivities());

        home.pause().stop().destroy();
        powerConnected();
        assertEquals(1, startedActivities());

        prefs.edit().putBoolean("Start_App_on_Charging", false).commit();
        powerConnected();
        assertEquals(0, startedActivities());
    }

    @Test
    public void chargingPlaysTheNotificationSoundOnlyWhenOn() {
        // Set up before the service exists, so the create listener sees every player it makes.
        List<MediaPlayer> players = playersOfTheNotificationSound();
        Robolectric.buildService(BatteryService.class).create();
        powerConnected();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        prefs.edit().putBoolean("sound", false).commit();
        powerConnected();
        // With sound off, the next broadcast creates no second player.
        assertEquals(1, players.size());
    }

    @Test
    public void aboutOpensFromButtonAndMenuShowsItsTextAndClosesOnBack() {
        MainActivity home = home().get();
        home.findViewById(R.id.imgbtnaboutus).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUS.class.getName(), intent.getComponent().getClassName());
        AboutUS about = Robolectric.buildActivity(AboutUS.class, intent).setup().get();
        // The About text is looked for among all TextViews under the decor view, wherever the
        // layout puts it.
        assertTrue(texts(about.getWindow().getDecorView()).contains(app.getString(R.string.about_text)));
        about.onBackPressed();
        assertTrue(about.isFinishing());

        // Menu position 1 opens About as well.
        chooseMenuItem(home, 1);
        assertEquals(AboutUS.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private BT_Setting openSettings(MainActivity home) {
        // Position 0 of the gear menu is Settings.
        chooseMenuItem(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BT_Setting.class, intent).setup().get();
    }

    /** Taps the header's gear and the popup menu's item at that position (Settings, About us, ...). */
    private void chooseMenuItem(MainActivity home, int position) {
        home.findViewById(R.id.imgbtnmodesetting).performClick();
        idle();
        // The popup's content view is searched for its ListView; getLatestPopupWindow returns the
        // popup the gear just showed.
        ListView list = listIn(shadowOf(app).getLatestPopupWindow().getContentView());
        // performItemClick needs a row view; a fresh one from the adapter serves for the item
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first over children, returning the first ListView found, or null; for a view that
        // is not a ViewGroup the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Collects this view's text, then each child's texts in order, depth-first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static int tick(Activity activity, int id) {
        // Unlike the mode-list helper, the settings ticks are read from the image's drawable, not
        // its background.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The next recorded start (or stop) of BatteryService, skipping other services. */
    private Intent nextBatteryServiceIntent(boolean started) {
        Intent intent;
        do {
            // Pops starts or stops until one is for BatteryService; intents for other services are
            // consumed on the way, and null comes back when the queue runs dry.
            intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(BatteryService.class.getName()));
        return intent;
    }

    /** Counts and clears the recorded starts of MainActivity. */
    private int startedActivities() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Any recorded start that is not MainActivity fails the test.
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            count++;
        }
        return count;
    }

    private void clearStartedActivities() {
        // The empty body is intended: each condition check pops one start.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String notificationText() {
        Notification notification = shadowOf(notificationManager()).getNotification(143);
        // EXTRA_TEXT holds the level shown, such as 75%.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Lets the default notification sound be loaded and heard, and collects the players made for it. */
    private List<MediaPlayer> playersOfTheNotificationSound() {
        // Registers a 1000 ms duration with no preparation delay for the default notification
        // sound's URI, so the shadow player can load that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created after this point is added to the returned list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    private void battery(int level) {
        // Sticky, so a receiver registered later, such as the service on create, still receives
        // the last level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    /** Every receiver that the manifest or the app registers hears it. */
    private void powerConnected() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Runs the receivers that the broadcast queued on the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
