/*
 * Keeps a battery notification and a charging sound going for as long as the service lives.
 * onCreate registers one receiver for battery changes and for power connection. Each battery
 * change becomes an ongoing notification under APP_ID that shows the percentage. A power
 * connection checks the preference and may play the default notification sound. onDestroy
 * unregisters the receiver and cancels that notification, so stopping the service leaves neither
 * behind.
 */
package com.mirevik.boris;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started and stopped by ConstantData.connectToBatteryService. While it runs it keeps the battery
 * status notification up to date, and when charging begins it plays the default notification
 * sound if BT_Setting's "sound" is on. widget.MainWidget opens the app on charging.
 */
public class BatteryService extends Service {

    /**
     * The notification id that MainActivity.removeServiceNotification cancels (its APP_ID).
     */
    private static final int APP_ID = 143;

    /**
     * Fetched in onCreate and used by both showNotification and onDestroy.
     */
    private NotificationManager notificationManager;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                onChargingStarted();
            } else {
                // The level is scaled to a percent because EXTRA_SCALE need not be 100: level 45
                // of scale 50 gives 45 * 100 / 50 = 90, and integer division rounds down.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                showNotification(level * 100 / scale);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after registering.
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        notificationManager.cancel(APP_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @SuppressWarnings("deprecation")
    private void showNotification(int percent) {
        Intent open = new Intent(this, MainActivity.class);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(percent + "%")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, 0))
                .build();
        // Posting again under the same id replaces the earlier notification, so each battery
        // change updates one entry instead of adding another.
        notificationManager.notify(APP_ID, notification);
    }

    private void onChargingStarted() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of true means the sound plays until the "sound" preference has been stored
        // as false.
        if (preferences.getBoolean("sound", true)) {
            Ringtone ringtone = RingtoneManager.getRingtone(this,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone gives null when it cannot open the sound, and then nothing plays.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
