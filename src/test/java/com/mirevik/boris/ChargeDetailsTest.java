/*
 * Tests the charge and battery-details screens, reached through the tabs of the home screen. Each
 * screen is driven by sticky ACTION_BATTERY_CHANGED broadcasts and by a faked manufacturer and
 * model, whose capacity and hour figures the app looks up. resetDevice nulls the static
 * ConstantData figures before every test, so each screen performs a fresh lookup for the current
 * device. openFromHome checks which screen a tab click starts and then builds that screen from the
 * very intent it was started with. A later broadcast updates an already open screen once the
 * looper idles.
 */
package com.mirevik.boris;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirevik.boris.data.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeDetailsTest {

    @Before
    public void resetDevice() {
        // These static fields outlive a single test; nulling them forces the next screen to look
        // the device up again instead of reusing an earlier model's figures.
        ConstantData.batterymAH = ConstantData.standbytime = ConstantData.talktime = null;
        ConstantData.internet = ConstantData.music = ConstantData.video = null;
        ConstantData.yearDatalist.clear();
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F"); // 3000 mAh, standby 350, talk 22, internet 11, music 50, video 13
    }

    /**
     * Fixes every field except level, scale and plug. The detail tests read health 2 as "Good",
     * status 2 as "Charging", temperature 312 in tenths as "31.2℃" and voltage as "4012mV".
     */
    private static void battery(int level, int scale, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_HEALTH, 2)
                .putExtra(BatteryManager.EXTRA_STATUS, 2).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Receivers run their broadcast work on the main looper, so idling it lets open screens
        // update before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, clicks a tab of the home screen and builds the screen it starts. */
    private static <T extends Activity> T openFromHome(int tab, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tab).performClick();
        // getNextStartedActivity removes and returns the oldest started intent, so this is the one
        // the tab click produced.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the started intent itself, so any extras the home screen put in
        // it reach the screen.
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertStages(Activity a, String fast, String full, String trickle) {
        assertEquals(fast, text(a, R.id.txtfastcharge));
        assertEquals(full, text(a, R.id.txtfullcharge));
        assertEquals(trickle, text(a, R.id.txttricklecharge));
    }

    @Test
    public void chargeShowsLevelPlugAndStage() {
        battery(57, 100, BatteryManager.BATTERY_PLUGGED_USB);
        BT_Charge charge = openFromHome(R.id.llCharge, BT_Charge.class);

        float dp = charge.getResources().getDisplayMetrics().density;
        // The bar's full width is 192 dp rounded to pixels, scaled by the level with integer
        // division: at the default density of 1 this is 192 × 57 / 100 = 109 px.
        assertEquals((int) (192 * dp + 0.5f) * 57 / 100, charge.findViewById(R.id.llfillrect).getLayoutParams().width);
        assertEquals("57%", text(charge, R.id.txtbattery_text));
        assertEquals("USB", text(charge, R.id.txtimgchargeicon));
        assertEquals(View.VISIBLE, charge.findViewById(R.id.imgchargeicon).getVisibility());
        // At 57 % while plugged, the first stage runs and the other two wait.
        assertStages(charge, "Ongoing", "Waiting", "Waiting");
    }

    @Test
    public void stageTipShowsAndClosesItself() throws InterruptedException {
        battery(57, 100, BatteryManager.BATTERY_PLUGGED_AC);
        BT_Charge charge = openFromHome(R.id.llCharge, BT_Charge.class);
        int[] images = {R.id.imgfastcharge, R.id.imgfullcharge, R.id.imgtricklecharge};
        int[] tips = {R.string.Use_Constant, R.string.Reduce_charge, R.string.Use_Trickle};
        PopupWindow popup = null;
        // The fourth touch repeats the first image after switching to a density of 2.625, so the
        // tip path also runs with a fractional density.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                RuntimeEnvironment.setQualifiers("420dpi"); // a density of 2.625
            }
            long now = SystemClock.uptimeMillis();
            // Only ACTION_DOWN is dispatched, at (10, 10) in the image's own coordinates; the tip
            // opens on the down event without any up event.
            charge.findViewById(images[i % 3]).dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // Each touch opens a new popup; only the last one is kept and checked for closing on
            // its own.
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(charge.getString(tips[i % 3]),
                    ((TextView) popup.getContentView().findViewById(R.id.custom_toast_message)).getText().toString());
        }
        // Waits at most 30 × 100 ms, about 3 s of real time, for the tip's timer to close it; the
        // loop ends early once it is closed.
        for (int i = 0; i < 30 && popup.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(popup.isShowing());
    }

    @Test
    public void detailsStatusPageShowsBatteryInWords() {
        battery(57, 100, BatteryManager.BATTERY_PLUGGED_AC);
        BT_Details details = openFromHome(R.id.llbatttery_Details, BT_Details.class);

        assertEquals("Good", text(details, R.id.txthealth));
        assertEquals("Charging", text(details, R.id.txtstatus));
        assertEquals("AC", text(details, R.id.txtplugged));
        assertEquals("31.2℃", text(details, R.id.txttemperature));
        assertEquals("4012mV", text(details, R.id.txtvoltage));
        assertEquals("Li-ion", text(details, R.id.txttechonlogy));
        assertEquals("1710mAH", text(details, R.id.txtcrntbattery)); // 3000 * 57 / 100
    }

    @Test
    public void detailsHoursPageFollowsLevelAndPager() {
        battery(57, 100, BatteryManager.BATTERY_PLUGGED_AC);
        BT_Details details = openFromHome(R.id.llbatttery_Details, BT_Details.class);
        // 350, 22, 11, 50, 13 h scaled by 57 %, truncated
        assertEquals("199 h", text(details, R.id.txtstandby));
        assertEquals("12 h", text(details, R.id.txtphone));
        assertEquals("6 h", text(details, R.id.txtNetwork));
        assertEquals("28 h", text(details, R.id.txtMusic));
        assertEquals("7 h", text(details, R.id.txtVideo));

        // The screen stays open and updates in place: 350 × 20 / 100 = 70 h, 13 × 20 / 100 = 2.6,
        // truncated to 2 h, and 3000 × 20 / 100 = 600 mAH.
        battery(20, 100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("70 h", text(details, R.id.txtstandby));
        assertEquals("2 h", text(details, R.id.txtVideo));
        assertEquals("600mAH", text(details, R.id.txtcrntbattery));

        ViewPager pager = details.findViewById(R.id.pager);
        View indicator = details.findViewById(R.id.indicator);
        assertEquals(0, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
        // Passing false jumps without a smooth scroll, so the indicator's page listener already
        // sees page 1 at the next line.
        pager.setCurrentItem(1, false);
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
    }

    @Test
    public void tabsOpenTheirScreensAndCloseThisOne() {
        // A plug value of 0 means unplugged.
        battery(57, 100, 0);
        int[] tabs = {R.id.llBattery, R.id.llCharge, R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer};
        Class<?>[] screens = {MainActivity.class, BT_Charge.class, BT_Mode_Setting_List.class,
                BT_Details.class, BT_Task_Killer.class};
        // Each source screen is built without an intent, straight from its class, and then each
        // tab is clicked in turn.
        for (Class<? extends Activity> from : new Class[]{BT_Charge.class, BT_Details.class}) {
            for (int i = 0; i < tabs.length; i++) {
                // The tab for the screen's own class is skipped, so only tabs leading elsewhere
                // are checked.
                if (screens[i] == from) continue;
                Activity a = Robolectric.buildActivity(from).setup().get();
                a.findViewById(tabs[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                // The source screen finishes once it has started the other one.
                assertTrue(a.isFinishing());
            }
        }
    }

    @Test
    public void stageBandsAndPlugTable() {
        battery(57, 100, 3); // 3 counts as not plugged
        BT_Charge charge = openFromHome(R.id.llCharge, BT_Charge.class);
        assertEquals(View.GONE, charge.findViewById(R.id.txtimgchargeicon).getVisibility());
        assertStages(charge, "Waiting", "Waiting", "Waiting");

        battery(80, 100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("AC", text(charge, R.id.txtimgchargeicon));
        assertStages(charge, "Ongoing", "Waiting", "Waiting");

        // The percentage is taken from level over scale, not from the raw level: 162 / 200 gives
        // 81 %.
        battery(162, 200, BatteryManager.BATTERY_PLUGGED_WIRELESS); // 81 %
        assertEquals("Wireless", text(charge, R.id.txtimgchargeicon));
        // For the wireless plug type the charge icon uses the wifi_off drawable.
        assertEquals(R.drawable.wifi_off, shadowOf(((ImageView) charge.findViewById(R.id.imgchargeicon))
                .getDrawable()).getCreatedFromResId());
        assertEquals("81%", text(charge, R.id.txtbattery_text));
        // Together with the 80 % case, this places the end of the fast stage above 80 %. The full
        // stage stays ongoing up to 99 %, and the trickle stage starts only at 100 %.
        assertStages(charge, "Finished", "Ongoing", "Waiting");

        battery(199, 200, BatteryManager.BATTERY_PLUGGED_USB); // 99 %
        assertStages(charge, "Finished", "Ongoing", "Waiting");

        battery(100, 100, BatteryManager.BATTERY_PLUGGED_USB);
        assertStages(charge, "Finished", "Finished", "Ongoing");
        float dp = charge.getResources().getDisplayMetrics().density;
        assertEquals((int) (192 * dp + 0.5f), charge.findViewById(R.id.llfillrect).getLayoutParams().width);

        // At 100 % but unplugged, every stage returns to "Waiting" and the plug icon is hidden, so
        // the stages depend on the plug as well as the level.
        battery(100, 100, 0);
        assertEquals(View.GONE, charge.findViewById(R.id.imgchargeicon).getVisibility());
        assertStages(charge, "Waiting", "Waiting", "Waiting");
    }

    @Test
    public void deviceLookupIgnoresCaseAndUnknownDeviceHasNoCapacity() {
        // An upper-case manufacturer and a lower-case model still find the entry, so the lookup
        // ignores case.
        ShadowBuild.setManufacturer("GOOGLE");
        ShadowBuild.setModel("pixel 3"); // 2915 mAh, standby 360
        battery(45, 100, 0);
        BT_Details details = openFromHome(R.id.llbatttery_Details, BT_Details.class);
        // 2915 × 45 / 100 = 1311.75, shown as 1311; standby is 360 × 45 / 100 = 162.
        assertEquals("1311mAH", text(details, R.id.txtcrntbattery));
        assertEquals("162 h", text(details, R.id.txtstandby));

        // Calling resetDevice clears the figures loaded for the Pixel and sets the manufacturer
        // back to "samsung", before an unknown model is set.
        resetDevice();
        ShadowBuild.setModel("No Such Phone");
        details = openFromHome(R.id.llbatttery_Details, BT_Details.class);
        // When no entry matches, the capacity text reads "Unknown" in place of a number.
        assertEquals("Unknown mAH", text(details, R.id.txtcrntbattery));
    }
}
