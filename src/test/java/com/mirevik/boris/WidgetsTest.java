/*
 * Checks the battery widget and the main widget through a shadow that delivers provider-wide
 * updates to each widget id and applies partial updates onto the views already shown. A test
 * places a widget with createWidget, changes device state or sends broadcasts, idles the main
 * looper so receivers and posted work run, then reads the widget views back with getViewFor. The
 * battery helper sends a sticky battery broadcast and idles in one step. One test holds the
 * charge-postback AsyncTask on a paused executor to count how often it runs.
 */
package com.mirevik.boris;

import android.app.AppOpsManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mirevik.boris.postback.ReferrerStorageUtils;
import com.mirevik.boris.widget.MainWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ShadowProviderUpdates.class)
public class WidgetsTest {

    /**
     * Robolectric drops updates addressed to a provider (no widget service): route them to its ids.
     * It has no partial update either: apply those views onto the shown ones, as a home screen does.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-based update for every id currently placed for that provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Reapplying onto the existing view changes only what the RemoteViews sets, so the
            // other views keep their current state.
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private void battery(int level, int scale, int status) {
        // Sticky, so the battery service and receivers registered afterwards still read this
        // level, scale and status.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Idling runs the receivers that redraw the widgets before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View widget) {
        return ((TextView) widget.findViewById(R.id.txtbattery_text)).getText().toString();
    }

    private static int barWidth(View widget) {
        // The fill bitmap's width is the only value read here; at 57% it is 55 pixels, at 90% 87
        // and at 1% 1.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgfill)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void batteryWidgetPlacedStartsServiceThatRedrawsOnEachBroadcast() {
        battery(57, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        // Placing the widget runs the provider's update, which starts widget_Battery_Service and
        // does not stop it.
        int id = widgets.createWidget(WidgetBatteryProvider.class, R.layout.widget_battery_layout);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(widget_Battery_Service.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        // The started service does not run by itself here; it is created and given a start command
        // from the captured intent.
        Robolectric.buildService(widget_Battery_Service.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View view = widgets.getViewFor(id);
        assertEquals("57%", text(view));
        assertEquals(55, barWidth(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgcharge_zigzag).getVisibility());

        // No further service start is needed: the service stays registered and redraws the widget
        // on this broadcast.
        battery(1, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        view = widgets.getViewFor(id);
        assertEquals("1%", text(view));
        assertEquals(1, barWidth(view));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imgcharge_zigzag).getVisibility());

        view.findViewById(R.id.txtbattery_text).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int icon(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainWidgetDrawsSystemStateAndFollowsBatteryWhileEnabled() {
        // A level of 45 on a scale of 50 is shown as "90%"; status FULL also shows the charge
        // zigzag.
        battery(45, 50, BatteryManager.BATTERY_STATUS_FULL);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);

        // As on a phone, a full update replaces the widget's views.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options);
        View view = widgets.getViewFor(id);
        assertEquals(R.drawable.wifi_on, icon(view, R.id.imgbtnwifi));
        assertEquals(R.drawable.bluetooth_on, icon(view, R.id.imgbtnbluetooth));
        assertEquals(R.drawable.location_on, icon(view, R.id.imgbtngps));
        assertEquals(R.drawable.airplane_on, icon(view, R.id.imgbtnFlightmode));
        assertEquals(R.drawable.vibrate_on, icon(view, R.id.imgbtnSound));
        assertEquals(R.drawable.brightness_5, icon(view, R.id.imgbtnbrightness));
        assertEquals("90%", text(view));
        assertEquals(87, barWidth(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgcharge_zigzag).getVisibility());

        battery(1, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        view = widgets.getViewFor(id);
        assertEquals("1%", text(view));
        assertEquals(1, barWidth(view));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.imgcharge_zigzag).getVisibility());
        // The toggles keep their state.
        assertEquals(R.drawable.wifi_on, icon(view, R.id.imgbtnwifi));

        // Once the provider is disabled, later battery broadcasts leave the widget at its last
        // text.
        new MainWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        battery(60, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("1%", text(widgets.getViewFor(id)));
    }

    private View click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Idles so the click's broadcast is handled, then returns the newly drawn view, since a
        // full update may replace the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Settings screens are started by action with no component, so the action is returned
        // instead of a class name.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void mainWidgetButtonsChangeStateAndRedraw() {
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        wifi.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        int id = widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options);

        // Wifi starts off, so the click turns it on and the icon follows.
        assertEquals(R.drawable.wifi_on, icon(click(id, R.id.imgbtnwifi), R.id.imgbtnwifi));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.bluetooth_on, icon(click(id, R.id.imgbtnbluetooth), R.id.imgbtnbluetooth));
        // On a phone both switch a moment later: their state broadcasts redraw the widget.
        wifi.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_off, icon(widgets.getViewFor(id), R.id.imgbtnwifi));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bluetooth_off, icon(widgets.getViewFor(id), R.id.imgbtnbluetooth));
        assertEquals(R.drawable.sound_off, icon(click(id, R.id.imgbtnSound), R.id.imgbtnSound));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // From 200 the brightness button steps to the lowest band, writing 25.
        assertEquals(R.drawable.brightness_off, icon(click(id, R.id.imgbtnbrightness), R.id.imgbtnbrightness));
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // With WRITE_SETTINGS refused, the next brightness click opens the permission screen and
        // leaves the value at 25.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(id, R.id.imgbtnbrightness);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextScreen());
        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        click(id, R.id.imgbtngps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextScreen());
        click(id, R.id.imgbtnFlightmode);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextScreen());
        click(id, R.id.txtbattery_text);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void powerConnectedOpensAppAndStartsChargePostbackOnceADay() {
        PausedExecutorService postbacks = new PausedExecutorService();
        // AsyncTasks queue on this executor until runAll, which returns how many ran, so each
        // postback can be counted.
        ShadowPausedAsyncTask.overrideExecutor(postbacks);
        SharedPreferences stored = ReferrerStorageUtils.getPreferences(app);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // No referrer is stored: the postback task ends without building a request.
        assertEquals(1, postbacks.runAll());
        assertTrue(stored.getLong("responseChargeDate", 0) > System.currentTimeMillis() - 60000);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A second charge within the day still opens the app but queues no postback.
        assertEquals(0, postbacks.runAll());

        // Moving the stored date back 25 hours makes the next charge start a postback again.
        stored.edit().putLong("responseChargeDate", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, postbacks.runAll());
    }

    @Test
    public void mainWidgetSoundAndBrightnessBandsOnALargeScreen() {
        battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // devicesize_flag 3 selects the large-screen drawing of the widget.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("devicesize_flag", 3).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int id = widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options);
        // Each row is music volume, expected sound icon, brightness value, expected brightness
        // icon: volumes 0, 2, 6, 7 give off, 1, 2, 3, and brightness 25, 63, 127, 191 gives off,
        // 2, 3, 4.
        int[][] bands = {{0, R.drawable.sound_off, 25, R.drawable.brightness_off},
                {2, R.drawable.sound_1, 63, R.drawable.brightness_2},
                {6, R.drawable.sound_2, 127, R.drawable.brightness_3},
                {7, R.drawable.sound_3, 191, R.drawable.brightness_4}};
        for (int[] band : bands) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, band[0], 0);
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, band[2]);
            // Calling onUpdate directly redraws the widget after both values of a band are set.
            new MainWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
            assertEquals(band[1], icon(widgets.getViewFor(id), R.id.imgbtnSound));
            assertEquals(band[3], icon(widgets.getViewFor(id), R.id.imgbtnbrightness));
        }
    }
}
