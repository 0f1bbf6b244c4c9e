/*
 * Dispatches each widget button by its broadcast action. Wi-Fi, Bluetooth and mobile data are
 * switched to the opposite of their current state. Airplane mode, location and the battery status
 * open a screen in a new task. Sound and brightness step through fixed cycles. Whatever the
 * action, even one that matches no branch, every placed MainWidget is then rebuilt through
 * onUpdate, so the icons show the state the action left behind. The only state shared across calls
 * is in system services, system settings and the default shared preferences.
 */
package com.mirevik.boris.widget;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.mirevik.boris.MainActivity;
import com.mirevik.boris.data.ConstantData;

/**
 * Receives the buttons of MainWidget. Each action does what the same control does on the home
 * screen (MainActivity.layout_for_options), then the widget is redrawn from the new state.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison starts from the constant, so a null action matches no branch and goes
        // straight to the redraw.
        String action = intent.getAction();
        if (MainWidget.ACTION_WIDGET_WIFI.equals(action)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The new value is the negation of the value read just before, so repeated taps
            // alternate between on and off.
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        } else if (MainWidget.ACTION_WIDGET_BLUETOOTH.equals(action)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth; the tap then changes
            // nothing but the widget is still redrawn.
            if (adapter != null) {
                // Every state other than STATE_ON, including the transient turning-on and
                // turning-off states, leads to enable().
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    adapter.disable();
                } else {
                    adapter.enable();
                }
            }
        } else if (MainWidget.ACTION_WIDGET_DATA.equals(action)) {
            // The current mobile data state is read through ConstantData and its negation is
            // passed back, the same toggle pattern as Wi-Fi.
            ConstantData.turnOnDataConnection(!ConstantData.mobiledata_enable_disable(context), context);
        } else if (MainWidget.ACTION_WIDGET_AIRPLANE.equals(action)) {
            // Airplane mode and location are not switched here; the matching system settings
            // screen opens instead.
            startScreen(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        } else if (MainWidget.ACTION_WIDGET_GPS.equals(action)) {
            startScreen(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (MainWidget.ACTION_WIDGET_SOUND.equals(action)) {
            changeSound(context);
        } else if (MainWidget.ACTION_WIDGET_BRIGHTNESS.equals(action)) {
            changeBrightness(context);
        } else if (MainWidget.ACTION_WIDGET_BATTERYSTATUS.equals(action)) {
            startScreen(context, new Intent(context, MainActivity.class));
        }

        // Finds every instance of MainWidget placed on the home screen by its component; the array
        // is empty when none is placed.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, MainWidget.class));
        new MainWidget().onUpdate(context, manager, ids);
    }

    private static void startScreen(Context context, Intent intent) {
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a non-activity context such as a
        // receiver's throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Large screens (flag 3 or more) step the music and ring volume 7 or more to 0, 0 to 2, 1..2
     * to 4 and 3..6 to 7; smaller screens cycle the ringer normal, silent, vibrate and store it
     * as "sound_mode".
     */
    private static void changeSound(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no stored "devicesize_flag" the default of 0 applies, so the ringer branch runs.
        if (preferences.getInt("devicesize_flag", 0) >= 3) {
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, a volume of 5 is neither 7 or more nor 2 or less, so it becomes 7; a
            // negative reading counts as 0 and becomes 2.
            int next = volume >= 7 ? 0 : volume <= 0 ? 2 : volume <= 2 ? 4 : 7;
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, next, 0);
            // The ring stream gets the same value as music, whatever its own previous level, so
            // the two streams stay in step.
            audio.setStreamVolume(AudioManager.STREAM_RING, next, 0);
        } else {
            int mode = audio.getRingerMode();
            // Vibrate, or any other mode that is neither normal nor silent, returns to normal.
            int next = mode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_SILENT
                    : mode == AudioManager.RINGER_MODE_SILENT ? AudioManager.RINGER_MODE_VIBRATE
                    : AudioManager.RINGER_MODE_NORMAL;
            audio.setRingerMode(next);
            // apply() writes in the background, so a read from another process right after may
            // still see the old mode.
            preferences.edit().putInt("sound_mode", next).apply();
        }
    }

    /**
     * Steps the system brightness 25, 63, 127, 191, 255 and back to 25, reading the current step
     * as the home screen does. From API 23 this needs the write-settings grant; without it the
     * grant screen opens.
     */
    private static void changeBrightness(Context context) {
        // The SDK check is evaluated first, so canWrite, which exists only from API 23, is not
        // called on older versions. When the grant screen opens, this tap leaves the brightness
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            startScreen(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
            return;
        }
        // An unset brightness reads as 25 and so becomes 63. A value between steps moves to the
        // step after its band: 40 is above 25 but at most 63, so it becomes 127.
        int current = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 25);
        int next;
        if (current <= 25) {
            next = 63;
        } else if (current <= 63) {
            next = 127;
        } else if (current <= 127) {
            next = 191;
        } else if (current <= 191) {
            next = 255;
        } else {
            next = 25;
        }
        // Only the system setting changes here; the brightness of a window that is already open is
        // not touched by this receiver.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, next);
    }
}
