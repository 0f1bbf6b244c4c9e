package com.mirevik.boris;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsOnTheHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mirevik.boris");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch)
                .setup().get();

        assertEquals("Super Power Saving Mode", ((TextView) activity.findViewById(R.id.txtmode)).getText().toString());
        assertNotNull(activity.findViewById(R.id.circle_progress));
        assertNotNull(activity.findViewById(R.id.imgbtnwifi));
    }
}
