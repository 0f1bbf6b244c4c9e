/*
 * Drives the task-killer and optimize screens, each opened by a click on the home screen, against
 * fake installed apps whose sizes ShadowInstantPackageManager answers on the calling thread. A
 * test installs apps with usedApp or usedThisWeek, opens a screen through openFromHome, then polls
 * with waitFor, which also idles the main looper so background results can reach the views. The
 * @Before step grants usage-stats access to this app's uid and posts a sticky battery broadcast at
 * 75 of 100. Rows are read back by building adapter views, and ticks by the resource id their
 * drawable was created from.
 */
package com.mirevik.boris;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstantPackageManager.class)
public class TaskKillerOptimizeTest {

    private static final String SELF = "com.mirevik.boris";
    /**
     * lastUpdateTime given to every app from usedApp; the first test formats it as dd/MM/yyyy
     * HH:mm to check each row's update time.
     */
    private static final long UPDATED = 1_500_000_000_000L;
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void grantUsageAccessAndBattery() throws Exception {
        // The mode is set for this app's own uid; taskKillerSizeTextAndUsageAccess overrides it
        // with MODE_IGNORED to make the screen start the usage-access settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getPackageManager().getApplicationInfo(SELF, 0).uid, SELF, AppOpsManager.MODE_ALLOWED);
        // Sticky, so a receiver registered later still gets it; 75 of 100 is what the optimize
        // screen shows as "75%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 75).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Installs an app used this week, with its icon and sizes. */
    private void usedApp(String pkg, int flags, long code, long data, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.lastUpdateTime = UPDATED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Label " + pkg;
        info.applicationInfo.flags = flags;
        // The size shown in the task killer is codeSize + dataSize, and the released-cache toast
        // uses cacheSize.
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = code;
        stats.dataSize = data;
        stats.cacheSize = cache;
        shadowOf(app.getPackageManager()).installPackage(info);
        // addPackage stores the stats in ShadowPackageManager's static packageStatsMap, the map
        // that ShadowInstantPackageManager reads to answer size queries.
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        // The colour comes from the package's hash so the icons differ, letting the first test
        // check that each row shows its own app's icon.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(pkg.hashCode()));
        usedThisWeek(pkg);
    }

    private void usedThisWeek(String pkg) {
        // A weekly entry spanning 0 to Long.MAX_VALUE makes the app count as used for whatever
        // time window the screens query.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_WEEKLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).build());
    }

    /**
     * Polls up to 150 times, 100 ms apart (about 15 s), idling the main looper after each sleep so
     * results posted from background work are applied; the final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app and opens the screen that a click on the home screen's view starts. */
    private <T extends android.app.Activity> T openFromHome(int viewId, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started while the home screen was set up, so the next started activity
        // is the one the click launched.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(viewId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target screen from the intent the click produced, so it receives whatever
        // extras the home screen put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The shown row of the app with this package (rows come in usage-stats order). */
    private static View row(ListView list, String pkg) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so each call reflects its
            // current data; matching is by the "Label " + pkg text that usedApp sets.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.row_txtAppName)).getText().toString().equals("Label " + pkg)) {
                return row;
            }
        }
        throw new AssertionError(pkg + " not shown");
    }

    private static int tick(View row) {
        // Returns the resource id the tick drawable was inflated from, compared with
        // R.drawable.tick_on or tick_off.
        return shadowOf(((ImageView) row.findViewById(R.id.imgIcon_checkbox)).getDrawable()).getCreatedFromResId();
    }

    private BT_Task_Killer openTaskKiller() throws InterruptedException {
        BT_Task_Killer killer = openFromHome(R.id.llTask_Killer, BT_Task_Killer.class);
        ListView list = killer.findViewById(R.id.lstdata);
        // The list's adapter is set only once the app list has been loaded, so waiting for it
        // means the rows are ready.
        waitFor(() -> list.getAdapter() != null);
        return killer;
    }

    @Test
    public void taskKillerListsUsedAppsAndKillsTheTickedOnes() throws Exception {
        usedApp("com.example.big", 0, 5_000_000, 500_000, 1_000);
        usedApp("com.example.small", 0, 800_000, 100_000, 500);
        usedThisWeek(SELF);
        BT_Task_Killer killer = openTaskKiller();
        ListView list = killer.findViewById(R.id.lstdata);

        // Own package left out; label, size (code + data), update time, ticked.
        assertEquals(2, list.getAdapter().getCount());
        // The count excludes SELF even though usedThisWeek marked it as used.
        assertTrue(((TextView) killer.findViewById(R.id.txtrunning)).getText().toString().startsWith("Running"));
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(UPDATED);
        // Shown size is (code + data) truncated to whole units: 5_500_000 / 1_048_576 ≈ 5.2 gives
        // "5 MB"; 900_000 / 1024 ≈ 878.9 gives "878 KB".
        String[][] shown = {{"com.example.big", "5 MB"}, {"com.example.small", "878 KB"}};
        for (String[] app : shown) {
            View row = row(list, app[0]);
            assertEquals(app[1], ((TextView) row.findViewById(R.id.row_txtCodeSize)).getText().toString());
            assertEquals(time, ((TextView) row.findViewById(R.id.row_txtupdateTime)).getText().toString());
            assertEquals(this.app.getPackageManager().getApplicationIcon(app[0]),
                    ((ImageView) row.findViewById(R.id.row_imgIcon)).getDrawable());
            assertEquals(R.drawable.tick_on, tick(row));
        }

        // Select-all unticks every shown row; a tap ticks one again.
        killer.findViewById(R.id.imgselectAll).performClick();
        assertEquals(R.drawable.tick_off, tick(row(list, "com.example.big")));
        View small = row(list, "com.example.small");
        assertEquals(R.drawable.tick_off, tick(small));
        // The click goes to the row's item layout, not to the tick image.
        small.findViewById(R.id.llitem_task).performClick();
        assertEquals(R.drawable.tick_on, tick(small));

        // Kill passes only the ticked package, reloads and tells the cache released.
        ShadowToast.reset();
        killer.findViewById(R.id.txtKill_Selected).performClick();
        // getBackgroundPackage holds the package last passed to killBackgroundProcesses; only the
        // ticked small app is killed.
        assertEquals("com.example.small", shadowOf(am).getBackgroundPackage());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // 1.50 kB matches the 1_000 + 500 cache bytes of both listed apps, formatted with
        // 1000-byte units.
        assertEquals("1.50 kB cache released", ShadowToast.getTextOfLatestToast());
        // After the reload, rows start ticked again, including the one that was unticked.
        assertEquals(R.drawable.tick_on, tick(row(list, "com.example.big")));
    }

    @Test
    public void taskKillerSizeTextAndUsageAccess() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getPackageManager().getApplicationInfo(SELF, 0).uid, SELF, AppOpsManager.MODE_IGNORED);
        usedApp("com.example.mib", 0, 1_048_576, 0, 0);
        usedApp("com.example.over", 0, 1_048_576, 1, 0);
        BT_Task_Killer killer = openTaskKiller();

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(killer).getNextStartedActivity().getAction());
        ListView list = killer.findViewById(R.id.lstdata);
        // Exactly 1_048_576 bytes still shows as KB; one more data byte in the next app gives "1
        // MB", so MB starts only above 1 MiB.
        assertEquals("1024 KB", ((TextView) row(list, "com.example.mib").findViewById(R.id.row_txtCodeSize)).getText().toString());
        assertEquals("1 MB", ((TextView) row(list, "com.example.over").findViewById(R.id.row_txtCodeSize)).getText().toString());
        // Select-all twice ticks every row again; kill with nothing ticked kills nothing.
        killer.findViewById(R.id.imgselectAll).performClick();
        // The second select-all ticks every row again, and the third leaves all of them unticked
        // before the kill.
        killer.findViewById(R.id.imgselectAll).performClick();
        assertEquals(R.drawable.tick_on, tick(row(list, "com.example.over")));
        killer.findViewById(R.id.imgselectAll).performClick();
        ShadowToast.reset();
        killer.findViewById(R.id.txtKill_Selected).performClick();
        // The list still reloads; waiting for it keeps its task from ending in the next test.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Nothing ticked means killBackgroundProcesses is never called.
        assertNull(shadowOf(am).getBackgroundPackage());
    }

    private BT_Optimize_screen scanned(String label) throws InterruptedException {
        BT_Optimize_screen optimize = openFromHome(R.id.txtoptimize, BT_Optimize_screen.class);
        Button button = optimize.findViewById(R.id.btncancel);
        ProgressBar bar = optimize.findViewById(R.id.pb_optimize);
        // Both conditions are needed: the scan is done only when progress reaches 100 and the
        // button shows the label; "Optimize now" when apps were found, "Finish" when none were.
        waitFor(() -> button.getText().toString().equals(label) && bar.getProgress() == 100);
        return optimize;
    }

    @Test
    public void optimizeScanListsRunningUserAppsAndSettings() throws Exception {
        // An app whose size cannot be read is left out, and the scan goes on.
        PackageInfo noSize = new PackageInfo();
        noSize.packageName = "com.example.nosize";
        noSize.applicationInfo = new ApplicationInfo();
        noSize.applicationInfo.packageName = noSize.packageName;
        shadowOf(app.getPackageManager()).installPackage(noSize);
        // Dropping the stats entry makes ShadowInstantPackageManager answer with null stats and a
        // failed result for this package.
        ReflectionHelpers.<Map<String, PackageStats>>getStaticField(ShadowPackageManager.class, "packageStatsMap")
                .remove(noSize.packageName);
        usedThisWeek(noSize.packageName);
        usedApp("com.example.game", 0, 3_000_000, 0, 0);
        usedApp("com.example.chat", 0, 1_000, 0, 0);
        usedApp("com.example.system", ApplicationInfo.FLAG_SYSTEM, 1_000, 0, 0);
        usedApp("com.example.empty", 0, 0, 0, 0);
        // This app is used and has a size and an icon, as on a phone.
        PackageStats self = new PackageStats(SELF);
        self.codeSize = 1_000;
        // This app gets a size and icon like the others, so its absence from the grid is due to
        // being this app and not to a missing size.
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(SELF, 0), self);
        shadowOf(app.getPackageManager()).setApplicationIcon(SELF, new ColorDrawable(1));
        usedThisWeek(SELF);
        BT_Optimize_screen optimize = scanned("Optimize now");

        assertEquals("75%", ((TextView) optimize.findViewById(R.id.txtbattery_text)).getText().toString());
        GridView grid = optimize.findViewById(R.id.gridView1);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text)).getText().toString());
        }
        System.out.println("NAMES " + names + " " + app.getPackageManager().getPackageInfo(SELF,0).applicationInfo.flags);
        // Left out: nosize (size unreadable), system (FLAG_SYSTEM), empty (0 bytes in total) and
        // SELF.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), names);
        assertEquals("2 apps are using power and memory",
                ((TextView) optimize.findViewById(R.id.txtpower_consumption)).getText().toString());
        for (int id : new int[]{R.id.llwifi_data, R.id.llbluetooth_data, R.id.llscreen_brightness,
                R.id.llscreen_timeout, R.id.llsilent_mode}) {
            assertEquals(View.VISIBLE, optimize.findViewById(id).getVisibility());
        }
    }

    @Test
    public void optimizeNowKillsEveryRunningAppButThisOne() throws Exception {
        usedApp("com.example.game", 0, 3_000_000, 0, 0);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.example.game:remote";
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo();
        self.processName = SELF;
        // The running processes include this app's own; only the game package must end up killed.
        shadowOf(am).setProcesses(Arrays.asList(game, self));
        BT_Optimize_screen optimize = scanned("Optimize now");
        Button button = optimize.findViewById(R.id.btncancel);
        GridView grid = optimize.findViewById(R.id.gridView1);

        button.performClick();
        TextView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_text);
        // The cell is struck through at once after the click, before the kill finishes.
        assertTrue((cell.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Once the kills end the button changes to "Finish", the grid empties and the count text
        // reads "0 apps left".
        waitFor(() -> button.getText().toString().equals("Finish"));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("0 apps left using power and memory",
                ((TextView) optimize.findViewById(R.id.txtpower_consumption)).getText().toString());
        // The second click, now on "Finish", closes the screen.
        button.performClick();
        assertTrue(optimize.isFinishing());
    }

    @Test
    public void optimizeSettingRowsChangeTheDeviceAndNoAppsFinish() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // No app is marked as used here, so the scan ends with "Finish".
        BT_Optimize_screen optimize = scanned("Finish");

        Button wifiButton = optimize.findViewById(R.id.btnwifidata);
        assertEquals("ON", wifiButton.getText().toString());
        wifiButton.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals("OFF", wifiButton.getText().toString());

        optimize.findViewById(R.id.imgbtnscreen_timeout).performClick();
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, timeout.getListView().getAdapter().getCount());
        // The sixth of six choices sets the screen-off timeout to 1_800_000 ms, i.e. 30 minutes.
        shadowOf(timeout).clickOnItem(5);
        assertEquals(1_800_000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        optimize.findViewById(R.id.imgbtnscreen_brightness).performClick();
        AlertDialog brightness = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, brightness.getListView().getAdapter().getCount());
        // The fifth of five choices is full brightness: 1f on the window and 255 in system
        // settings.
        shadowOf(brightness).clickOnItem(4);
        assertEquals(1f, optimize.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        ImageView sound = optimize.findViewById(R.id.imgbtnsilent_mode);
        // Each tap moves the ringer from normal to silent, to vibrate and back to normal.
        int[] cycle = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        for (int mode : cycle) {
            sound.performClick();
            assertEquals(mode, audio.getRingerMode());
        }
        optimize.findViewById(R.id.btncancel).performClick();
        assertTrue(optimize.isFinishing());
    }
}
