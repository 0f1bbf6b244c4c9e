/*
 * Presents a confirmation screen for a power-saving profile and, when the OK button is pressed,
 * applies it in one pass before returning to the caller. The pass dims this window and the system
 * backlight, switches off Wi-Fi and Bluetooth and shortens the screen timeout to 30 seconds. When
 * the stored devicesize_flag is below 3 it also sets the ringer to vibrate and turns off mobile
 * data, and below API 17 it switches airplane mode off. Each step catches its own failures so the
 * later steps still run. Both buttons return RESULT_OK with the launching intent, whose flags
 * value (1 applied, 0 cancelled) tells the caller which was chosen, while lifecycle callbacks
 * drive the ad banner and the App Indexing client built in onCreate.
 */
package com.mirevik.boris;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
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
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * All real work happens in listeners set up in onCreate; the fields below are filled there and
 * read later by those listeners.
 */
public class BT_Super_Power_Saving_Mode extends FragmentActivity {

    /**
     * Option rows whose visibility in onCreate mirrors which steps the OK handler actually
     * performs on this device.
     */
    private LinearLayout llmobile_data, llflight_mode, llvibrate, llphone_on;
    private Button btnsavingmodeok, btnsavingmodecancel;

    private AudioManager mgr;
    private WifiManager wifiManager;
    protected BluetoothAdapter mBluetoothAdapter;
    /**
     * The window and its attribute object are captured in onCreate so the OK handler can change
     * this window's brightness without looking them up again.
     */
    private Window window;
    private WindowManager.LayoutParams lp;
    /**
     * System brightness read when OK is pressed; reset to 0 if the setting cannot be found.
     */
    private int curBrightnessValue;

    /**
     * Screen timeout
     */
    private int newTimeoutTime, screenTimeoutMillis;

    /**
     * Airplane mode state read just before it is switched off; only set on API levels below 17.
     */
    private boolean flightmode_enable;
    /**
     * Launching intent, reused as the result intent by both buttons.
     */
    private Intent intdata;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Read from the default preferences; a value of 3 or more trims both the visible rows and the
     * OK handler's steps.
     */
    private int devicesize_flag;

    private ImageView imgsettingicon;
    private TextView txtinfoname;

    public String TAG = "BatteryApp";

    /**
     * App Indexing API client
     */
    private GoogleApiClient client;

    /**
     * Ad banner; hidden for purchased users, but still paused, resumed and killed by the lifecycle
     * callbacks whenever it is non-null.
     */
    private AerServBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btry_super_saving_mode);

        Context context = getApplicationContext();                                                                                      // getting Application Context
        // The purchase flag lives in a private preferences file named Battery, separate from the
        // default preferences read further down.
        SharedPreferences settings = getSharedPreferences("Battery", Context.MODE_PRIVATE);
        com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");
        // Defaults to 0 when never stored, so the banner is configured and shown unless a purchase
        // has stored 1.
        int variable = settings.getInt("purchased", 0);
        Log.d("purchased : ", "" + variable);
        AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner));
        banner = (AerServBanner) findViewById(R.id.aerServBannerView);

        if (variable == 1) {
            Log.i("purchased", "true");
            banner.setVisibility(View.GONE);
        } else {
            Log.i("purchased", "false");
            banner.configure(configBanner).show();
        }
        // devicesize_flag defaults to 0 when absent, which gives the full set of options and
        // steps.
        preferences = PreferenceManager.getDefaultSharedPreferences(BT_Super_Power_Saving_Mode.this);
        editor = preferences.edit();
        devicesize_flag = preferences.getInt("devicesize_flag", 0);

        imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
        txtinfoname = (TextView) findViewById(R.id.txtinfoname);

        txtinfoname.setText(getResources().getString(R.string.lbl_savingmode));
        imgsettingicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a back button: finishing without setResult gives the caller the default
                // cancelled result rather than RESULT_OK.
                finish();
            }
        });

        // Kept so the same intent can be handed back through setResult by either button.
        intdata = getIntent();
        window = getWindow();
        lp = window.getAttributes();

        /**
         * Audio Manager
         */
        mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        /**
         * Find Out id's
         */
        btnsavingmodeok = (Button) findViewById(R.id.btnsavingmodeok);
        btnsavingmodecancel = (Button) findViewById(R.id.btnsavingmodecancel);
        llmobile_data = (LinearLayout) findViewById(R.id.llmobile_data);
        llflight_mode = (LinearLayout) findViewById(R.id.llflight_mode);
        llvibrate = (LinearLayout) findViewById(R.id.llvibrate);
        llphone_on = (LinearLayout) findViewById(R.id.llphone_on);

        /**
         * Make it's visibility invisible according sdk number and android device size
         */
        if (devicesize_flag >= 3) {
            llvibrate.setVisibility(View.GONE);
            llphone_on.setVisibility(View.GONE);
            llmobile_data.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                llflight_mode.setVisibility(View.GONE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                llflight_mode.setVisibility(View.GONE);
            }
        }

        /**
         * btnsavingmodeok start
         */
        btnsavingmodeok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /**
                 * -------------------------------------BRIGHTNESS-------------------------------------------------
                 * */
                try {
                    // If the brightness setting is missing, getInt throws before any change, so
                    // neither the window nor the system brightness is altered and a toast is shown
                    // instead.
                    curBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    // screenBrightness is a 0 to 1 fraction that applies only to this window and
                    // takes effect on the setAttributes call below.
                    lp.screenBrightness = 0.25F;
                    float brightness = 0.25F;
                    window.setAttributes(lp);
                    // Converts the fraction to the 0-255 system scale: 255 * 0.25 = 63.75,
                    // truncated by the cast to 63.
                    int SysBackLightValue = (int) (255 * brightness);
                    Log.e("SysBackLightValue", "" + SysBackLightValue);
                    Utils.onPermissionBrightnessGranted(BT_Super_Power_Saving_Mode.this, SysBackLightValue);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("SettingNotFoundException", "" + e.toString());
                    curBrightnessValue = 0;
                    Toast.makeText(BT_Super_Power_Saving_Mode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
                }

                // Below 3 the vibrate, mobile data and airplane steps run; otherwise only the
                // airplane step runs, matching the rows hidden in onCreate.
                if (devicesize_flag < 3) {

                    /**
                     * -------------------------------------Vibrate-------------------------------------------------
                     * */
                    /**
                     * Vibrate Mode Start
                     */
                    try {
                        // Any failure here is swallowed so that the mobile data, radio and timeout
                        // steps still run.
                        mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } catch (Exception ex) {
                        ex.getStackTrace();
                    }
                    /**
                     * Vibrate Mode End
                     */

                    /**
                     * -------------------------------------MObile data-------------------------------------------------
                     * */
                    /**
                     * Turn Off Mobile Data Start
                     */
                    try {
                        // Mobile data is switched off only when reported as on; any exception is
                        // logged and the remaining steps continue.
                        boolean mobile_data = ConstantData.mobiledata_enable_disable(BT_Super_Power_Saving_Mode.this);
                        if (mobile_data) {
                            ConstantData.turnOnDataConnection(false, BT_Super_Power_Saving_Mode.this);
                        }
                    } catch (Exception ex) {
                        Log.e("mobiledata", "" + ex.toString());
                    }
                    /**
                     * Turn Off Mobile Data End
                     */


                    /**
                     * -------------------------------------Flight Mode-------------------------------------------------
                     * */
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        /**
                         * Turn Off Flight Mode Start
                         */
                        try {
                            // Read with a default of 0, so a missing value counts as off and
                            // nothing is written or broadcast.
                            flightmode_enable = Settings.System.getInt(getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", "" + flightmode_enable);
                            if (flightmode_enable) {

                                // This runs only when the mode is on, so the ternary writes 0
                                // every time, switching airplane mode off.
                                Settings.System.putInt(getContentResolver(),
                                        Settings.Global.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
                                // Post an intent to reload
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                // The broadcast carries the new state, false, so receivers learn
                                // that airplane mode is now off.
                                intent.putExtra("state", !flightmode_enable);
                                sendBroadcast(intent);

                                Log.e("if", "if");

                            }

                        } catch (Exception ex) {
                            Log.e("flightmode_enable", "" + ex.toString());
                        }
                        /**
                         * Turn Off Flight Mode End
                         */
                    }


                } else {
                    // Same airplane-mode step as in the first branch, repeated so it also runs
                    // when the flag is 3 or more.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        /**
                         * Turn Off Flight Mode Start
                         */
                        try {
                            flightmode_enable = Settings.System.getInt(getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            Log.e("flightmode_enable", "" + flightmode_enable);
                            if (flightmode_enable) {

                                Settings.System.putInt(getContentResolver(),
                                        Settings.Global.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);
                                // Post an intent to reload
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !flightmode_enable);
                                sendBroadcast(intent);

                                Log.e("if", "if");

                            }

                        } catch (Exception ex) {
                            Log.e("flightmode_enable", "" + ex.toString());
                        }
                        /**
                         * Turn Off Flight Mode End
                         */
                    }
                }

                /**
                 * -------------------------------------Wifi-------------------------------------------------
                 * */
                /**
                 * Disabled Wifi Start
                 */

                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


                // turn Wi-Fi off if it is enabled
                if (wifiManager.isWifiEnabled()) {
                    // Acts only when Wi-Fi is on, so a radio that is already off is left alone.
                    wifiManager.setWifiEnabled(false);
                }
                /**
                 * Disabled Wifi End
                 */




                /**
                 * -------------------------------------Bluetooth-------------------------------------------------
                 * */
                /**
                 * Disabled Bluetooth Start
                 */
                try {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on hardware without Bluetooth; only an
                    // adapter that is fully on is disabled, so one that is turning on or off is
                    // left as it is.
                    if (mBluetoothAdapter != null) {
                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            mBluetoothAdapter.disable();
                        }
                    }
                } catch (Exception ex) {
                    ex.getStackTrace();
                }
                /**
                 * Disabled Bluetooth End
                 */


                /**
                 * -------------------------------------Sleep-------------------------------------------------
                 * */
                /**
                 * Sleep Timeout Value to 30 seconds - Start
                 */
                newTimeoutTime = 1000 * 30;
                // 1000 * 30 = 30000, the timeout in milliseconds, the unit SCREEN_OFF_TIMEOUT
                // uses.
                try {
                    // The timeout is read before and after the write; the second read shows
                    // whether the write took effect, for example keeping the old value when the
                    // write-settings grant is missing on API 23 and above.
                    screenTimeoutMillis = Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("newTimeoutTime", "" + newTimeoutTime);
                    Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
                    // Below API 23 the timeout is always written; from API 23 only with the
                    // write-settings grant, otherwise it stays unchanged and no error is shown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getApplicationContext())) {
                        Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, newTimeoutTime);
                    }

                    screenTimeoutMillis = Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
                }
                /**
                 * Sleep Timeout Value to 30 seconds - END
                 */


                /**
                 * -------------------------------------Go Back-------------------------------------------------
                 * */
                intdata.setFlags(1);
                setResult(RESULT_OK, intdata);
                finish();
            }
        });
        /**
         * btnsavingmodeok end
         */

        /**
         * btnsavingmodecancel start
         */
        btnsavingmodecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags 0 marks the cancel path, while the result code stays RESULT_OK.
                intdata.setFlags(0);
                setResult(RESULT_OK, intdata);
                finish();
            }
        });
        /**
         * btnsavingmodecancel end
         */


        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The client built at the end of onCreate is connected before the view action starts;
        // onStop ends the action before disconnecting, so that order must be kept.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "BT_Super_Power_Saving_Mode Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.grapps.battersavery/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "BT_Super_Power_Saving_Mode Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.grapps.battersavery/http/host/path")
        );
        // Ends the view action with the same values used in onStart, then disconnects the client
        // opened there.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes and pauses in step with the activity so it does not run while the
        // screen is in the background.
        if (banner != null) banner.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) banner.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner when the activity is destroyed; it is not used after this point.
        if (banner != null) banner.kill();
    }

}
