/*
 * Started service that keeps the battery widget current. onStart loads preferences and registers a
 * receiver for battery changes. Each broadcast recomputes the percentage and charging status,
 * updates plug_flag when the start flag is set, and rebuilds the widget's views. The static
 * isRunning flag is set in onStart and cleared in onDestroy. Preferences must be loaded before the
 * receiver runs, because the receiver reads them.
 */
package com.mirevik.boris;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class widget_Battery_Service extends Service {

    private int currentPercent = 0;
    private int status = 0;
    private boolean startbooleanflag;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private int modeprefdata;
    private boolean modebooleanflag;

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to level 0 and scale 100, which gives 0%.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            Log.d("BATTERY_STAT", intent.getClass().getName());
            status = intent.getIntExtra("status", 0);
            Log.e("status", "" + status);
            Log.e("level", "" + level);
            Log.e("scale", "" + scale);

            startbooleanflag = preferences.getBoolean("startflag", false);
            Log.e("startbooleanflag", "" + startbooleanflag);
            // When the start flag is set, plug_flag ends up false while charging or full and true
            // otherwise, whatever its previous value.
            if (startbooleanflag) {

                if (plug_flag) {
                    if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                        Log.e("call if plug_flag", "" + plug_flag);
                        plug_flag = false;
                    } else {
                        Log.e("call else plug_flag", "" + plug_flag);
                        plug_flag = true;
                    }
                } else {
                    if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                        Log.e("if plug_flag", "" + plug_flag);
                        plug_flag = false;
                    } else {

                        Log.e("else plug_flag", "" + plug_flag);
                        plug_flag = true;
                    }

                }
            }
            // The percentage is an integer and truncates: level 45 of scale 50 gives 90, and level
            // 2 of 3 gives 66.
            currentPercent = level * 100 / scale;
            updateWidgetPictureAndButtonListener(context);

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * getPercent reports the last computed percentage; stopNotification does nothing.
     */
    private final IBattery.Stub binder = new IBattery.Stub() {

        @Override
        public int getPercent() throws RemoteException {

            return getPercentBatt();
        }

        @Override
        public void stopNotification() throws RemoteException {

        }
    };
    /**
     * Static, so other classes share it and it keeps its value across service instances within the
     * process.
     */
    public static boolean plug_flag = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBatInfoReceiver != null) {
            unregisterReceiver(mBatInfoReceiver);
        }
        isRunning = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        modeprefdata = preferences.getInt("mode", 1);
        modebooleanflag = preferences.getBoolean("modeflag", false);
        startbooleanflag = preferences.getBoolean("startflag", false);

        Log.d("BATTERY_STAT", "battery_charging service onCreate");
        isRunning = true;
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the widget is drawn without waiting for a change; this must come after the preferences
        // setup above.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int getPercentBatt() {
        return currentPercent;
    }

    public static boolean isRunning = false;

    private void updateWidgetPictureAndButtonListener(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_layout);

        remoteViews.setTextViewText(R.id.txtbattery_text, currentPercent + "%");

        // The fill bar is at most 97 pixels wide: 50% gives 48, and anything below 2% gives 0,
        // which is raised to 1 because createBitmap rejects a zero width.
        int img_widht = (currentPercent * 97) / 100;

        Log.e("img_widht", "" + img_widht);
        if (img_widht <= 0) {
            img_widht = 1;
        }
        Bitmap image = Bitmap.createBitmap(img_widht, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(ContextCompat.getColor(context, R.color.background_color_accent));
        remoteViews.setImageViewBitmap(R.id.imgfill, image);

        // The charge icon shows while charging or full; otherwise it is hidden but keeps its
        // layout space.
        if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
        }

        // The tap target is set again on each redraw because this new RemoteViews replaces all
        // earlier settings, including the tap that opens MainActivity.
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, WidgetBatteryProvider.buildButtonPendingIntent_activity(context));

        WidgetBatteryProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }

}
