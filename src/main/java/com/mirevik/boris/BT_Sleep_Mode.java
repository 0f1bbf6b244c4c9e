/*
 * Sleep-mode confirmation screen: OK applies a battery-saving profile to the device and Cancel
 * leaves the device unchanged. Either way the launching intent is returned with RESULT_OK and a
 * flags value of 1 or 0, so the caller can tell which was chosen. onCreate shows or hides the
 * banner from the purchase flag in the "Battery" preferences, then uses devicesize_flag from the
 * default preferences and the API level to hide option rows. The OK handler runs a fixed sequence:
 * silence the ringer, dim the window and pass on a brightness value, then turn off mobile data
 * (small devices only), airplane mode (below Jelly Bean MR1 only), Wi-Fi and Bluetooth, and set a
 * 15-second screen timeout.
 */
package com.mirevik.boris;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.data.ConstantData;

public class BT_Sleep_Mode extends FragmentActivity {
    private LinearLayout llmobile_data, llflight_mode, llvibrate, llphone_on;
    private Button btnsleepmodeok, btnsleepmodecancel;
    private ImageView imgsettingicon;
    private TextView txtinfoname;
    public String TAG = "BatteryApp";
    /**
     * The intent this activity was started with; it is reused as the result intent, and its flags
     * field carries the user's choice back to the caller.
     */
    private Intent intdata;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * devicesize_flag comes from the default preferences, default 0, and values of 3 or more skip
     * the mobile-data step and hide extra rows; newTimeoutTime is the screen timeout written on
     * OK, in milliseconds.
     */
    private int devicesize_flag, newTimeoutTime;
    private AudioManager mgr;
    private boolean flightmode_enable;
    protected BluetoothAdapter mBluetoothAdapter;
    protected WifiManager wifiManager;
    /**
     * Holds the system brightness read on OK, or 0 when that setting is missing.
     */
    private int curBrightnessValue = 0;
    /**
     * Window attributes are fetched once in onCreate and changed on OK; a change takes effect only
     * after setAttributes is called.
     */
    private WindowManager.LayoutParams lp;
    private Window window;
    private int screenTimeoutMillis;
    private AerServBanner banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btry_sleep_mode);
        SharedPreferences settings = getApplicationContext()
                .getSharedPreferences("Battery", Context.MODE_PRIVATE);
        com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");
        int purchased = settings.getInt("purchased", 0);
        Log.d("purchased : ", "" + purchased);

        AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner) );
        banner = (AerServBanner) findViewById( R.id.aerServBannerView );
        // Unlike the settings screen, no interstitial is preloaded or shown here; for purchased
        // users the banner is simply hidden.
        if (purchased == 1) {
            Log.i("purchased", "true");
            banner.setVisibility(View.GONE);
        } else {
            banner.configure( configBanner ).show();
            Log.i("purchased", "false");
        }
        intdata = getIntent();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        devicesize_flag = preferences.getInt("devicesize_flag", 0);

        imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
        txtinfoname = (TextView) findViewById(R.id.txtinfoname);
        txtinfoname.setText(getResources().getString(R.string.lbl_sleepmode));
        imgsettingicon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        btnsleepmodeok = (Button) findViewById(R.id.btnsleepmodeok);
        btnsleepmodecancel = (Button) findViewById(R.id.btnsleepmodecancel);
        llmobile_data = (LinearLayout) findViewById(R.id.llmobile_data);
        llflight_mode = (LinearLayout) findViewById(R.id.llflight_mode);
        llvibrate = (LinearLayout) findViewById(R.id.llvibrate);
        llphone_on = (LinearLayout) findViewById(R.id.llphone_on);
        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        window = this.getWindow();
        lp = window.getAttributes();

        // Row visibility example: devicesize_flag 3 on API 17 hides the mobile data, vibrate,
        // phone-on and flight-mode rows, while devicesize_flag 0 on API 16 hides nothing. On API
        // 17 and above the flight-mode row is hidden in both branches, matching the OK handler,
        // which only changes airplane mode below API 17.
        if (devicesize_flag >= 3) {
            llmobile_data.setVisibility(View.GONE);
            llvibrate.setVisibility(View.GONE);
            llphone_on.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                llflight_mode.setVisibility(View.GONE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            llflight_mode.setVisibility(View.GONE);
        }
        btnsleepmodeok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Silent mode is set first and unconditionally, before any step that can throw.
                mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                float brightness = 0;
                try {
                    // If SCREEN_BRIGHTNESS is missing this getInt throws, so the window dimming
                    // below is skipped and only the toast is shown.
                    curBrightnessValue = android.provider.Settings.System.getInt(
                            getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);

                    // screenBrightness is a 0..1 fraction that applies to this window only; 0.1
                    // overrides the user's level while the window is shown.
                    lp.screenBrightness = 0.1f;
                    window.setAttributes(lp);
                    brightness = (float) 0.1;
                    // Scales the fraction to the 0..255 range: 255 * 0.1f is about 25.5, which the
                    // int cast truncates to 25.
                    int SysBackLightValue = (int) (255 * (brightness));
                    Log.e("SysBackLightValue", "" + SysBackLightValue);
                    Utils.onPermissionBrightnessGranted(BT_Sleep_Mode.this, SysBackLightValue);
                } catch (Settings.SettingNotFoundException e1) {
                    e1.printStackTrace();
                    Log.e("SettingNotFoundException", e1.toString());
                    curBrightnessValue = 0;
                    Toast.makeText(
                            BT_Sleep_Mode.this,
                            getResources().getString(R.string.Setting_Not_Found),
                            Toast.LENGTH_SHORT).show();
                }

                // Mobile data is switched off only when devicesize_flag is below 3 and the helper
                // reports data as enabled; any failure is logged and the sequence continues.
                if (devicesize_flag < 3) {
                    try {
                        if (ConstantData.mobiledata_enable_disable(BT_Sleep_Mode.this)) {
                            ConstantData
                                    .turnOnDataConnection(false, BT_Sleep_Mode.this);
                        }

                    } catch (Exception e) {
                        Log.e("mobiledata", e.toString());
                    }
                    // Airplane mode is written only below API 17; from Jelly Bean MR1 on, this
                    // whole block is skipped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            flightmode_enable = Settings.System.getInt(
                                    getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", "" + flightmode_enable);
                            // Acts only when airplane mode is off, so the value written is always
                            // 1 and the broadcast state is true.
                            if (!flightmode_enable) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    Settings.System.putInt(getContentResolver(),
                                            Settings.Global.AIRPLANE_MODE_ON,
                                            flightmode_enable ? 0 : 1);
                                    Intent intent = new Intent(
                                            Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !flightmode_enable);
                                    // The broadcast follows the settings write so that
                                    // ACTION_AIRPLANE_MODE_CHANGED receivers see the new state.
                                    sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                    }

                } else {
                    // Same airplane-mode step as the small-device branch; the two branches differ
                    // only in the mobile-data step.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            flightmode_enable = Settings.System.getInt(
                                    getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", "" + flightmode_enable);
                            if (!flightmode_enable) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    Settings.System.putInt(getContentResolver(),
                                            Settings.Global.AIRPLANE_MODE_ON,
                                            flightmode_enable ? 0 : 1);
                                    Intent intent = new Intent(
                                            Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !flightmode_enable);
                                    sendBroadcast(intent);
                                }
                            }

                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                    }
                }
                wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                // Wi-Fi is disabled only when it is currently on; an already-off radio is left
                // alone.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);

                }
                try {
                    // getDefaultAdapter returns null on devices without Bluetooth, and the empty
                    // catch below swallows any other failure so the remaining steps still run.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            mBluetoothAdapter.disable();
                        }
                    }
                } catch (Exception ex) {
                    // either no Bluetooth support or something is wrong with
                    // their Bluetooth connectivity
                }

                // 15000 ms gives a 15-second screen-off timeout.
                newTimeoutTime = 15000;
                try {
                    screenTimeoutMillis = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("newTimeoutTime", "" + newTimeoutTime);
                    Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
                    // From API 23, writing system settings requires the write-settings grant;
                    // without it the timeout is left as it was, and the reread below logs the
                    // unchanged value.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(BT_Sleep_Mode.this.getApplicationContext())) {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT,
                                newTimeoutTime);
                    }
                    screenTimeoutMillis = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
                }
                // Flag 1 tells the caller that sleep mode was applied; Cancel returns the same
                // intent with 0.
                intdata.setFlags(1);
                setResult(RESULT_OK, intdata);
                finish();
            }
        });
        btnsleepmodecancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancel changes nothing on the device but still reports RESULT_OK, so the caller
                // must read the intent flags, not the result code, to tell the two outcomes apart.
                intdata.setFlags(0);
                setResult(RESULT_OK, intdata);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner lifecycle mirrors the settings screen: play on resume, pause on pause and
        // kill on destroy, each guarded against a missing banner view.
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
        super.onDestroy();

        if (banner != null)
            banner.kill();
    }
}
