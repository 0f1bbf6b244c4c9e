/*
 * Drives a home-screen widget that shows the state of Wi-Fi, Bluetooth, GPS, airplane mode, mobile
 * data, sound and brightness, plus a battery percentage with a fill bar and a charging mark.
 * onUpdate builds a fresh RemoteViews into the static remoteViews, lets each toggle method set one
 * icon from the current system state, fills the battery views and wires every button to a
 * broadcast for AirplaneModeReceiver. While at least one widget is placed, onEnabled registers
 * this provider for battery broadcasts, so onReceive redraws only the battery views and merges
 * them into all placed widgets. On power connection, onReceive may also start a postback task and
 * open MainActivity. Screen size is worked out once and cached in preferences; it decides how the
 * sound icon is chosen.
 */
package com.mirevik.boris.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.mirevik.boris.MainActivity;
import com.mirevik.boris.R;
import com.mirevik.boris.Utils;
import com.mirevik.boris.postback.GrabMobPostBacks;

import java.lang.reflect.Method;

/**
 * Implementation of App Widget functionality.
 */

public class MainWidget extends AppWidgetProvider {
    /**
     * Action strings set on the click intents that onUpdate sends to AirplaneModeReceiver. This
     * one is attached to the battery percentage text.
     */
    public static final String ACTION_WIDGET_BATTERYSTATUS = "ActionReceiverBatteryStatus";

    /**
     * Each of these names one widget button. Because the intents differ by action, each button
     * gets its own PendingIntent even though all share request code 0.
     */
    public static final String ACTION_WIDGET_WIFI = "ActionReceiverWifi";
    public static final String ACTION_WIDGET_BLUETOOTH = "ActionReceiverBluetooth";
    public static final String ACTION_WIDGET_AIRPLANE = "ActionReceiverAirplane";
    public static final String ACTION_WIDGET_DATA = "ActionReceiverData";
    public static final String ACTION_WIDGET_GPS = "ActionReceiverGPS";
    public static final String ACTION_WIDGET_SOUND = "ActionReceiverSound";
    public static final String ACTION_WIDGET_BRIGHTNESS = "ActionReceiverBrightness";
    public static final String ACTION_WIDGET_HOTSPOT = "ActionReceiverHotspot";
    private static final String TAG = "MainWidget";
    /**
     * Shared by onUpdate, the toggle methods, getBatteryLevel and onReceive. Each of them writes
     * into whatever RemoteViews was assigned last, so it must be created before any of them run.
     */
    public static RemoteViews remoteViews;
    /**
     * Holds the provider instance registered in onEnabled, so that onDisabled can unregister the
     * same object. It is static so the reference is kept across provider instances.
     */
    private static BroadcastReceiver registeredReceiver = null;
    /**
     * Battery percentage from level * 100 / scale, for example level 45 and scale 100 give 45.
     */
    private int currentPercent;

    private Intent serviceIntent;
    private boolean serviceRunning;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Cached screen-size class from isTablet, from 1 (small) to 4 (xlarge). A stored 0 means it
     * has not been computed yet.
     */
    private int devicesize_flag;
    private AudioManager audio_mngr;
    /**
     * Holds a music volume on the tablet branch of togglesound and a ringer mode otherwise, so its
     * meaning depends on devicesize_flag.
     */
    private int sound_mode;
    private boolean gps_enabled = false;
    private boolean flightmode_enable = false;
    /**
     * Default brightness, also used when the setting cannot be read; 25 maps to the brightness_off
     * icon.
     */
    private int curBrightnessValue = 25;

    private AirplaneModeReceiver battery_status_changes;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The default preferences hold the cached devicesize_flag. onReceive reads its charging
        // options from the same store.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        editor = preferences.edit();
        devicesize_flag = preferences.getInt("devicesize_flag", 0);

        // Runs only on the first update. isTablet never returns 0, so once the value is stored
        // this branch is skipped.
        if (devicesize_flag == 0) {
            devicesize_flag = isTablet(context);
            editor.putInt("devicesize_flag", devicesize_flag);
            editor.apply();
        }
        // Each update starts from a fresh layout, so icons left over from an earlier RemoteViews
        // cannot carry over.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_options);

        // Each toggle call reads one system setting and sets only its own button's icon. None of
        // them depends on another, so their order does not matter.
        toggleWifi(context, remoteViews);
        togglebluetooth(context, remoteViews);
        toggleGPS(context, remoteViews);
        toggleFlight_mode(context, remoteViews);
        toggledata(context, remoteViews);
        togglesound(context, remoteViews);
        togglebrightness(context, remoteViews);

        /* battery charge level */
        getBatteryLevel(context);

        Intent active = new Intent(context, AirplaneModeReceiver.class);
        active.setAction(ACTION_WIDGET_AIRPLANE);
        // Flags 0 means an existing matching PendingIntent is reused as it is. The explicit
        // component and distinct action keep this one apart from the other buttons.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnFlightmode, actionPendingIntent);

        Intent active1 = new Intent(context, AirplaneModeReceiver.class);
        active1.setAction(ACTION_WIDGET_WIFI);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnwifi, actionPendingIntent);

        Intent active2 = new Intent(context, AirplaneModeReceiver.class);
        active2.setAction(ACTION_WIDGET_BLUETOOTH);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active2, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnbluetooth, actionPendingIntent);

        Intent active3 = new Intent(context, AirplaneModeReceiver.class);
        active3.setAction(ACTION_WIDGET_DATA);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active3, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnData, actionPendingIntent);

        Intent active4 = new Intent(context, AirplaneModeReceiver.class);
        active4.setAction(ACTION_WIDGET_GPS);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active4, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtngps, actionPendingIntent);

        Intent active5 = new Intent(context, AirplaneModeReceiver.class);
        active5.setAction(ACTION_WIDGET_SOUND);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active5, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnSound, actionPendingIntent);

        Intent active6 = new Intent(context, AirplaneModeReceiver.class);
        active6.setAction(ACTION_WIDGET_BRIGHTNESS);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active6, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnbrightness, actionPendingIntent);

        Intent active7 = new Intent(context, AirplaneModeReceiver.class);
        active7.setAction(ACTION_WIDGET_BATTERYSTATUS);
        actionPendingIntent = PendingIntent.getBroadcast(context, 0, active7, 0);
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, actionPendingIntent);
        // A full update, which replaces the widgets' views with these views and click handlers.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // On power connection, Utils.dailyChargeReport decides whether to start the charge_device
        // postback. After that, the app may open.
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            if (Utils.dailyChargeReport(context)) {
                Log.d("Test", "post back - charge device");
                new GrabMobPostBacks(context).execute("charge_device");
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // MainActivity opens only when Start_App_on_Charging is true (default true) and
            // connecting_plug is false (default false). With neither preference ever set, the app
            // opens.
            if (preferences.getBoolean("Start_App_on_Charging", true)
                    && !preferences.getBoolean("connecting_plug", false)) {
                Intent plug_contentIntent = new Intent(context, MainActivity.class);
                // A receiver has no activity task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                plug_contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(plug_contentIntent);
            }
        }

        // Rebuilt on every broadcast. Only the battery views below are filled in here, and they
        // are merged into the placed widgets, whose other views and click handlers stay.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_wifi_options);
        // For any other action no views are set, so the partial update below merges an empty
        // change.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            // Rejects missing extras (-1) and a zero scale, which would divide by zero. A level of
            // 0 is skipped too, so at 0% the text and bar keep their previous values.
            if (level != -1 && scale != -1 && (level != 0 && scale != 0)) {
                currentPercent = ((level * 100) / scale);
                remoteViews.setTextViewText(R.id.txtbattery_text, currentPercent + "%");

                // The fill bar is at most 97 px wide and 60 px tall. At 90% it is 90 * 97 / 100 =
                // 87 px, and integer division rounds down; at 1% it is raised to 1 px, because
                // createBitmap rejects a width of 0.
                int img_widht = Math.max(1, (currentPercent * 97) / 100);
                Bitmap image = Bitmap.createBitmap(img_widht, 60, Bitmap.Config.ARGB_8888);
                image.eraseColor(ContextCompat.getColor(context, R.color.background_color_accent));
                remoteViews.setImageViewBitmap(R.id.imgfill, image);

                // FULL counts like CHARGING, so the charging mark stays visible on a full battery.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
                }
            }
        }

        // Updates every placed instance of this widget through its component's ids, since no
        // widget ids arrive with a plain broadcast.
        ComponentName componentName = new ComponentName(context, MainWidget.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Merges only the battery views set above. This runs before super.onReceive, so on a
        // standard widget update the full rebuild in onUpdate comes after it.
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
        // Hands the standard widget actions to onUpdate, onEnabled or onDisabled. For other
        // actions it does nothing.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "Registering BatteryLine broadcast receiver...");
        // Registering on the application context keeps the registration alive beyond this call.
        // Because ACTION_BATTERY_CHANGED is sticky, the current battery state reaches onReceive
        // straight away.
        registeredReceiver = this;
        context.getApplicationContext().registerReceiver(registeredReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "Cleaning up Battery Line...");
        // Skips the call when nothing was registered. The finally block clears the reference even
        // if unregistering throws, so a second disable call does nothing.
        if (registeredReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(registeredReceiver);
            } catch (Exception e) {
                Log.d(TAG, "Unable to deregister broadcast receiver: " + e);
            } finally {
                registeredReceiver = null;
            }
        }

    }

    public void getBatteryLevel(Context context) {
        // With a null receiver, registerReceiver only returns the last sticky battery intent and
        // registers nothing. The keys read below are the string values of the BatteryManager
        // level, scale and status extras.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        int status = batteryIntent.getIntExtra("status", 0);

        Log.e(" main widget level", level + "");
        Log.e(" main widget scale", scale + "");

        // Uses the same guard and drawing as the battery branch of onReceive. Here the views are
        // written into the RemoteViews that onUpdate will send in full.
        if (level != -1 && scale != -1 && (level != 0 && scale != 0)) {
            currentPercent = ((level * 100) / scale);
            remoteViews.setTextViewText(R.id.txtbattery_text, currentPercent + "%");

            int img_widht = Math.max(1, (currentPercent * 97) / 100);
            Bitmap image = Bitmap.createBitmap(img_widht, 60, Bitmap.Config.ARGB_8888);
            image.eraseColor(ContextCompat.getColor(context, R.color.background_color_accent));
            remoteViews.setImageViewBitmap(R.id.imgfill, image);

            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
            }
        }
    }

    /**
     * Picks one of five icons from the 0–255 system brightness. Examples: 20 gives brightness_off,
     * 100 gives brightness_3, 200 gives brightness_5.
     */
    private void togglebrightness(Context context, RemoteViews remoteViews) {

        try {
            curBrightnessValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", curBrightnessValue + "");
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
            Log.e("SettingNotFoundExc", e1.toString());
            // Falls back to 25 so an unreadable setting shows the lowest icon.
            curBrightnessValue = 25;
        }

        // A value of 0, or one above 255, matches no branch and leaves the icon as the layout sets
        // it.
        if (curBrightnessValue != 0) {

            if (curBrightnessValue <= 25) {
                remoteViews.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_off);
            } else if (curBrightnessValue <= 63) {
                remoteViews.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_2);
            } else if (curBrightnessValue <= 127) {
                remoteViews.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_3);
            } else if (curBrightnessValue <= 191) {
                remoteViews.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_4);
            } else if (curBrightnessValue <= 255) {
                remoteViews.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_5);
            }
        }
    }


    /**
     * Large and xlarge screens (devicesize_flag 3 or 4) show the music stream volume. Smaller
     * screens show the ringer mode.
     */
    private void togglesound(Context context, RemoteViews remoteViews) {
        audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (devicesize_flag >= 3)   // get stream_music volume for tablet
        {
            sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume mapping: 0 or below gives sound_off, 1–2 gives sound_1, 7 and up gives
            // sound_3, and 3–6 fall through to sound_2. For example, volume 5 shows sound_2.
            if (sound_mode <= 0) {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_off);
            } else if (sound_mode <= 2) {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_1);
            } else if (sound_mode > 4 && sound_mode >= 7) {
                if (sound_mode >= 7) {
                    remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_3);
                }
            } else {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_2);
            }
        } else {
            // Only the three ringer modes are handled. Any other value leaves the icon unchanged.
            sound_mode = audio_mngr.getRingerMode();   // get device sound mode
            if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_off);
            } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.vibrate_on);
            } else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                remoteViews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_3);
            }
        }
    }

    /**
     * Reads the mobile-data setting by calling getMobileDataEnabled on the ConnectivityManager
     * through reflection. The method is looked up on the manager's runtime class.
     */
    private void toggledata(Context context, RemoteViews remoteViews) {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            // Lets the method be invoked even when it is not public.
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
            if (mobileDataEnabled) {
                remoteViews.setImageViewResource(R.id.imgbtnData, R.drawable.data_on);
            } else {
                remoteViews.setImageViewResource(R.id.imgbtnData, R.drawable.data_off);
            }
            Log.e("mobileDataEnabled", mobileDataEnabled + "");
        } catch (Exception e) {
            // Any failure in the lookup or the call, including a null result, shows data_off.
            remoteViews.setImageViewResource(R.id.imgbtnData, R.drawable.data_off);
        }
    }

    private void toggleWifi(Context context, RemoteViews remoteViews) {
        // The application context is used to get the Wi-Fi service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isEnabled = wifi.isWifiEnabled();

        if (isEnabled) {
            remoteViews.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi_on);
        } else {
            remoteViews.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi_off);
        }
    }

    private void togglebluetooth(Context context, RemoteViews remoteViews) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on a device without Bluetooth. That case shows
        // bluetooth_off.
        if (mBluetoothAdapter != null) {
            boolean isEnabled = (mBluetoothAdapter.isEnabled()) ? true : false;

            if (isEnabled) {
                remoteViews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooth_on);
            } else {
                remoteViews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooth_off);
            }

        } else {
            remoteViews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooth_off);
        }
    }

    @SuppressLint("NewApi")
    private void toggleFlight_mode(Context context, RemoteViews remoteViews) {
        int airplane_mode_flag = 0;
        try {
            // The airplane-mode setting lives in Settings.System before API 17 and in
            // Settings.Global from API 17 on. The version check picks the right table, and
            // @SuppressLint covers the newer call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                airplane_mode_flag = Settings.System
                        .getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                flightmode_enable = (airplane_mode_flag == 1) ? true : false;
            } else {
                airplane_mode_flag = Settings.Global
                        .getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
                // Only the value 1 counts as on. A missing setting reads as the default 0.
                flightmode_enable = (airplane_mode_flag == 1) ? true : false;
            }

            if (flightmode_enable) {
                remoteViews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.airplane_on);
            } else {
                remoteViews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.airplane_off);
            }
            Log.e("flightmode_enable", flightmode_enable + "");
        } catch (Exception e) {
            // If the setting cannot be read, the icon shows airplane mode as off.
            remoteViews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.airplane_off);
        }
    }

    /**
     * Shows whether the GPS provider is enabled, not whether a location fix exists.
     */
    private void toggleGPS(Context context, RemoteViews remoteViews) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("on activity result", gps_enabled + "");
        if (gps_enabled) {
            remoteViews.setImageViewResource(R.id.imgbtngps, R.drawable.location_on);
        } else {
            remoteViews.setImageViewResource(R.id.imgbtngps, R.drawable.location_off);
        }
    }

    /**
     * Maps the screen-size bits of the configuration to 1 (small), 2 (normal), 3 (large) or 4
     * (xlarge). The masked value equals at most one size constant.
     */
    public int isTablet(Context context) {
        Log.e("screenLayout", context.getResources().getConfiguration().screenLayout + "");
        Log.e("SCREENLAYOUT_SIZE_MASK", Configuration.SCREENLAYOUT_SIZE_MASK + "");
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        Log.e("xlarge", xlarge + "");
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.e("large", large + "");
        boolean nrml = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Log.e("nrml", nrml + "");
        boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
        Log.e("small", small + "");

        // An undefined size matches no flag and keeps 2, so it is handled like a normal screen. A
        // large screen gives 3, which togglesound treats as a tablet.
        int devicesize = 2;
        if (small) {
            devicesize = 1;
        }
        if (nrml) {
            devicesize = 2;
        }
        if (large) {
            devicesize = 3;
        }
        if (xlarge) {
            devicesize = 4;
        }
        return devicesize;
    }
}
