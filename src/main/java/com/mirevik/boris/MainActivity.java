/*
 * Drives the home screen of a battery utility: a wave and a circle gauge for the charge level, two
 * donut gauges for free memory and running processes, a row of quick toggles for radios, sound,
 * screen timeout and brightness, and a switch that applies a stored power mode. onCreate wires the
 * fixed views, ads, analytics and the device table, while onResume registers five broadcast
 * receivers; each receiver ends by calling baterrylevel and layout_view_display, which restart the
 * gauge animations and re-inflate the toggle row from current system state. The latest battery
 * reading is kept in the static ConstantData.btInfo_Data, so any receiver or a later resume can
 * redraw from it. Mode selection, the switch state, the screen-size class and the lifecycle flags
 * "startflag" and "connecting_plug" live in the default SharedPreferences.
 */
package com.mirevik.boris;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServSdk;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.data.Advance_Mode_data;
import com.mirevik.boris.data.ConstantData;
import com.mirevik.boris.data.MakedataModel;
import com.mirevik.boris.data.Manufacture;
import com.mirevik.boris.runningtask.AndroidAppProcess;
import com.mirevik.boris.runningtask.AndroidAppProcessLoader;
import com.mirevik.boris.viewpagerdemo.PageIndicator;
import com.gelitenight.waveview.library.WaveView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements AndroidAppProcessLoader.Listener so that the loader started from baterrylevel reports
 * back to onComplete, whose process count feeds the running-app gauge.
 */
public class MainActivity extends FragmentActivity implements AndroidAppProcessLoader.Listener {

    private static final int REQUEST_READ_CONTACTS = 10;
    /**
     * Public and static, so one value is shared by every instance; reassigned in onCreate and on
     * each onResume, and read by mobiledata_enable_true.
     */
    public static ConnectivityManager connMgr;
    public static int startadInterval = 20000;
    /**
     * Process count from the latest onComplete; it stays 0 until the first loader finishes, so the
     * running-app donut does not move before then.
     */
    int running_app_size = 0;
    WaveView waveView;
    /**
     * Read once in onCreate from the "Battery" file; only the value 1 hides the banner and skips
     * the interstitial, and any other stored value, including the default 0, shows ads in onCreate
     * and onResume.
     */
    int purchased;
    /**
     * Holds the "rated" flag; onCreate loads it through Utils and onResume reloads it from the
     * "Battery" file with a default of false. In this class it is only logged by onBackPressed.
     */
    Boolean check;
    /**
     * settings and sharedpreferences both open the same private "Battery" file; the first supplies
     * "purchased", the second "rated".
     */
    SharedPreferences settings;
    SharedPreferences sharedpreferences;
    private AerServBanner banner;
    /**
     * Replaced by a new instance on every baterrylevel call with a non-zero reading; onResume
     * starts the current instance and onPause cancels it.
     */
    private WaveHelper mWaveHelper;
    private View viewBatteryActive;
    private TextView txtBatteryn, txtmode;
    private CircleProgress circle_progress;
    private NotificationManager mManager;
    private BluetoothAdapter mBluetoothAdapter;
    private LinearLayout llwifi, llbluetooth, llgps, llFlightmode, llData,
            llSound, llTimeout, llbrightness, ll_optionview;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private LinearLayout llBattery, llCharge, llMode, llbatttery_Details, llTask_Killer;
    private ImageView imgbtnwifi, imgbtnbluetooth, imgbtngps, imgbtnFlightmode,
            imgbtnData, imgbtnSound, imgbtnTimeout, imgbtnbrightness;
    private TextView txtwifi, txtbluetoothoption, txtgpsoption, txtFlightmodeoption,
            txtData, txtSound, txtTimeout, txtbrightnessoption, txtbrightness;
    /**
     * brighnessvalue is the position 0..4 in the brightness cycle that the next tap advances from;
     * brighness starts at 63 and is overwritten with the brightness stored in the custom mode data
     * before it is passed to ConstantData.customize_mode.
     */
    private int brighnessvalue = 0, brighness = 63;
    private WindowManager.LayoutParams lp;
    /**
     * Fallback used when the system brightness cannot be read; 25 falls in the lowest band of
     * layout_for_options, giving step 1.
     */
    private int curBrightnessValue = 25;
    private Window window;
    private LocationManager service;
    private boolean gps_enabled = false;
    private int sound_mode;
    private AudioManager audio_mngr;
    private WifiManager wifiManager;
    private BatteryFlightModeReceiver flightmodereceiver;
    private BatteryGPSModeReceiver gpsmodereceiver;
    private BroadcastReceiver batteryInfoReceiver;
    private LinearLayout llmain;
    private ImageView txtoptimize, imgbtnmodeon, imgbtnmodesetting, imgbtnaboutus;
    private DonutProgress donutProgress, running_app_progress;
    private PageIndicator mIndicator;
    private boolean flightmode_enable;
    private boolean mobiledata = false;
    private int level = 0;
    private LinearLayout llbetteryimage;
    private boolean present;
    private String technology;
    private int temperature;
    private int voltage;
    private int status;
    private int health;
    private int plugged;
    private int icon_small;
    private int memClass;
    private int flightmode;
    private boolean isMuteindex;
    private boolean isVibrateindex;
    private boolean modebooleanflag;
    private int modeprefdata;
    /**
     * In-memory state of the mode switch. onResume copies it from "modeflag", and every tap flips
     * it and writes the new value back, so the stored flag and this field agree after each tap.
     */
    private boolean flagmodeon;
    private Advance_Mode_data get_text_data;
    private String stradMode_data;
    private int paramswidhtvaleu;
    private ImageView imgbtnbatttery_Details, imgbtnTask_Killer, imgbtnCharge, imgbtnMode;
    private PopupWindow popupWindow;
    private View popupView;
    private Timer timer;
    /**
     * The gauge timers started by the latest baterrylevel call.
     */
    private Timer timer_circle, timer_progress, timer_running;
    private TimerTask timerTask;
    private Handler handler;
    private BatteryWIFIReceiver wifireceiver;
    private BatteryBluetoothReceiver bluetoothreceiver;
    /**
     * Keeps the process list from the latest onComplete; its size becomes running_app_size.
     */
    private ArrayList<AndroidAppProcess> insatl_app_list1;
    private AerServUtils aerServUtils;
    /**
     * Screen-size class from isTablet: 1 small, 2 normal, 3 large, 4 extra large. Values of 3 or
     * more switch the sound toggle from ringer mode to music-stream volume and widen the popup
     * margins in pop_up_view.
     */
    private int devicesize_flag;
    private Document doc;
    /**
     * Holds the screen-off timeout in milliseconds right after it is read, and then, inside the
     * timeout click handler, the step index 0..5 that setTimeout_screen_off turns back into
     * milliseconds.
     */
    private int setTimeout = 0;
    private Animation slide_in_left;
    /**
     * Custom-mode values decoded from the "adMode_data" JSON just before
     * ConstantData.customize_mode is called.
     */
    private int standbyindex = 0;
    private int APP_ID = 143;
    /**
     * Charge as a whole percentage from level * 100 / scale, shared by the wave helper and the
     * circle timer; it stays 0 until the first non-zero reading.
     */
    private int currentPercent = 0;
    private String struserid, responString;
    public NotificationManager notificationMgr;
    private int width;
    private int height;
    private int cacheSize;
    private LruCache<String, Bitmap> bitmapCache;
    private int scale;
    public String TAG = "BatteryApp";
    /**
     * Built in onResume; the circle click handlers read this field when tapped, not when they are
     * attached, so they see the intent created later in the same onResume.
     */
    private Intent intentBatteryUsage;
    /**
     * Brightness on the system 0..255 scale, computed from the window fraction by the brightness
     * click handler.
     */
    private int SysBackLightValue;
    /**
     * Launch counter: onCreate reads it, adds one and commits it back, so after the first launch
     * it is 1, after the second 2, and so on.
     */
    private int ad_counter = 1;
    private int mBorderColor = Color.parseColor("#014771");
    private int mBorderWidth = 15;

    protected Handler handler_ad = new Handler();

    Runnable runnable;
    protected Runnable runnable_ad;

    /**
     * Sets up everything that does not depend on live system state: ad SDK, analytics, the wave
     * view, the bitmap cache, screen metrics, the screen-size class, click handlers for the fixed
     * buttons and tabs, and the device table. Order matters in two places: ll_optionview is looked
     * up before layout_view_display clears and refills it, and the mode label and switch icon are
     * drawn from preferences here before onResume draws them again.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised with the app id string before setContentView inflates the
        // layout that contains the banner view.
        AerServSdk.init(this, getString(R.string.APP_ID));
        setContentView(R.layout.activity_main);
        // Sends a "Home Screen" screen name and an "Action" event to the default tracker each time
        // the activity is created.
        Tracker tracker = BatteryApplication.getDefaultTracker();
        tracker.setScreenName("Home Screen");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Home Screen")
                .build());

        // Created with the initial percentage 0; baterrylevel cancels and replaces this helper
        // once a reading exists.
        waveView = (WaveView) findViewById(R.id.wave);
        mWaveHelper = new WaveHelper(waveView, currentPercent);
        waveView.setBorder(mBorderWidth, mBorderColor);
        insatl_app_list1 = new ArrayList<AndroidAppProcess>();
        getApplicationContext();
        settings = getSharedPreferences("Battery", Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("Battery",
                Context.MODE_PRIVATE);

        com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");


        // The "rated" flag comes from Utils here but from the "Battery" preferences in onResume,
        // which overwrites it.
        check = com.mirevik.boris.Utilities.Utils.getInstance(MainActivity.this).loadBoolean("rated");

        purchased = settings.getInt("purchased", 0);
        Log.d("purchased : ", "" + purchased);


        // The banner configuration uses the banner placement string; it is built even when the
        // banner is then hidden.
        AerServConfig configBanner = new AerServConfig(MainActivity.this, getString(R.string.PLCs_banner));
        banner = (AerServBanner) findViewById(R.id.aerServBannerView);
        aerServUtils = AerServUtils.getInstance(MainActivity.this);
        // The interstitial is preloaded on every creation but shown only in the branch below,
        // where purchased is not 1.
        aerServUtils.preloadInterstitial();

        if (purchased == 1) {
            Log.i("purchased", "true");
            banner.setVisibility(View.GONE);

        } else {
            Log.i("purchased", "false");
            banner.configure(configBanner).show();
            aerServUtils.showInterstitial();

        }

        handler_ad = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (purchased != 1) {
                }
            }
        };
        handler_ad.postDelayed(runnable, 10000);


        // "connecting_plug" is true while this activity exists; onDestroy sets it back to false.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        editor.putBoolean("connecting_plug", true);
        editor.apply();
        // Handler bound to the main thread, used by pop_up_view to dismiss its popup from a Timer
        // thread.
        handler = new Handler();

        llmain = (LinearLayout) findViewById(R.id.llmain);
        viewBatteryActive = findViewById(R.id.viewBatteryActive);
        txtBatteryn = (TextView) findViewById(R.id.txtBatteryn);
        viewBatteryActive.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundwhitecolor));
        txtBatteryn.setTextColor(ContextCompat.getColor(this, R.color.textwhitecolor));

        circle_progress = (CircleProgress) findViewById(R.id.circle_progress);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        running_app_progress = (DonutProgress) findViewById(R.id.running_app_progress);
        // The slide-in animation runs on the main layout each time the activity is created.
        slide_in_left = AnimationUtils.loadAnimation(MainActivity.this,
                R.anim.slide_in_left);
        llmain.startAnimation(slide_in_left);
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class of this device; the bitmap cache gets a tenth of it.
        memClass = am.getMemoryClass();
        // Worked example: a memory class of 64 gives 1024 * 1024 * 64 / 10 = 6,710,886 bytes, with
        // integer division dropping the remainder.
        cacheSize = 1024 * 1024 * memClass / 10;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return bitmap.getHeight() * bitmap.getRowBytes();
            }
        };
        // Raw display size in pixels, copied into ConstantData; layout_for_options hides the
        // toggle labels when the width is 480 or less.
        Display display = (getWindowManager()).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        ConstantData.screenwidth = width;
        ConstantData.screenheight = height;
        Log.e("MainActivity width", "" + width);
        Log.e("MainActivity height", "" + height);
        Log.e("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);

        // Computed once per creation and published through ConstantData and the default
        // preferences; the onCreate switch handler reads it back from preferences before applying
        // a mode.
        devicesize_flag = isTablet(MainActivity.this);
        ConstantData.devicesize_flag = devicesize_flag;
        editor.putInt("devicesize_flag", devicesize_flag);
        editor.commit();
        // commit writes synchronously, so the reads that follow see the values just written.
        // Example: with no stored counter the default 0 becomes 1 and is stored; the next creation
        // turns 1 into 2.
        ad_counter = preferences.getInt("ad_counter", 0);
        devicesize_flag = preferences.getInt("devicesize_flag", 0);
        ad_counter++;
        editor.putInt("ad_counter", ad_counter);
        editor.commit();
        ad_counter = preferences.getInt("ad_counter", 0);

        service = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        audio_mngr = (AudioManager) (this
                .getSystemService(Context.AUDIO_SERVICE));
        txtmode = (TextView) findViewById(R.id.txtmode);

        // Opens BT_Optimize_screen; nothing is returned to this activity.
        txtoptimize = (ImageView) findViewById(R.id.txtoptimize);
        txtoptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intdata = new Intent(MainActivity.this,
                        BT_Optimize_screen.class);
                startActivity(intdata);

            }
        });
        // The same listener is attached again in onResume; both read intentBatteryUsage at tap
        // time and open the system battery usage screen only when an activity resolves it.
        circle_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().resolveActivity(intentBatteryUsage, 0) != null) {
                    startActivity(intentBatteryUsage);
                }
            }
        });
        notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Must be looked up before layout_view_display runs further down, since that method clears
        // this container and inflates the toggle row into it.
        ll_optionview = (LinearLayout) findViewById(R.id.ll_optionview);

        // "startflag" is false while this activity exists and is set to true again in onDestroy.
        editor.putBoolean("startflag", false);
        editor.commit();

        // Mode 1 is the default when nothing is stored: 1 super power saving, 2 sleep, 3 advanced
        // customized. Any other stored number leaves the mode label with its layout text.
        modeprefdata = preferences.getInt("mode", 1);
        modebooleanflag = preferences.getBoolean("modeflag", false);

        if (modeprefdata == 1) {
            txtmode.setText(R.string.Super_Power_Saving_Mode);
        }
        if (modeprefdata == 2) {
            txtmode.setText(R.string.Sleep_Mode);
        }
        if (modeprefdata == 3) {
            txtmode.setText(R.string.Advanced_Customized_Mode);
        }

        imgbtnmodeon = (ImageView) findViewById(R.id.imgbtnmodeon);
        imgbtnmodesetting = (ImageView) findViewById(R.id.imgbtnmodesetting);
        imgbtnaboutus = (ImageView) findViewById(R.id.imgbtnaboutus);

        // Opens AboutUS with request code 2; onResume replaces this listener with one that starts
        // it without a request code.
        imgbtnaboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent intdata = new Intent(MainActivity.this,
                            AboutUS.class);
                    startActivityForResult(intdata, 2);
                }
            }
        });

        imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the popup menu from Utils anchored at the tapped settings icon.
                Utils.showPopupMenu(MainActivity.this, v);
            }
        });

        // The switch icon mirrors the stored "modeflag" before any tap.
        if (modebooleanflag) {
            imgbtnmodeon.setImageResource(R.drawable.toggle_on);
        } else {
            imgbtnmodeon.setImageResource(R.drawable.toggle_off);

        }
        // onResume sets a new click listener on this same view, and onResume runs before the user
        // can tap, so the behaviour a user sees comes from the listener installed there.
        imgbtnmodeon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                devicesize_flag = preferences.getInt("devicesize_flag", 0);
                // Turning off writes false to "modeflag" and calls ConstantData.off; turning on
                // writes true and then applies the mode chosen by modeprefdata.
                if (flagmodeon) {
                    imgbtnmodeon.setImageResource(R.drawable.toggle_off);
                    flagmodeon = false;
                    editor.putBoolean("modeflag", false);
                    editor.commit();
                    ConstantData.off(MainActivity.this, devicesize_flag);
                } else {
                    editor.putBoolean("modeflag", true);
                    editor.commit();
                    imgbtnmodeon.setImageResource(R.drawable.toggle_on);
                    flagmodeon = true;
                    if (modeprefdata == 1) {

                        ConstantData.super_Powersaving(MainActivity.this,
                                devicesize_flag);
                    }
                    if (modeprefdata == 2) {
                        ConstantData.sleep_mode(MainActivity.this, devicesize_flag);
                    }
                    // Mode 3 reads a Gson JSON copy of Advance_Mode_data from "adMode_data". An
                    // empty string skips customize_mode, so with no saved custom settings the
                    // switch only changes its flag and icon.
                    if (modeprefdata == 3) {

                        stradMode_data = preferences.getString("adMode_data", "");
                        Gson gson = new Gson();
                        get_text_data = new Advance_Mode_data();

                        if (!stradMode_data.equalsIgnoreCase("")) {
                            get_text_data = gson.fromJson(stradMode_data,
                                    Advance_Mode_data.class);

                            brighness = get_text_data
                                    .getBrightness();

                            standbyindex = get_text_data.getStandbytime();
                            isMuteindex = get_text_data.isMute();
                            isVibrateindex = get_text_data.isVibrate();
                            Log.e("standbyindex", "" + standbyindex);
                            Log.e("brighness", "" + brighness);
                            ConstantData.customize_mode(MainActivity.this,
                                    isMuteindex, isVibrateindex, brighness,
                                    standbyindex, devicesize_flag);
                        }
                    }
                }
                // Runs after both branches, so the battery service is reached whether the mode was
                // switched on or off.
                ConstantData.connectToBatteryService(MainActivity.this);
            }
        });

        // Builds the toggle row once now; receivers and the mode switch rebuild it later.
        // modeltesting then fills ConstantData with the figures for this device when the table
        // lists it.
        layout_view_display();
        modeltesting();

        // LinearLayout
        llBattery = (LinearLayout) findViewById(R.id.llBattery);
        llCharge = (LinearLayout) findViewById(R.id.llCharge);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
        llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);
        // The Battery tab gets the highlighted background because this activity is that tab; the
        // other four tabs open separate activities.
        llBattery.setBackgroundResource(R.drawable.gradient_header_tab_click);
        llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);
        llMode.setBackgroundResource(R.drawable.gradient_header_tab);
        llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
        llCharge.setBackgroundResource(R.drawable.gradient_header_tab);


        // Each tab starts its activity with overridePendingTransition(0, 0), which turns off the
        // transition animation so tabs switch without sliding.
        llCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(MainActivity.this, BT_Charge.class);
                startActivity(int_charge);
                overridePendingTransition(0, 0);
            }
        });
        llbatttery_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(MainActivity.this, BT_Details.class);
                startActivity(int_charge);
                overridePendingTransition(0, 0);
            }
        });


        llTask_Killer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(MainActivity.this,
                        BT_Task_Killer.class);
                startActivity(int_charge);
                overridePendingTransition(0, 0);
            }
        });

        llMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(MainActivity.this, BT_Mode_Setting_List.class);
                startActivity(int_charge);
                overridePendingTransition(0, 0);
            }
        });

        // Tapping the Battery tab does nothing, since it is the screen already shown.
        llBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Brings everything that depends on live state up to date each time the screen returns:
     * preferences, wave, mode label and switch, the five receivers and the gauges. Receivers from
     * an earlier resume are unregistered before new ones are created and registered.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {

        super.onResume();

        check = sharedpreferences.getBoolean("rated", false);
        ll_optionview = (LinearLayout) findViewById(R.id.ll_optionview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // Paired with cancel in onPause; baterrylevel may swap in a new helper while the screen is
        // visible.
        mWaveHelper.start();

        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        circle_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().resolveActivity(intentBatteryUsage, 0) != null) {
                    startActivity(intentBatteryUsage);
                }
            }
        });


        // When no reading has been stored yet, level or scale is 0 and nothing is drawn here.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the registration further down delivers
        // a current reading soon after.
        if (ConstantData.btInfo_Data.getLevel() != 0 && ConstantData.btInfo_Data.getScale() != 0) {

            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
        }
        // Created after the listener above is attached; that listener reads this field when
        // tapped, so it uses this intent.
        intentBatteryUsage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");

        // When no activity handles the battery usage screen, a "Not Support!" toast appears on
        // every resume.
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentBatteryUsage, 0);
        if (resolveInfo == null) {
            Toast.makeText(MainActivity.this, "Not Support!",
                    Toast.LENGTH_LONG).show();
        }
        // flagmodeon is resynchronised with the stored flag here, and it is this value that the
        // switch listener below flips.
        modeprefdata = preferences.getInt("mode", 1);
        modebooleanflag = preferences.getBoolean("modeflag", false);
        flagmodeon = modebooleanflag;

        if (modeprefdata == 1) {
            txtmode.setText(R.string.Super_Power_Saving_Mode);
        }
        if (modeprefdata == 2) {
            txtmode.setText(R.string.Sleep_Mode);
        }
        if (modeprefdata == 3) {
            txtmode.setText(R.string.Advanced_Customized_Mode);
        }

        imgbtnmodeon = (ImageView) findViewById(R.id.imgbtnmodeon);
        imgbtnmodesetting = (ImageView) findViewById(R.id.imgbtnmodesetting);
        imgbtnaboutus = (ImageView) findViewById(R.id.imgbtnaboutus);

        // Replaces the onCreate listener, which used startActivityForResult with code 2.
        imgbtnaboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent intdata = new Intent(MainActivity.this,
                            AboutUS.class);
                    startActivity(intdata);
                }
            }
        });
        if (modebooleanflag) {
            imgbtnmodeon.setImageResource(R.drawable.toggle_on);
        } else {
            imgbtnmodeon.setImageResource(R.drawable.toggle_off);

        }

        // On API 23 and later, a tap without the write-settings grant only opens the grant screen
        // and refreshes the toggle row; the switch state does not change. With the grant, or below
        // API 23, it toggles as in onCreate but saves with apply, which writes asynchronously.
        imgbtnmodeon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getApplicationContext())) {


                        // Request code 200 reaches onActivityResult, which ignores the code and
                        // only refreshes the GPS icon.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 200);
                        layout_view_display();
                        ConstantData.connectToBatteryService(MainActivity.this);


                    } else {

                        if (flagmodeon) {
                            imgbtnmodeon.setImageResource(R.drawable.toggle_off);
                            flagmodeon = false;
                            editor.putBoolean("modeflag", false);
                            editor.apply();
                            // Uses the devicesize_flag field set in onCreate, not a fresh read
                            // from preferences.
                            ConstantData.off(MainActivity.this, devicesize_flag);
                        } else {
                            editor.putBoolean("modeflag", true);
                            editor.apply();
                            imgbtnmodeon.setImageResource(R.drawable.toggle_on);
                            flagmodeon = true;
                            if (modeprefdata == 1) {

                                ConstantData.super_Powersaving(MainActivity.this,
                                        devicesize_flag);
                            }
                            if (modeprefdata == 2) {
                                ConstantData.sleep_mode(MainActivity.this, devicesize_flag);
                            }
                            // Same mode 3 path as in onCreate: an empty "adMode_data" skips
                            // customize_mode.
                            if (modeprefdata == 3) {

                                stradMode_data = preferences.getString("adMode_data", "");
                                Gson gson = new Gson();
                                get_text_data = new Advance_Mode_data();

                                if (!stradMode_data.equalsIgnoreCase("")) {
                                    get_text_data = gson.fromJson(stradMode_data,
                                            Advance_Mode_data.class);

                                    brighness = get_text_data
                                            .getBrightness();

                                    standbyindex = get_text_data.getStandbytime();
                                    isMuteindex = get_text_data.isMute();
                                    isVibrateindex = get_text_data.isVibrate();
                                    Log.e("standbyindex", "" + standbyindex);
                                    Log.e("brighness", "" + brighness);
                                    ConstantData.customize_mode(MainActivity.this,
                                            isMuteindex, isVibrateindex, brighness,
                                            standbyindex, devicesize_flag);
                                }
                            }
                        }
                        // The toggle row is rebuilt after applying a mode so its icons show the
                        // settings the mode may have changed.
                        layout_view_display();
                        ConstantData.connectToBatteryService(MainActivity.this);
                    }

                } else

                {

                    // Below API 23 no write-settings grant is checked before toggling.
                    if (flagmodeon) {
                        imgbtnmodeon.setImageResource(R.drawable.toggle_off);
                        flagmodeon = false;
                        editor.putBoolean("modeflag", false);
                        editor.apply();
                        ConstantData.off(MainActivity.this, devicesize_flag);
                    } else {
                        editor.putBoolean("modeflag", true);
                        editor.apply();
                        imgbtnmodeon.setImageResource(R.drawable.toggle_on);
                        flagmodeon = true;
                        if (modeprefdata == 1) {

                            ConstantData.super_Powersaving(MainActivity.this,
                                    devicesize_flag);
                        }
                        if (modeprefdata == 2) {
                            ConstantData.sleep_mode(MainActivity.this, devicesize_flag);
                        }
                        if (modeprefdata == 3) {

                            stradMode_data = preferences.getString("adMode_data", "");
                            Gson gson = new Gson();
                            get_text_data = new Advance_Mode_data();

                            if (!stradMode_data.equalsIgnoreCase("")) {
                                get_text_data = gson.fromJson(stradMode_data,
                                        Advance_Mode_data.class);

                                brighness = get_text_data
                                        .getBrightness();

                                standbyindex = get_text_data.getStandbytime();
                                isMuteindex = get_text_data.isMute();
                                isVibrateindex = get_text_data.isVibrate();
                                Log.e("standbyindex", "" + standbyindex);
                                Log.e("brighness", "" + brighness);
                                ConstantData.customize_mode(MainActivity.this,
                                        isMuteindex, isVibrateindex, brighness,
                                        standbyindex, devicesize_flag);
                            }
                        }
                    }

                    layout_view_display();
                    ConstantData.connectToBatteryService(MainActivity.this);
                }


            }
        });
        // Drops the receiver from the previous resume before a new one is made; a failure to
        // unregister, such as for a receiver already released, is only logged.
        try {
            if (batteryInfoReceiver != null)
                unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }

        // Receives battery broadcasts, copies health, plug state, level, status, scale,
        // technology, temperature and voltage into ConstantData.btInfo_Data, and redraws from
        // there. Other receivers and later resumes redraw from the same stored values.
        batteryInfoReceiver = new BroadcastReceiver() {
            @SuppressLint("NewApi")
            @Override
            public void onReceive(Context context, Intent intent) {

                // The supplicant state is read only for the log.
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                SupplicantState supState;
                supState = wifiInfo.getSupplicantState();
                Log.e("supplicant state: ", "" + supState);
                // Absent integer extras default to 0; a level of 0 then keeps baterrylevel from
                // drawing.
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                Log.e("health", "" + health);
                icon_small = intent.getIntExtra(
                        BatteryManager.EXTRA_ICON_SMALL, 0);
                Log.e("icon_small", "" + icon_small);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                Log.e("plugged", "" + plugged);
                // present and technology are read through getExtras, so an absent present extra
                // gives false and an absent technology gives null.
                present = intent.getExtras().getBoolean(
                        BatteryManager.EXTRA_PRESENT);
                Log.e("present", "" + present);
                technology = intent.getExtras().getString(
                        BatteryManager.EXTRA_TECHNOLOGY);
                Log.e("technology", "" + technology);
                temperature = intent.getIntExtra(
                        BatteryManager.EXTRA_TEMPERATURE, 0);
                Log.e("temperature", "" + temperature);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                Log.e("voltage", "" + voltage);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.e("level", "" + level);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                Log.e("status", "" + status);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                Log.e("scale", "" + scale);
                // Example: level 45 on scale 100 gives 45, and level 90 on scale 200 gives 45 as
                // well. baterrylevel computes the same value again from the stored fields.
                currentPercent = level * 100 / scale;
                ConstantData.btInfo_Data.setHealth(health);
                ConstantData.btInfo_Data.setLevel(level);
                ConstantData.btInfo_Data.setPlugged(plugged);
                ConstantData.btInfo_Data.setScale(scale);
                ConstantData.btInfo_Data.setStatus(status);
                ConstantData.btInfo_Data.setTechnology(technology);
                ConstantData.btInfo_Data.setTemperature(temperature);
                ConstantData.btInfo_Data.setVoltage(voltage);

                baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
                // The toggle row is rebuilt on every battery broadcast too, so its icons are
                // refreshed as often as battery updates arrive.
                layout_view_display();
            }
        };

        // Uses the base context rather than the activity, unlike the calls in the switch handlers.
        ConstantData.connectToBatteryService(getBaseContext());

        // The other four receivers follow the same drop-then-recreate pattern as the battery
        // receiver.
        try {
            if (wifireceiver != null)
                unregisterReceiver(wifireceiver);
        } catch (Exception e) {
            Log.e("wifireceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (bluetoothreceiver != null)
                unregisterReceiver(bluetoothreceiver);
        } catch (Exception e) {
            Log.e("bluetoothreceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (flightmodereceiver != null)
                unregisterReceiver(flightmodereceiver);
        } catch (Exception e) {
            Log.e("flightmodereceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (gpsmodereceiver != null)
                unregisterReceiver(gpsmodereceiver);
        } catch (Exception e) {
            Log.e("gpsmodereceiver unregisterReceiver Exception", e.toString());
        }

        //Start Listening
        registerReceiver(batteryInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        // Each state receiver is a new inner-class instance, so it can call baterrylevel and
        // layout_view_display on this activity; the battery receiver is registered first and fills
        // the btInfo_Data they redraw from.
        wifireceiver = new BatteryWIFIReceiver();
        registerReceiver(wifireceiver, new IntentFilter(
                (WifiManager.WIFI_STATE_CHANGED_ACTION)));

        bluetoothreceiver = new BatteryBluetoothReceiver();
        registerReceiver(
                bluetoothreceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        flightmodereceiver = new BatteryFlightModeReceiver();
        registerReceiver(flightmodereceiver, new IntentFilter(
                (Intent.ACTION_AIRPLANE_MODE_CHANGED)));

        gpsmodereceiver = new BatteryGPSModeReceiver();
        registerReceiver(gpsmodereceiver, new IntentFilter(
                (LocationManager.PROVIDERS_CHANGED_ACTION)));

        // purchased is the value read in onCreate; play is the counterpart of the pause call in
        // onPause.
        if (purchased == 1) {
            Log.i("purchased", "true");
            banner.setVisibility(View.GONE);
        } else {
            Log.i("purchased", "false");
            if (banner != null) {
                banner.play();
            }
        }

    }

    /**
     * Pauses the banner and stops the wave. Receivers and gauge timers keep running; receivers are
     * replaced on the next onResume and released, along with the timers, in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.pause();
        }
        mWaveHelper.cancel();
    }


    /**
     * Binds the views of the toggle row just inflated by layout_view_display, sets each icon from
     * the current system state and attaches one click handler per toggle. It must follow that
     * inflate: the lookups by id then find the new views, and the handlers are created fresh on
     * each rebuild.
     */
    @SuppressLint("NewApi")
    private void layout_for_options() {

        // TextView
        txtwifi = (TextView) findViewById(R.id.txtwifioption);
        txtbluetoothoption = (TextView) findViewById(R.id.txtbluetoothoption);
        txtbrightnessoption = (TextView) findViewById(R.id.txtbrightnessoption);
        txtgpsoption = (TextView) findViewById(R.id.txtgpsoption);
        txtFlightmodeoption = (TextView) findViewById(R.id.txtFlightmodeoption);
        txtData = (TextView) findViewById(R.id.txtData);
        txtSound = (TextView) findViewById(R.id.txtSound);
        txtTimeout = (TextView) findViewById(R.id.txtTimeout);

        // ImageView
        imgbtnwifi = (ImageView) findViewById(R.id.imgbtnwifi);
        imgbtnbluetooth = (ImageView) findViewById(R.id.imgbtnbluetooth);
        imgbtngps = (ImageView) findViewById(R.id.imgbtngps);
        imgbtnFlightmode = (ImageView) findViewById(R.id.imgbtnFlightmode);
        imgbtnbrightness = (ImageView) findViewById(R.id.imgbtnbrightness);
        imgbtnData = (ImageView) findViewById(R.id.imgbtnData);
        imgbtnSound = (ImageView) findViewById(R.id.imgbtnSound);
        imgbtnTimeout = (ImageView) findViewById(R.id.imgbtnTimeout);

        // LinearLayout
        llwifi = (LinearLayout) findViewById(R.id.llwifi);
        llbluetooth = (LinearLayout) findViewById(R.id.llbluetooth);
        llgps = (LinearLayout) findViewById(R.id.llgps);
        llFlightmode = (LinearLayout) findViewById(R.id.llFlightmode);
        llData = (LinearLayout) findViewById(R.id.llData);
        llSound = (LinearLayout) findViewById(R.id.llSound);
        llTimeout = (LinearLayout) findViewById(R.id.llTimeout);
        llbrightness = (LinearLayout) findViewById(R.id.llbrightness);

        // At 480 pixels wide or less only the icons stay visible; the labels are hidden.
        if (ConstantData.screenwidth <= 480) {
            txtwifi.setVisibility(View.GONE);
            txtbluetoothoption.setVisibility(View.GONE);
            txtgpsoption.setVisibility(View.GONE);
            txtFlightmodeoption.setVisibility(View.GONE);
            txtbrightnessoption.setVisibility(View.GONE);
            txtData.setVisibility(View.GONE);
            txtSound.setVisibility(View.GONE);
            txtTimeout.setVisibility(View.GONE);
        }
        // From API 21 the mobile data toggle is hidden; below it, turnOnDataConnection switches
        // data by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llData.setVisibility(View.GONE);
        }


        // SCREEN_OFF_TIMEOUT is in milliseconds, with 0 when unset. Six values have their own
        // icons; every other value, including 0, shows the 15 s icon.
        setTimeout = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0);
        Log.e("getTimeout", "" + setTimeout);
        if (setTimeout == 15000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_15s);
        } else if (setTimeout == 30000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_30s);
        } else if (setTimeout == 60000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_1m);
        } else if (setTimeout == 120000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_2m);
        } else if (setTimeout == 600000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_10m);
        } else if (setTimeout == 1800000) {
            imgbtnTimeout.setImageResource(R.drawable.timeout_30m);
        } else {
            imgbtnTimeout.setImageResource(R.drawable.timeout_15s);
        }


        // Large and extra large screens show music-stream volume bands: 0 off, 1 to 2 low, 3 to 4
        // medium, 5 to 6 medium by the final else, 7 and up loud. Example: volume 5 passes none of
        // the first four tests and shows sound_2.
        if (devicesize_flag >= 3) {
            sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (sound_mode <= 0) {
                //silent
                imgbtnSound.setImageResource(R.drawable.sound_off);
            } else if (sound_mode <= 2) {
                //low
                imgbtnSound.setImageResource(R.drawable.sound_1);
            } else if (sound_mode <= 4) {
                //medium
                imgbtnSound.setImageResource(R.drawable.sound_2);
            } else if (sound_mode >= 7) {
                //loud
                if (sound_mode >= 7) {
                    imgbtnSound.setImageResource(R.drawable.sound_3);
                }
            } else {
                imgbtnSound.setImageResource(R.drawable.sound_2);
            }
        } else {

            // Smaller screens show the ringer mode instead: silent, vibrate or normal, each with
            // its own icon.
            sound_mode = audio_mngr.getRingerMode();

            if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                imgbtnSound.setImageResource(R.drawable.sound_off);

            } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                imgbtnSound.setImageResource(R.drawable.vibrate_on);

            } else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                imgbtnSound.setImageResource(R.drawable.sound_3);
            }
        }

        // window and lp are kept in fields because the brightness click handler changes
        // lp.screenBrightness and applies it again.
        window = getWindow();
        lp = window.getAttributes();

        try {

            // Reads the system brightness on its 0..255 scale; when the setting is not found the
            // value 25 is used and a toast is shown.
            curBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + curBrightnessValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("SettingNotFoundException", e.toString());
            curBrightnessValue = 25;
            Toast.makeText(MainActivity.this, getResources().getString(R.string.Setting_Not_Found),
                    Toast.LENGTH_SHORT).show();
        }
        // Maps the stored 0..255 brightness to the step the next tap moves on from. The written
        // values 25, 63, 127, 191 and 255 map back to 1, 2, 3, 4 and 0, so a tap continues the
        // cycle. Other values fall into these bands: 26..63 gives 2, 64..127 gives 3, 128..191
        // gives 4, and 192..255 gives 0. A stored 0 leaves the step and the icon unchanged.
        if (curBrightnessValue != 0) {
            if (curBrightnessValue <= 25) {
                brighnessvalue = 1;
                imgbtnbrightness.setImageResource(R.drawable.brightness_off);
            } else if (curBrightnessValue <= 63) {
                brighnessvalue = 2;
                imgbtnbrightness.setImageResource(R.drawable.brightness_2);
            } else if (curBrightnessValue <= 127) {
                brighnessvalue = 3;
                imgbtnbrightness.setImageResource(R.drawable.brightness_3);
            } else if (curBrightnessValue <= 191) {
                brighnessvalue = 4;
                imgbtnbrightness.setImageResource(R.drawable.brightness_4);
            } else if (curBrightnessValue <= 255) {
                brighnessvalue = 0;
                imgbtnbrightness.setImageResource(R.drawable.brightness_5);
            }
        }
        // BLuetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(this, "Device does not support Bluetooth",
                    Toast.LENGTH_SHORT).show();
        } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            imgbtnbluetooth.setImageResource(R.drawable.bluetooth_on);
        } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            imgbtnbluetooth.setImageResource(R.drawable.bluetooth_off);
        }
        // WIFI
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            imgbtnwifi.setImageResource(R.drawable.wifi_on);
        } else {
            imgbtnwifi.setImageResource(R.drawable.wifi_off);
        }
        // /GPS
        service = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // gps_enabled tracks only the GPS provider, not network location.
        gps_enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        Log.e("gps_enabled", "" + gps_enabled);
        if (gps_enabled) {
            imgbtngps.setImageResource(R.drawable.location_on);
        } else {
            imgbtngps.setImageResource(R.drawable.location_off);
        }

        try {
            // Before API 17 the flag is read through Settings.System, from API 17 through
            // Settings.Global; both use the same key name and 1 means on.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) { // before 4.2

                flightmode_enable = Settings.System.getInt(
                        getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

            } else { // after 4.2

                flightmode_enable = Settings.Global.getInt(
                        getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }
            if (flightmode_enable) {
                imgbtnFlightmode.setImageResource(R.drawable.airplane_on);
            } else {
                imgbtnFlightmode.setImageResource(R.drawable.airplane_off);
            }
            Log.e("flightmode_enable", "" + flightmode_enable);

        } catch (Exception e) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.Setting_Not_Found),
                    Toast.LENGTH_SHORT).show();
        }
        // The data icon reflects the reflective read, which reports false whenever it fails.
        mobiledata = mobiledata_enable_disable();

        if (mobiledata) {
            imgbtnData.setImageResource(R.drawable.data_on);
        } else {
            imgbtnData.setImageResource(R.drawable.data_off);
        }

        // Requests the opposite of the current data state and switches the icon straight away,
        // whatever turnOnDataConnection returns; above KitKat that call only shows a dialog.
        llData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobiledata = mobiledata_enable_disable();
                if (mobiledata) {
                    turnOnDataConnection(false, MainActivity.this);
                    imgbtnData.setImageResource(R.drawable.data_off);
                } else {
                    turnOnDataConnection(true, MainActivity.this);
                    imgbtnData.setImageResource(R.drawable.data_on);
                }
            }
        });
        // Advances the timeout one step around the cycle 15 s, 30 s, 1 min, 2 min, 10 min, 30 min
        // and back to 15 s. Example: a stored 60000 becomes step 3, which setTimeout_screen_off
        // turns into 120000. Any value off the cycle restarts at step 0, 15 s. The icon changes
        // before onPermissionGranted decides whether the write happens.
        llTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeout = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 0);
                Log.e("setTimeout", "" + setTimeout);
                if (setTimeout == 15000) {
                    setTimeout = 1;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_30s);
                } else if (setTimeout == 30000) {
                    setTimeout = 2;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_1m);
                } else if (setTimeout == 60000) {
                    setTimeout = 3;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_2m);
                } else if (setTimeout == 120000) {
                    setTimeout = 4;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_10m);
                } else if (setTimeout == 600000) {
                    setTimeout = 5;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_30m);
                } else if (setTimeout == 1800000) {
                    setTimeout = 0;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_15s);
                } else {
                    setTimeout = 0;
                    imgbtnTimeout.setImageResource(R.drawable.timeout_15s);
                }
                setTimeout_screen_off(setTimeout);
            }
        });

        llSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Large screens cycle the music and ring volumes together through 0, 2, 4 and 7.
                // Example: volume 3 is neither at least 7, at most 0 nor at most 2, so it goes to
                // 7 with the loud icon; 5 and 6 also go to 7, and 7 or more goes back to 0.
                if (devicesize_flag >= 3) {
                    sound_mode = audio_mngr
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.e("sound_mode", "" + sound_mode);
                    if (sound_mode >= 7) {
                        imgbtnSound.setImageResource(R.drawable.sound_off);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                    } else if (sound_mode <= 0) {
                        imgbtnSound.setImageResource(R.drawable.sound_1);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
                    } else if (sound_mode <= 2) {
                        imgbtnSound.setImageResource(R.drawable.sound_2);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
                    } else if (sound_mode <= 4 || sound_mode < 7) {
                        imgbtnSound.setImageResource(R.drawable.sound_3);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                        audio_mngr.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
                    }
                } else {
                    // 0->Ringer mute
                    // 1->Ringer vibrate
                    // 2->Ringer ringer
                    sound_mode = audio_mngr.getRingerMode();

                    // Smaller screens cycle the ringer normal, silent, vibrate and back to normal,
                    // storing 0, 1 or 2 under "sound_mode" in the default preferences.
                    if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
                        imgbtnSound.setImageResource(R.drawable.sound_off);
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        editor.putInt("sound_mode", 0);
                        editor.commit();
                    } else if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
                        imgbtnSound.setImageResource(R.drawable.vibrate_on);
                        editor.putInt("sound_mode", 1);
                        editor.commit();
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
                        imgbtnSound.setImageResource(R.drawable.sound_3);
                        editor.putInt("sound_mode", 2);
                        editor.commit();
                        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                }
            }
        });
        // COntrol Wifi
        llwifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the requested state at once; the WIFI_STATE_CHANGED broadcast
                // that follows rebuilds the row from the real state.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    imgbtnwifi.setImageResource(R.drawable.wifi_off);
                } else {
                    wifiManager.setWifiEnabled(true);
                    imgbtnwifi.setImageResource(R.drawable.wifi_on);
                }
            }
        });
        // COntrol Blutooth
        llbluetooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The adapter is looked up again on each tap. On leads to disable; off or
                    // turning off leads to enable; turning on does nothing. Any exception is
                    // caught and the icon is left as it is.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null) {

                        // Device does not support Bluetooth
                        Toast.makeText(MainActivity.this,
                                getResources().getString(R.string.Device_does_not_support_Bluetooth),
                                Toast.LENGTH_SHORT).show();
                    } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        mBluetoothAdapter.disable();
                        imgbtnbluetooth.setImageResource(R.drawable.bluetooth_off);
                    } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        mBluetoothAdapter.enable();
                        imgbtnbluetooth.setImageResource(R.drawable.bluetooth_on);
                    } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        mBluetoothAdapter.enable();
                        imgbtnbluetooth.setImageResource(R.drawable.bluetooth_on);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Control GPS
        llgps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches open the system location settings and differ only in request code,
                // 1 when GPS is off and 0 when on; onActivityResult refreshes the icon whatever
                // the code.
                gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("setOnClickListener gps_enabled", "" + gps_enabled);
                if (!gps_enabled) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Control Airplance mode
        llFlightmode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before API 17 the app writes the airplane setting itself and broadcasts
                // ACTION_AIRPLANE_MODE_CHANGED with the new value under "state"; from API 17 it
                // opens the airplane settings screen instead. The turn-on branch falls back to the
                // general settings screen if the airplane screen cannot be started.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // before 4.2
                    flightmode_enable = Settings.System.getInt(getContentResolver(),
                            Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

                } else {
                    // after 4.2
                    flightmode_enable = Settings.Global.getInt(getContentResolver(),
                            Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                }

                if (flightmode_enable) {
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // flightmode_enable is true in this branch, so 0 is written and the
                        // broadcast carries false.
                        Settings.System.putInt(getContentResolver(),
                                Settings.Global.AIRPLANE_MODE_ON, flightmode_enable ? 0
                                        : 1);
                        // SendBroadcast after use setting
                        imgbtnFlightmode
                                .setImageResource(R.drawable.airplane_off);
                        Log.e("true state flightmode_enable", ""
                                + flightmode_enable);
                        Intent intent = new Intent(
                                Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", !flightmode_enable);
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(
                                Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Here flightmode_enable is false, so 1 is written and the broadcast
                        // carries true.
                        Settings.System.putInt(getContentResolver(),
                                Settings.Global.AIRPLANE_MODE_ON, flightmode_enable ? 0
                                        : 1);
                        // SendBroadcast after use setting
                        imgbtnFlightmode.setImageResource(R.drawable.airplane_on);
                        Log.e("false state flightmode_enable", ""
                                + flightmode_enable);
                        Intent intent = new Intent(
                                Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intent.putExtra("state", !flightmode_enable);
                        sendBroadcast(intent);
                    } else {
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            startActivityForResult(intent, 1);
                        } catch (Exception exe) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, 1);
                            } catch (Exception exe1) {
                            }
                        }
                    }
                }

            }
        });
        // BRIghness
        llbrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps 1 to 4 set the window to 0.1, 0.25, 0.5 and 0.75; step 5 sets 1.0 and
                // resets the counter to 0, so the following tap starts again at 0.1.
                brighnessvalue++;
                Log.e("brighnessvalue", "" + brighnessvalue);
                float brightness = 0.1f;
                if (brighnessvalue == 1) {
                    imgbtnbrightness
                            .setImageResource(R.drawable.brightness_off);

                    lp.screenBrightness = 0.1f;
                    brightness = 0.1f;

                } else if (brighnessvalue == 2) {

                    brightness = 0.25f;
                    lp.screenBrightness = 0.25f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_2);

                } else if (brighnessvalue == 3) {
                    brightness = 0.5f;
                    lp.screenBrightness = 0.5f;

                    imgbtnbrightness.setImageResource(R.drawable.brightness_3);

                } else if (brighnessvalue == 4) {
                    brightness = 0.75f;
                    lp.screenBrightness = 0.75f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_4);

                } else if (brighnessvalue == 5) {
                    brighnessvalue = 0;
                    brightness = 1f;

                    lp.screenBrightness = 1f;
                    imgbtnbrightness.setImageResource(R.drawable.brightness_5);

                }
                Log.e("brightness", "" + brightness);
                window.setAttributes(lp);

                // Converts the window fraction to the 0..255 scale by truncation: 0.25 gives
                // 63.75, stored as 63, and 1.0 gives 255.
                SysBackLightValue = (int) (255 * brightness);
                Log.e("SysBackLightValue", "" + SysBackLightValue);
                // The window attribute above changes only this activity's screen; the 0..255 value
                // is handed to Utils.onPermissionBrightnessGranted.
                Utils.onPermissionBrightnessGranted(MainActivity.this, SysBackLightValue);
            }
        });

    }


    public void removeServiceNotification() {

        mManager.cancel(APP_ID);

    }

    /**
     * Redraws the three gauges from a battery reading: the wave and circle follow the charge
     * percentage, one donut follows the share of free memory and the other the count of running
     * processes. The TargetApi annotation covers MemoryInfo.totalMem, which the code reads only
     * from API 16 on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void baterrylevel(final int level, final int scale2) {
        Log.e("level", "" + level);
        Log.e("scale2", "" + scale2);
        if (level != 0 && scale2 != 0) {
            // level is scaled to a percentage, for example level 90 with scale 200 gives 45.
            // With both values 0 (no battery broadcast seen yet) nothing is drawn.
            currentPercent = level * 100 / scale2;
            Log.i("wave", "currentPercent : " + currentPercent);
            // The old helper is cancelled before it is replaced, so only one wave animation runs.
            mWaveHelper.cancel();
            mWaveHelper = new WaveHelper(waveView, currentPercent);
            mWaveHelper.start();
            // Stops the timers of the previous call before new ones are created and stored in the
            // same fields.
            cancelGaugeTimers();
            timer_circle = new Timer();

            // Moves the circle one step every 100 ms, after a 1.25 s delay, until it reaches
            // currentPercent. Each call replaces the timers of the call before.
            timer_circle.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (circle_progress.getProgress() != currentPercent) {
                                circle_progress.setProgress(circle_progress.getProgress() + 1);
                            }
                        }
                    });
                }
            }, 1250, 100);
            //Memory Start

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            long availableMegs = mi.availMem / 1048576L;
            float percentAvail = 0;
            // Below API 16 the total comes from getTotalMemory, from API 16 from
            // MemoryInfo.totalMem; either way the result is free memory divided by total memory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                percentAvail = (float) mi.availMem / getTotalMemory();
            } else {
                percentAvail = (float) mi.availMem / mi.totalMem;
            }
            Log.i("memory", "mem percentage : " + percentAvail);
            // Example: 1.5 GB free of 3 GB gives 0.5, so the donut climbs to 50. The donut only
            // ever steps up, so it does not move down toward a lower figure.
            final float temppercentAvail = percentAvail * 100;

            Log.i("memory", "mem percentage after : " + percentAvail);
            timer_progress = new Timer();

            timer_progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Steps one point per 100 ms while the donut is below the
                            // free-memory percentage, starting after one second.
                            if (donutProgress.getProgress() < temppercentAvail) {
                                donutProgress.setProgress(donutProgress.getProgress() + 1);
                            }
                        }
                    });
                }
            }, 1000, 100);

            getPackageManager();
            // Loads running processes on the shared thread pool, off the main thread; the result
            // arrives in onComplete, which sets running_app_size.
            new AndroidAppProcessLoader(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            timer_running = new Timer();
            timer_running.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // running_app_size is read on every tick, so the donut follows a count
                            // that arrives after the timer has started.
                            if (running_app_progress.getProgress() < running_app_size) {
                                running_app_progress.setProgress(running_app_progress.getProgress() + 1);
                            }

                        }
                    });

                }
            }, 1000, 100);
        }
    }

    /**
     * baterrylevel creates the three timers together, so a non-null timer_circle stands for all
     * three. Cancelled timers are not reused; the next call creates new ones.
     */
    private void cancelGaugeTimers() {
        if (timer_circle != null) {
            timer_circle.cancel();
            timer_progress.cancel();
            timer_running.cancel();
        }
    }

    /**
     * Parses the raw android_devices XML into ConstantData.yearDatalist and looks up this phone.
     * Each Manufacturer element becomes a Manufacture, each Model child a MakedataModel, and the
     * text of its data children an array of strings. When Build.MANUFACTURER and Build.MODEL both
     * match, ignoring case, entries 0, 1, 2, 3, 5 and 6 of that array are copied into ConstantData
     * as capacity, standby, talk, internet, music and video figures; entry 4 is not used.
     */
    public void modeltesting() {

        try {
            InputStream is = getResources().openRawResource(R.raw.android_devices);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();

            doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            is.close();

        } catch (Throwable e) {
            Log.e("Exception :", e.toString());
        }

        NodeList labTestList = doc.getElementsByTagName("Manufacturer");

        for (int i = 0; i < labTestList.getLength(); i++) {
            Element labTest = (Element) labTestList.item(i);

            String labTestType = labTest.getAttribute("comapny");
            Manufacture yearData = new Manufacture();
            yearData.setYearname(labTestType);

            ArrayList<MakedataModel> modellist = new ArrayList<MakedataModel>();

            Log.e("Company :", labTestType);
            Log.e("Company :", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
            NodeList valueList = labTest.getElementsByTagName("Model");
            for (int j = 0; j < valueList.getLength(); j++) {
                Element value = (Element) valueList.item(j);
                NodeList conditionList;
                String valueType = value.getAttribute("make");

                MakedataModel model = new MakedataModel();
                model.setMakename(valueType);

                Log.e("model :", "======================================================");
                Log.e("model :", valueType);
                conditionList = value.getElementsByTagName("data");

                // One slot per data element, in document order, so index k follows the order of
                // data entries in the file.
                String modelname[] = new String[conditionList.getLength()];
                Log.e("modelname", "" + modelname.length);
                for (int k = 0; k < conditionList.getLength(); k++) {
                    Element condition = (Element) conditionList.item(k);
                    // Takes the value of the element's first child node, its text.
                    String conditionText = condition.getFirstChild().getNodeValue();
                    Log.e("data :", conditionText);

                    modelname[k] = conditionText;

                }

                model.setModelname(modelname);

                modellist.add(model);
            }
            yearData.setModel(modellist);
            ConstantData.yearDatalist.add(yearData);
        }
        Log.e("yearDatalist.size()", "" + ConstantData.yearDatalist.size());

        String PhoneMANUFACTURER = Build.MANUFACTURER;
        Log.e("PhoneMANUFACTURER", PhoneMANUFACTURER);
        String PhoneModel = Build.MODEL;
        Log.e("PhoneModel", PhoneModel);
        String manufacturename, modelname;
        for (int i = 0; i < ConstantData.yearDatalist.size(); i++) {
            manufacturename = ConstantData.yearDatalist.get(i).getYearname();
            Log.e("array manufacturename", manufacturename);
            // Manufacturer names are compared without regard to case; only matching manufacturers
            // have their models scanned.
            if (PhoneMANUFACTURER.equalsIgnoreCase(manufacturename)) {
                for (int j = 0; j < ConstantData.yearDatalist.get(i).getModel().size(); j++) {
                    modelname = ConstantData.yearDatalist.get(i).getModel().get(j).getMakename();
                    Log.e("array modelname", modelname);
                    if (modelname.equalsIgnoreCase(PhoneModel)) {
                        // The data array must hold at least seven entries, since index 6 is read.
                        ConstantData.display_data = ConstantData.yearDatalist.get(i).getModel().get(j).getModelname();
                        Log.e("display_data", "" + ConstantData.display_data.length);
                        ConstantData.batterymAH = ConstantData.display_data[0];
                        Log.e("batterymAH", "" + ConstantData.batterymAH);
                        ConstantData.standbytime = ConstantData.display_data[1];
                        Log.e("standbytime", "" + ConstantData.standbytime);
                        ConstantData.talktime = ConstantData.display_data[2];
                        Log.e("talktime", "" + ConstantData.talktime);
                        ConstantData.internet = ConstantData.display_data[3];
                        Log.e("internet", "" + ConstantData.internet);
                        ConstantData.music = ConstantData.display_data[5];
                        Log.e("music", "" + ConstantData.music);
                        ConstantData.video = ConstantData.display_data[6];
                        Log.e("video", "" + ConstantData.video);
                        // Leaves only the model loop; the outer loop goes on to any later
                        // manufacturer entry with the same name.
                        break;
                    }
                }

            }

        }

    }

    /**
     * Turns a step index into milliseconds: 0 is 15 s, 1 is 30 s, 2 is 1 min, 3 is 2 min, 4 is 10
     * min, 5 is 30 min. Example: step 2 gives 60000. Any other index keeps time at -1 and nothing
     * is written.
     */
    private void setTimeout_screen_off(int screenOffTimeout) {
        int time = -1;
        switch (screenOffTimeout) {
            case 0:
                time = 15000;
                break;
            case 1:
                time = 30000;
                break;
            case 2:
                time = 60000;
                break;
            case 3:
                time = 120000;
                break;
            case 4:
                time = 600000;
                break;
            case 5:
                time = 1800000;
                break;
        }

        if (time != -1) {
            onPermissionGranted(time);
        }
    }

    /**
     * From API 23 this writes only once the write-settings grant exists. Otherwise the grant
     * screen opens and this value is dropped. Below API 23 it always writes.
     */
    private void onPermissionGranted(int time) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {


                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);

            } else {
                callScreenOffSettings(time);


            }
        } else {
            callScreenOffSettings(time);
        }
    }

    /**
     * Writes the system-wide screen-off timeout in milliseconds; from API 23 this needs the
     * write-settings grant that onPermissionGranted checks.
     */
    private void callScreenOffSettings(int time) {
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                time);
    }

    /**
     * Up to API 19 it reaches the private "mService" field of ConnectivityManager by reflection
     * and calls its setMobileDataEnabled with the requested state. Above API 19 it shows
     * createNetErrorDialog instead. It returns false only when an exception is thrown, so the
     * dialog path also returns true.
     */
    private boolean turnOnDataConnection(boolean ON, Context context) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ConnectivityManager conman = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Field iConnectivityManagerField = Class.forName(
                        conman.getClass().getName()).getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField
                        .get(conman);
                Class<?> iConnectivityManagerClass = Class
                        .forName(iConnectivityManager.getClass().getName());
                Method setMobileDataEnabledMethod = iConnectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);

                setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);
            } else {
                createNetErrorDialog();
            }
        } catch (Exception e) {
            Log.e("error turning on/off data","error turning on/off data");
            return false;
        }
        return true;
    }

    /**
     * Builds a non-cancelable dialog: Settings opens the wireless settings screen and Cancel only
     * closes the dialog.
     */
    private void createNetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(
                "If you need check internet connection for this app. Please turn on mobile network in Settings.")
                .setTitle("Unable to connect")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent i = new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Calls ConnectivityManager's hidden getMobileDataEnabled by reflection; any failure leaves
     * the result false, so false means either off or unreadable.
     */
    public boolean mobiledata_enable_disable() {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for
            // "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Same reflective read through the static connMgr, but the result is shown in a toast and
     * logged instead of being returned.
     */
    public void mobiledata_enable_true() {

        boolean mobileDataEnabled = false; // Assume disabled
        try {
            Class<?> cmClass = Class.forName(connMgr.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for
            // "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(connMgr);
            Toast.makeText(MainActivity.this, "mobiledata_enable_true "+mobileDataEnabled,Toast.LENGTH_SHORT).show();
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {
            // Some problem accessible private API
            Log.e("Exception",""+e.toString());
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        }
    }


    /**
     * Every key, Back included, goes on to the superclass; the Back action itself is handled in
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reverses the flags onCreate set ("startflag" back to true, "connecting_plug" to false),
     * cancels the gauge timers, releases the five receivers, kills the banner and detaches
     * drawable callbacks from the view tree.
     */
    @Override
    protected void onDestroy() {
        editor.putBoolean("startflag", true);
        editor.commit();
        editor.putBoolean("connecting_plug", false);
        editor.commit();
        cancelGaugeTimers();

        try {
            if (batteryInfoReceiver != null)
                unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (wifireceiver != null)
                unregisterReceiver(wifireceiver);
        } catch (Exception e) {
            Log.e("wifireceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (bluetoothreceiver != null)
                unregisterReceiver(bluetoothreceiver);
        } catch (Exception e) {
            Log.e("bluetoothreceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (flightmodereceiver != null)
                unregisterReceiver(flightmodereceiver);
        } catch (Exception e) {
            Log.e("flightmodereceiver unregisterReceiver Exception", e.toString());
        }
        try {
            if (gpsmodereceiver != null)
                unregisterReceiver(gpsmodereceiver);
        } catch (Exception e) {
            Log.e("gpsmodereceiver unregisterReceiver Exception", e.toString());
        }

        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
        if (banner != null) {
            banner.kill();
        }
        try {
            // Starts from llBatterymain; an exception here is only logged.
            unbindDrawables(findViewById(R.id.llBatterymain));
        } catch (Exception e) {
            Log.e("llBatterymain scren Error in onDestroy", e.toString());
        }
    }

    /**
     * Walks the view tree depth-first: each view's background loses its callback, each child is
     * processed, and only then are a group's children removed. Example: for a layout holding two
     * images, both image backgrounds are detached before the layout empties itself.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Clears the option container and inflates a fresh wifi_options layout into it, then
     * layout_for_options binds and fills the new views. Each call therefore re-reads every
     * toggle's system state and creates new click listeners; it runs from onCreate, each receiver
     * and the mode switch.
     */
    public void layout_view_display() {
        ll_optionview.removeAllViews();

        View view_option = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wifi_options, null);
        ll_optionview.addView(view_option);

        layout_for_options();
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK and maps the size to 1 small, 2 normal, 3
     * large or 4 extra large. Only one size can match, since all four tests compare the same
     * masked value; an undefined size keeps the default 2.
     */
    public int isTablet(Context context) {
        Log.e("screenLayout", "" + context.getResources().getConfiguration().screenLayout);
        Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);
        int devicesize = 2;

        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        Log.e("xlarge", "" + xlarge);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.e("large", "" + large);
        boolean nrml = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Log.e("nrml", "" + nrml);
        boolean smal = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
        Log.e("small", "" + smal);

        if (smal) {
            devicesize = 1;
        }
        if (nrml) {
            devicesize = 2;
        }
        if (large) {
            devicesize = 3;
        }
        if (xlarge) {
            devicesize = 4;
        }
        return devicesize;
    }

    /**
     * Handles every request code the same way, 0, 1, 2 and 200 alike: it re-reads the GPS provider
     * and updates its icon. Other toggles are refreshed by their receivers or by the next
     * onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultCode", "" + resultCode);
        Log.e("RESULT_OK", "" + RESULT_OK);
        gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("on activity result", "" + gps_enabled);
        if (gps_enabled) {
            imgbtngps.setImageResource(R.drawable.location_on);
        } else {
            imgbtngps.setImageResource(R.drawable.location_off);
        }
    }

    /**
     * super is not called, so Back does not finish the activity in this method;
     * Utils.materialDialogForExit is shown instead.
     */
    @Override
    public void onBackPressed() {
        Log.i("onBackPressed", "check : " + check);
        Utils.materialDialogForExit(this);

    }

    /**
     * Shows a small text popup below the view v, offset by x_value and y_value, with a label
     * chosen by the toast_message key, and closes it after two seconds. Keys are matched ignoring
     * case; an unknown key leaves the layout's own text.
     */
    @SuppressLint("NewApi")
    public void pop_up_view(View v, int x_value, int y_value,
                            String toast_message) {


        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.pop_up_text, null);

        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.custom_toast_main_layout);
        TextView custom_toast_message = (TextView) popupView
                .findViewById(R.id.custom_toast_message);

        LinearLayout.LayoutParams layoutParams_imageview = new LinearLayout.LayoutParams(
                15, 15);
        if (toast_message.equalsIgnoreCase("wifi")) {
            custom_toast_message.setText(getString(R.string.lbl_wifi));
            layoutParams_imageview.gravity = Gravity.LEFT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(55, 0, 0, 0);
            } else {
                layoutParams_imageview.setMargins(30, 0, 0, 0);
            }
        } else if (toast_message.equalsIgnoreCase("bluetooth")) {
            custom_toast_message.setText(getString(R.string.lbl_bluetooth));

            layoutParams_imageview.gravity = Gravity.LEFT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(60, 0, 0, 0);
            } else {
                layoutParams_imageview.setMargins(35, 0, 0, 0);
            }
        } else if (toast_message.equalsIgnoreCase("gps")) {
            custom_toast_message.setText(getString(R.string.lbl_gps));

            layoutParams_imageview.gravity = Gravity.RIGHT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(0, 0, 55, 0);
            } else {
                layoutParams_imageview.setMargins(0, 0, 30, 0);
            }
        } else if (toast_message.equalsIgnoreCase("flight")) {
            custom_toast_message.setText(getString(R.string.lbl_flight));

            layoutParams_imageview.gravity = Gravity.RIGHT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(0, 0, 55, 0);
            } else {
                layoutParams_imageview.setMargins(0, 0, 30, 0);
            }
        } else if (toast_message.equalsIgnoreCase("data")) {
            custom_toast_message.setText(getString(R.string.lbl_data));

            layoutParams_imageview.gravity = Gravity.LEFT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(55, 0, 0, 0);
            } else {
                layoutParams_imageview.setMargins(30, 0, 0, 0);
            }
        } else if (toast_message.equalsIgnoreCase("sound")) {
            custom_toast_message.setText(getString(R.string.lbl_sound));

            layoutParams_imageview.gravity = Gravity.LEFT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(55, 0, 0, 0);
            } else {
                layoutParams_imageview.setMargins(30, 0, 0, 0);
            }
        } else if (toast_message.equalsIgnoreCase("timeout")) {
            custom_toast_message.setText(getString(R.string.lbl_timeout));

            layoutParams_imageview.gravity = Gravity.RIGHT;
            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(0, 0, 0, 55);
            } else {
                layoutParams_imageview.setMargins(0, 0, 0, 30);
            }
        } else if (toast_message.equalsIgnoreCase("brightness")) {
            custom_toast_message.setText(getString(R.string.lbl_brightness));

            layoutParams_imageview.gravity = Gravity.RIGHT;

            if (devicesize_flag >= 3) {
                layoutParams_imageview.setMargins(0, 0, 0, 55);
            } else {
                layoutParams_imageview.setMargins(0, 0, 0, 30);
            }
        }

        // Any popup still open is dismissed first, so only the newest one stays on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (popupWindow != null) {
            popupWindow.showAsDropDown(v, x_value, y_value);
            // Dismiss the popup after two seconds
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the dismissal is posted to the
                    // main thread through the handler made in onCreate.
                    handler.post(new Runnable() {
                        public void run() {
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                popupWindow = null;
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    });
                }
            };
            timer = new Timer();
            // The task first runs after 2000 ms and would repeat every 100 ms, but its first run
            // cancels timer; a tick that arrives before that finds popupWindow null and only
            // cancels again.
            timer.schedule(timerTask, 2000, 100);
        }
    }

    /**
     * Replaces the stored process list and its count; the running-app timer picks up the new count
     * on its next tick.
     */
    @Override
    public void onComplete(final List<AndroidAppProcess> processes) {
        insatl_app_list1.clear();
        insatl_app_list1.addAll(processes);
        running_app_size = insatl_app_list1.size();
        Log.i("running process", insatl_app_list1.size() + " apps");
    }

    /**
     * Logs each adapter state and then, like the other three state receivers, redraws the gauges
     * from the stored battery reading and rebuilds the toggle row, so the Bluetooth icon follows
     * the real state. Every state change, turning on or off included, restarts the gauge
     * animations.
     */
    public class BatteryBluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("Bluetooth state: ", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Bluetooth state: ", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("Bluetooth state: ", "STATE_TURNING_ON");
                        break;
                }
            }

            // With no stored reading the baterrylevel call draws nothing, but the toggle row is
            // still rebuilt.
            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }

    }

    /**
     * Receives WIFI_STATE_CHANGED; the switch only logs the new state, and any exception while
     * reading it is dropped before the redraw.
     */
    public class BatteryWIFIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int wifistateextra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                switch (wifistateextra) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("WIFI STATE state: ", "WIFI_STATE_UNKNOWN");
                        break;
                }
            } catch (Exception e) {
            }

            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }

    }

    /**
     * Reacts to airplane mode changes by redrawing only; the intent's content is not read.
     */
    public class BatteryFlightModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AirplaneMode", "Service state changed");
            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }
    }

    /**
     * Reacts to location provider changes the same way, so the GPS icon updates when the provider
     * is switched from outside this screen too.
     */
    public class BatteryGPSModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GPSMode", "GPSMode state changed");
            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
            layout_view_display();
        }
    }

    /**
     * Reads the first line of /proc/meminfo, expected to be the total-memory line in kilobytes,
     * and returns it in bytes, or -1 on an IOException.
     */
    private long getTotalMemory() {
        String meminfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] arrayOfString;
        long initial_memory;

        try {
            FileReader localFileReader = new FileReader(meminfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            // Example: "MemTotal:  2048000 kB" splits into "MemTotal:", "2048000" and "kB"; entry
            // 1 times 1024 gives 2,097,152,000 bytes.
            arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
            initial_memory = -1;
        }
        return initial_memory;
    }
}
