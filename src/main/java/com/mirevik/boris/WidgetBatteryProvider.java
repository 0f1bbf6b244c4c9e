/*
 * Home-screen widget provider that shows the battery level and opens MainActivity when its text is
 * tapped. onUpdate draws an initial full fill bar and pushes the views. Every broadcast this
 * receiver gets also starts widget_Battery_Service, which redraws the widget on each battery
 * change using pushWidgetUpdate and buildButtonPendingIntent_activity.
 */
package com.mirevik.boris;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

public class WidgetBatteryProvider extends AppWidgetProvider {

    RemoteViews remoteViews;

    private static final String ACTION_CLICK = "ACTION_CLICK";
    private boolean serviceRunning = false;
    private Intent serviceIntent = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_layout);

        // The placeholder fill is 112 by 60 pixels in the accent colour until the service draws
        // the real level.
        Bitmap image = Bitmap.createBitmap(112, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(ContextCompat.getColor(context, R.color.background_color_accent));
        remoteViews.setImageViewBitmap(R.id.imgfill, image);
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, buildButtonPendingIntent_activity(context));

        pushWidgetUpdate(context, remoteViews);
    }

    /**
     * Request code 2 keeps this PendingIntent apart from ones built with other codes, and
     * FLAG_UPDATE_CURRENT refreshes its extras when it already exists.
     */
    public static PendingIntent buildButtonPendingIntent_activity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Wraps a broadcast with the battery-changed action under request code 0.
     */
    public static PendingIntent buildButtonPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.BATTERY_CHANGED");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Updating by ComponentName replaces the views of every instance of this widget at once.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, WidgetBatteryProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both fields live only in this receiver object, and the system makes a new one for each
        // broadcast, so serviceRunning is false here: every broadcast starts the service, which
        // keeps one instance running, and onDisabled stops it when the last widget goes.
        serviceIntent = new Intent(context, widget_Battery_Service.class);

        if (serviceRunning) {
            context.stopService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        serviceRunning = !serviceRunning;

        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {

        // onReceive sets serviceIntent before super.onReceive dispatches here, so the field is
        // already non-null and this start is skipped; onReceive has already started the service.
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, widget_Battery_Service.class);
            context.startService(serviceIntent);
        }
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // For the same reason serviceIntent is already set here, so the service is stopped when
        // the last widget is removed.
        if (serviceIntent != null) {
            context.stopService(serviceIntent);
            serviceIntent = null;
        }
        super.onDisabled(context);
    }


}
