/*
 * Drives the power-mode screens under Robolectric the way a user reaches them. The home screen
 * opens the mode list, and a row there starts a mode screen for a result. The test builds that
 * screen from the recorded request, taps OK or Cancel, and hands the child's result back to the
 * list. Each test then checks the window brightness, system settings, ringer, Wi-Fi and Bluetooth
 * shadows, and the preferences "mode", "modeflag" and "adMode_data" that the screens read and
 * write. setUp first puts every device setting into a known non-saving state, so any change seen
 * afterwards comes from the screen under test.
 */
package com.mirevik.boris;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirevik.boris.data.Advance_Mode_data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerModesTest {

    /**
     * Shared handles are taken again in setUp for each test; Robolectric gives every test a new
     * application, so values written in one test do not carry into the next.
     */
    private Context app;
    private ContentResolver resolver;
    private SharedPreferences prefs;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Brightness 200 and a 60000 ms timeout differ from every value a mode writes (63, 25,
        // 127, 204, 102 and 30000, 15000, 600000, 120000), so reading them back unchanged proves
        // nothing reached Settings.System.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Ringer normal, Wi-Fi and Bluetooth on: the saving modes are expected to turn these down
        // or off, and the large-device test relies on the ringer starting at normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Granted by default; only the no-grant test revokes it, by setting the WRITE_SETTINGS app
        // op to MODE_ERRORED for this app's uid and package.
        grantWriteSettings(true);
    }

    private void grantWriteSettings(boolean granted) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static void idle() {
        // Work posted to the main looper by a click or a delivered result only runs here, so
        // assertions made without it would see the state from before the post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // views are inflated and findViewById works; the activity reads its extras from the given
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home screen, Mode tab: the mode list as the user reaches it. */
    private static BT_Mode_Setting_List openModeList() {
        MainActivity home = build(MainActivity.class, new Intent());
        // Tapping the Mode tab only records the start of the list; the list is then built from
        // that recorded intent, so it gets exactly the extras the home screen set.
        click(home, R.id.llMode);
        return build(BT_Mode_Setting_List.class, shadowOf(home).getNextStartedActivity());
    }

    /** Clicks a view that starts an activity for a result and returns that request. */
    private static Intent clickForResult(Activity activity, int id) {
        click(activity, id);
        // Pops the oldest recorded start-for-result; the returned intent is kept so returnResult
        // can pass it to receiveResult, which looks up the request code it was started with.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands what the finished child set as its result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity child) {
        // Fails at once if the child never called finish; only then are its result code and result
        // intent delivered to the caller's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    private static int tick(Activity list, int id) {
        // Reads which drawable resource the tick's background was inflated from, so a tick is
        // compared by resource id, tick_on or tick_off.
        return shadowOf(((ImageView) list.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int system(String name) throws Exception {
        // Throws SettingNotFoundException if the setting was never written; setUp writes both
        // settings the tests read.
        return Settings.System.getInt(resolver, name);
    }

    private Advance_Mode_data saved() {
        // Gson turns an empty string into null, so this is only called after the advanced screen
        // has stored its JSON.
        return new Gson().fromJson(prefs.getString("adMode_data", ""), Advance_Mode_data.class);
    }

    @Test
    public void modeListTicksStoredModeAndStoresOnlyConfirmedResult() {
        // Mode 2 is stored with modeflag false, so the cancel path can be shown to leave both
        // exactly as they were.
        prefs.edit().putInt("mode", 2).putBoolean("modeflag", false).commit();
        BT_Mode_Setting_List list = openModeList();
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgsleepmode));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgpowersave));

        // The request names the super saving screen and carries Mode=Super_Power_Saving_Mode, the
        // same extra the direct-build tests below pass by hand.
        Intent request = clickForResult(list, R.id.llSuper_Power_Saving_Mode);
        assertEquals(BT_Super_Power_Saving_Mode.class.getName(), request.getComponent().getClassName());
        assertEquals("Super_Power_Saving_Mode", request.getStringExtra("Mode"));
        BT_Super_Power_Saving_Mode saving = build(BT_Super_Power_Saving_Mode.class, request);
        click(saving, R.id.btnsavingmodecancel);
        returnResult(list, request, saving);
        // A cancelled screen still finishes with a result intent whose flags are 0; the list then
        // keeps stored mode 2, its tick and the normal ringer.
        assertEquals(0, shadowOf(saving).getResultIntent().getFlags());
        assertEquals(2, prefs.getInt("mode", 1));
        assertFalse(prefs.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgsleepmode));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // no stored mode: power saving has the tick
        prefs.edit().clear().commit();
        // With the preferences cleared, a freshly built list ticks power saving, the row that mode
        // 1 ticks in the next test.
        list = build(BT_Mode_Setting_List.class, new Intent());
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
    }

    @Test
    public void superPowerSavingOkAppliesAndBecomesTheMode() throws Exception {
        BT_Mode_Setting_List list = openModeList();
        Intent request = clickForResult(list, R.id.llSuper_Power_Saving_Mode);
        BT_Super_Power_Saving_Mode saving = build(BT_Super_Power_Saving_Mode.class, request);
        click(saving, R.id.btnsavingmodeok);

        // Across these tests the system value equals the window fraction times 255, cut down to an
        // integer: 0.25 × 255 = 63.75 → 63, 0.1 → 25, 0.5 → 127, 0.8 → 204, 0.4 → 102.
        assertEquals(0.25f, saving.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(63, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Once the OK result reaches the list, mode 1 and modeflag true are stored and the
        // power-save row is ticked.
        returnResult(list, request, saving);
        assertEquals(1, prefs.getInt("mode", 0));
        assertTrue(prefs.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
    }

    @Test
    public void sleepOkAppliesAndBecomesTheMode() throws Exception {
        BT_Mode_Setting_List list = openModeList();
        Intent request = clickForResult(list, R.id.llSleep_Mode);
        BT_Sleep_Mode sleep = build(BT_Sleep_Mode.class, request);
        click(sleep, R.id.btnsleepmodeok);

        // Sleep goes further than super saving: a window brightness of 0.1, a 15 s timeout, and
        // silent instead of vibrate.
        assertEquals(0.1f, sleep.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Sleep is stored as mode 2, matching the row ticked for mode 2 in the first test.
        returnResult(list, request, sleep);
        assertEquals(2, prefs.getInt("mode", 0));
        assertTrue(prefs.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgsleepmode));
    }

    @Test
    public void withoutWriteGrantOnlyTheWindowChangesAndTheGrantScreenOpens() throws Exception {
        // With WRITE_SETTINGS refused, OK still dims the window, but both system values keep their
        // setUp values and the screen starts the system grant screen instead.
        grantWriteSettings(false);
        Intent intent = new Intent().putExtra("Mode", "Super_Power_Saving_Mode");
        BT_Super_Power_Saving_Mode saving = build(BT_Super_Power_Saving_Mode.class, intent);
        click(saving, R.id.btnsavingmodeok);

        assertEquals(0.25f, saving.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(saving).getNextStartedActivity().getAction());
        // The result intent still carries flags 1, the same as a granted OK.
        assertEquals(1, shadowOf(saving).getResultIntent().getFlags());
    }

    @Test
    public void rowsFollowDeviceSizeAndLargeDeviceKeepsRinger() {
        // Without devicesize_flag stored, the vibrate and mobile-data rows show and flight mode is
        // hidden; with flag 3, all four rows are gone on both saving screens.
        Intent intent = new Intent().putExtra("Mode", "Super_Power_Saving_Mode");
        BT_Super_Power_Saving_Mode small = build(BT_Super_Power_Saving_Mode.class, intent);
        assertEquals(View.VISIBLE, small.findViewById(R.id.llvibrate).getVisibility());
        assertEquals(View.VISIBLE, small.findViewById(R.id.llmobile_data).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.llflight_mode).getVisibility());

        prefs.edit().putInt("devicesize_flag", 3).commit();
        BT_Super_Power_Saving_Mode large = build(BT_Super_Power_Saving_Mode.class, intent);
        BT_Sleep_Mode sleep = build(BT_Sleep_Mode.class, new Intent().putExtra("Mode", "Sleep_Mode"));
        for (Activity a : new Activity[]{large, sleep}) {
            for (int id : new int[]{R.id.llvibrate, R.id.llphone_on, R.id.llmobile_data, R.id.llflight_mode}) {
                assertEquals(View.GONE, a.findViewById(id).getVisibility());
            }
        }
        // With those rows hidden, OK on the large device leaves the ringer at normal instead of
        // setting vibrate.
        click(large, R.id.btnsavingmodeok);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void advancedModePicksApplySavesAndBecomesTheMode() throws Exception {
        // Wi-Fi, Bluetooth and sync start off, so the toggles tapped below are what turns them on
        // after OK.
        wifi.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        ContentResolver.setMasterSyncAutomatically(false);
        BT_Mode_Setting_List list = openModeList();
        Intent request = clickForResult(list, R.id.llAdvanced_Customized_Mode);
        BT_Advance_Customized_Mode mode = build(BT_Advance_Customized_Mode.class, request);
        // With no saved data, the screen shows the defaults 25 % and 5 sec.
        assertEquals("25 %", text(mode, R.id.txtbrighness));
        assertEquals("5 sec", text(mode, R.id.txtstandby));
        // Each tap flips one toggle; mute on is what sets the ringer to silent on OK.
        for (int id : new int[]{R.id.imgbtnadvance_wifi, R.id.imgbtnadvance_bluetooth,
                R.id.imgbtnadvance_mute, R.id.imgbtnadvance_sync}) {
            click(mode, id);
        }

        // standby first, then brightness: the brightness result must keep the picked standby
        Intent pick = clickForResult(mode, R.id.llstandbytime);
        BT_Stand_By_Time standby = build(BT_Stand_By_Time.class, pick);
        ((ListView) standby.findViewById(R.id.liststandby)).performItemClick(null, 8, 8);
        returnResult(mode, pick, standby);
        assertEquals("10 min", text(mode, R.id.txtstandby));

        pick = clickForResult(mode, R.id.llbrighnesssetting);
        BT_Brightness_Progress brightness = build(BT_Brightness_Progress.class, pick);
        ((SeekBar) brightness.findViewById(R.id.seekbrightness)).setProgress(40);
        click(brightness, R.id.btnok);
        returnResult(mode, pick, brightness);
        assertEquals("50 %", text(mode, R.id.txtbrighness));

        click(mode, R.id.btnadvancemodeok);
        // OK applies the screen's current choices: window 0.5, system 127, timeout 600000, Wi-Fi
        // and Bluetooth on, silent, sync on. It also saves brightness 50 and position 8 as JSON
        // with advancemode true.
        assertEquals(0.5f, mode.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(600000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        Advance_Mode_data data = saved();
        assertTrue(data.isAdvancemode());
        assertEquals(50, data.getBrightness());
        assertEquals(8, data.getStandbytime());

        returnResult(list, request, mode);
        // Advanced is stored as mode 3, and its row gets the tick.
        assertEquals(3, prefs.getInt("mode", 0));
        assertTrue(prefs.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgadvance));
    }

    @Test
    public void advancedModeEditsSavedDataAndCancelSavesNothing() throws Exception {
        // Saved data with vibrate on and position 8; the reopened screen must show 50 % and 10 min
        // from it.
        String json = "{\"brightness\":50,\"standbytime\":8,\"vibrate\":true,\"advancemode\":true}";
        prefs.edit().putString("adMode_data", json).commit();
        Intent intent = new Intent().putExtra("Mode", "Advance_Customized_Mode");

        BT_Advance_Customized_Mode mode = build(BT_Advance_Customized_Mode.class, intent);
        // Neither the mute tap nor cancel may rewrite adMode_data; the stored JSON must come back
        // as the exact same string, and the result flags are 0.
        click(mode, R.id.imgbtnadvance_mute);
        click(mode, R.id.btnadvancemodecancel);
        assertEquals(0, shadowOf(mode).getResultIntent().getFlags());
        assertEquals(json, prefs.getString("adMode_data", ""));

        mode = build(BT_Advance_Customized_Mode.class, intent);
        assertEquals("50 %", text(mode, R.id.txtbrighness));
        assertEquals("10 min", text(mode, R.id.txtstandby));
        // brightness picker cancelled: nothing changes
        Intent pick = clickForResult(mode, R.id.llbrighnesssetting);
        BT_Brightness_Progress brightness = build(BT_Brightness_Progress.class, pick);
        click(brightness, R.id.btncancel);
        returnResult(mode, pick, brightness);
        // A cancelled picker leaves the shown brightness at the saved 50 %.
        assertEquals("50 %", text(mode, R.id.txtbrighness));

        // brightness first, then standby: the standby result must keep the picked brightness
        pick = clickForResult(mode, R.id.llbrighnesssetting);
        brightness = build(BT_Brightness_Progress.class, pick);
        ((SeekBar) brightness.findViewById(R.id.seekbrightness)).setProgress(70);
        click(brightness, R.id.btnok);
        returnResult(mode, pick, brightness);
        pick = clickForResult(mode, R.id.llstandbytime);
        BT_Stand_By_Time standby = build(BT_Stand_By_Time.class, pick);
        ((ListView) standby.findViewById(R.id.liststandby)).performItemClick(null, 3, 3);
        returnResult(mode, pick, standby);
        assertEquals("80 %", text(mode, R.id.txtbrighness));

        click(mode, R.id.btnadvancemodeok);
        assertEquals(204, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(80, saved().getBrightness());
        assertEquals(3, saved().getStandbytime());
        // An OK on edited saved data stores the new brightness 80 and position 3, and its result
        // flags are 1.
        assertEquals(1, shadowOf(mode).getResultIntent().getFlags());
    }

    @Test
    public void homeSwitchAppliesSavedCustomizedMode() throws Exception {
        // Stored mode 3 with modeflag false: the home switch applies the saved custom mode without
        // opening a screen. Brightness 40 gives a window of 0.4 and a system value of 102,
        // position 6 gives 120000 ms, and mute gives silent. Afterwards modeflag is true.
        prefs.edit().putInt("mode", 3).putBoolean("modeflag", false)
                .putString("adMode_data", "{\"brightness\":40,\"standbytime\":6,\"mute\":true}").commit();
        MainActivity home = build(MainActivity.class, new Intent());
        click(home, R.id.imgbtnmodeon);

        assertEquals(0.4f, home.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(prefs.getBoolean("modeflag", false));
    }
}
