/*
 * Settings screen that shows three on/off options (start app on charging, battery status
 * notification, charging sound) as tick images, and flips the stored value of an option each time
 * its row is tapped. onCreate first reads the purchased flag from the private "Battery"
 * preferences to decide whether to hide the banner or show it along with an interstitial. It then
 * loads the three booleans from the default preferences, each defaulting to true, to draw the
 * initial ticks. Each row listener rereads its key from preferences, commits the inverse and swaps
 * the tick image, while the lifecycle methods forward resume, pause and destroy to the banner.
 */
package com.mirevik.boris;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.Utilities.Utils;

public class BT_Setting extends FragmentActivity {

    public String TAG = "BatteryApp";
    private ImageView imgStart_App_on_Charging, imgBattery_Status_Notification, imgCharging_sound;

    private SharedPreferences preferences;
    /**
     * Cached copies of the three preference values; the click handlers refresh them from
     * preferences before toggling, so the cached values only drive the initial drawing.
     */
    private boolean start_App_on_Chargingflag, battery_Status_Notificationflag, sound;
    /**
     * One editor is shared by all three toggles; every put is followed by commit, which writes
     * synchronously before the handler returns.
     */
    private SharedPreferences.Editor editor;
    private LinearLayout llStart_App_on_Charging, llBattery_Status_Notification, llCharging_sound;
    /**
     * 1 means the ad-free purchase is recorded; any other value, including the default 0 when the
     * key is absent, shows ads.
     */
    int purchased;
    private AerServBanner banner;
    private AerServUtils aerServUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_setting);

        SharedPreferences settings = getApplicationContext().getSharedPreferences("Battery", Context.MODE_PRIVATE);
        Utils.Logutils(TAG, "coming");
        purchased = settings.getInt("purchased", 0);

        AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner) );
        banner = (AerServBanner) findViewById( R.id.aerServBannerView );
        aerServUtils = AerServUtils.getInstance(this);
        // Preloading runs whether or not the user purchased; only the non-purchased branch below
        // shows the interstitial.
        aerServUtils.preloadInterstitial();
        Log.d("purchased : ", "" + purchased);
        if (purchased == 1) {
            Log.i("purchased", "true");
            banner.setVisibility(View.GONE);
        } else {
            Log.i("purchased", "false");
            banner.configure( configBanner ).show();
            aerServUtils.showInterstitial();
        }
        // The toggles live in the default preferences file, while the purchase flag comes from the
        // separate "Battery" file, so the two are read from different stores.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // A key that was never written reads as true, so a fresh install shows all three options
        // ticked.
        start_App_on_Chargingflag = preferences.getBoolean(
                "Start_App_on_Charging", true);
        battery_Status_Notificationflag = preferences
                .getBoolean("Battery_Status_Notification", true);
        sound = preferences.getBoolean("sound", true);

        ImageView imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
        TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
        txtinfoname.setText(getString(R.string.Setting));
        imgsettingicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header icon acts as a back button; nothing needs saving here because each
                // toggle is committed as soon as it is tapped.
                finish();
            }
        });

        llBattery_Status_Notification = (LinearLayout) findViewById(R.id.llBattery_Status_Notification);
        llStart_App_on_Charging = (LinearLayout) findViewById(R.id.llStart_App_on_Charging);
        llCharging_sound = (LinearLayout) findViewById(R.id.llCharging_sound);

        imgStart_App_on_Charging = (ImageView) findViewById(R.id.imgStart_App_on_Charging);
        imgBattery_Status_Notification = (ImageView) findViewById(R.id.imgBattery_Status_Notification);
        imgCharging_sound = (ImageView) findViewById(R.id.imgCharging_sound);
        if (sound) {
            imgCharging_sound.setImageResource(R.drawable.tick_on);
        } else {
            imgCharging_sound.setImageResource(R.drawable.tick_off);
        }
        if (start_App_on_Chargingflag) {
            imgStart_App_on_Charging.setImageResource(R.drawable.tick_on);

        } else {
            imgStart_App_on_Charging.setImageResource(R.drawable.tick_off);

        }

        if (battery_Status_Notificationflag) {
            imgBattery_Status_Notification
                    .setImageResource(R.drawable.tick_on);
        } else {
            imgBattery_Status_Notification
                    .setImageResource(R.drawable.tick_off);
        }

        llCharging_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reading the stored value instead of the field keeps the toggle in step with
                // preferences even if they changed after onCreate; e.g. stored true leads to
                // tick_off being shown and false committed.
                sound = preferences.getBoolean("sound", true);

                if (sound) {
                    imgCharging_sound.setImageResource(R.drawable.tick_off);
                    editor.putBoolean("sound", false);
                    editor.commit();
                } else {
                    editor.putBoolean("sound", true);
                    editor.commit();
                    imgCharging_sound.setImageResource(R.drawable.tick_on);
                }

            }
        });
        llBattery_Status_Notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same read-invert-commit pattern as the sound row, keyed on
                // Battery_Status_Notification.
                battery_Status_Notificationflag = preferences
                        .getBoolean("Battery_Status_Notification", true);
                if (battery_Status_Notificationflag) {
                    imgBattery_Status_Notification
                            .setImageResource(R.drawable.tick_off);
                    editor.putBoolean("Battery_Status_Notification", false);
                    editor.commit();
                } else {
                    editor.putBoolean("Battery_Status_Notification", true);
                    editor.commit();
                    imgBattery_Status_Notification
                            .setImageResource(R.drawable.tick_on);
                }

            }
        });
        llStart_App_on_Charging.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same read-invert-commit pattern, keyed on Start_App_on_Charging; a missing key
                // counts as true, so the first tap turns it off.
                start_App_on_Chargingflag = preferences.getBoolean(
                        "Start_App_on_Charging", true);
                if (start_App_on_Chargingflag) {
                    imgStart_App_on_Charging
                            .setImageResource(R.drawable.tick_off);
                    editor.putBoolean("Start_App_on_Charging", false);
                    editor.commit();
                } else {
                    editor.putBoolean("Start_App_on_Charging", true);
                    editor.commit();
                    imgStart_App_on_Charging
                            .setImageResource(R.drawable.tick_on);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        // Forwards visibility changes to the banner; the null check covers a layout without
        // aerServBannerView.
        super.onResume();

        if (banner != null)
            banner.play();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (banner != null)
            banner.pause();
    }

    @Override
    protected void onDestroy() {
        // The banner is killed after the activity's own teardown, and only if the view was found.
        super.onDestroy();

        if (banner != null)
            banner.kill();
    }

}
