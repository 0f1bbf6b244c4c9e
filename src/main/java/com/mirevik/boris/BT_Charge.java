/*
 * Shows a battery charging screen: a fill bar sized to the battery level, the charger type, and
 * three charging stages (fast, full, trickle) picked by percentage. Battery data arrives through
 * an ACTION_BATTERY_CHANGED receiver that onResume registers and onPause unregisters. Each
 * broadcast is copied into the shared ConstantData.btInfo_Data holder, and baterrylevel then
 * redraws from that holder; onResume also reads the holder to draw before a new broadcast arrives.
 * onCreate must run first: it binds the views, sets up ads according to the purchase flag, wires
 * the tab bar that swaps this activity for the others, and records the bar width that baterrylevel
 * scales from. Touching a stage image opens a tip popup, and a Timer closes it through the
 * main-thread handler.
 */
package com.mirevik.boris;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.data.ConstantData;

import java.util.Timer;
import java.util.TimerTask;

public class BT_Charge extends FragmentActivity{

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Intent charge_serviceIntent;
    private ImageView imgbtnmodesetting, imgchargeicon, imgfastcharge, imgfullcharge, imgtricklecharge;
    private  TextView txtimgchargeicon,txtbattery_text,txtfastcharge_title, txtfastcharge, txtfullcharge_title, txtfullcharge;
    private TextView txttricklecharge_title, txttricklecharge, txtCharge;
    private LinearLayout imgfastcharge_line,imgfullcharge_line, llCharge, llBattery, llMode, llbatttery_Details,llTask_Killer, llbtcharge,llbetteryimage;
    private int plugged;
    private int health;
    private int scale;
    private int level = 0;
    private int voltage;
    private int temperature;
    private  int status;
    private   boolean present;
    private int icon_small;
    private   String  technology;
    public String TAG = "BatteryApp";
    /**
     * Created in onCreate on the main thread, so runnables posted from the Timer's background
     * thread run on the UI thread, where the popup may be touched.
     */
    private Handler handler;
    /**
     * Replaced on every popup; the previous one is cancelled first so that only the newest
     * dismissal task can run.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Intent intentBatteryUsage;
    private PopupWindow popupWindow;
    private View popupView;
    private View imgbtnbatttery_Details,imgbtnCharge,imgbtnTask_Killer,imgbtnMode;
    private FrameLayout llfillrect;
    /**
     * Width of llfillrect as laid out, read once in onCreate before any resize. baterrylevel
     * scales every new width from this value, so repeated updates never shrink an already shrunk
     * bar.
     */
    private int paramswidhtvaleu;
    private Animation fade_in_fade_out,slideRight,rotate;
    private View viewChargeActive;

    /**
     * Read from the default preferences in onCreate, with 0 when it was never stored; pop_up_view
     * compares it with 3.
     */
    private int devicesize_flag;
    float dp;
    /**
     * Whole-number percent written by both the receiver and baterrylevel. baterrylevel keeps the
     * previous value when level or scale is zero.
     */
    private int currentPercent;
    private AerServBanner banner;

    private AerServUtils aerServUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_charge);
        getApplicationContext();
        SharedPreferences settings = this.getSharedPreferences("Battery", MODE_PRIVATE);
        com.mirevik.boris.Utilities.Utils.Logutils(TAG,"coming");

        // The purchase flag comes from the "Battery" preferences file, which is separate from the
        // default preferences read further down.
        int purchased = settings.getInt("purchased", 0);
        Log.d("purchased : ",""+purchased);
        AerServConfig configBanner = new AerServConfig(BT_Charge.this, getString(R.string.PLCs_banner));
        banner = (com.aerserv.sdk.AerServBanner) findViewById(R.id.aerServBannerView);

        aerServUtils=AerServUtils.getInstance(BT_Charge.this);
        // The interstitial is preloaded before the purchase flag is checked, so preloading happens
        // either way.
        aerServUtils.preloadInterstitial();

        // Only the value 1 hides the banner and skips the interstitial. Any other value, including
        // the default 0 when the key is missing, shows both.
        if(purchased == 1){
            Log.i("purchased","true");
            banner.setVisibility(View.GONE);
        }else{
            Log.i("purchased","false");
            banner.configure(configBanner).show();
            aerServUtils.showInterstitial();
        }

        llbtcharge = (LinearLayout) findViewById(R.id.llbtcharge);
        slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        llbtcharge.startAnimation(slideRight);
        handler = new Handler();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        devicesize_flag = preferences.getInt("devicesize_flag", 0);
        txtbattery_text=(TextView)findViewById(R.id.txtbattery_text);
        txtimgchargeicon=(TextView)findViewById(R.id.txtimgchargeicon);
        imgchargeicon =(ImageView)findViewById(R.id.imgchargeicon);

        viewChargeActive=findViewById(R.id.viewChargeActive);
        txtCharge=(TextView)findViewById(R.id.txtCharge);
        llCharge=(LinearLayout)findViewById(R.id.llCharge);
        llBattery=(LinearLayout)findViewById(R.id.llBattery);
        llMode=(LinearLayout)findViewById(R.id.llMode);
        llbatttery_Details=(LinearLayout)findViewById(R.id.llbatttery_Details);
        llTask_Killer=(LinearLayout)findViewById(R.id.llTask_Killer);

        // Only the Charge tab gets the clicked drawable, which marks this screen as the active
        // tab; the other four get the plain header drawable.
        llCharge.setBackgroundResource(R.drawable.gradient_header_tab_click);
        llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
        llMode.setBackgroundResource(R.drawable.gradient_header_tab);
        llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
        llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);

        imgfastcharge = (ImageView) findViewById(R.id.imgfastcharge);
        imgfullcharge = (ImageView) findViewById(R.id.imgfullcharge);
        imgtricklecharge = (ImageView) findViewById(R.id.imgtricklecharge);

        txtfastcharge_title= (TextView) findViewById(R.id.txtfastcharge_title);
        txtfastcharge=(TextView)findViewById(R.id.txtfastcharge);
        txtfullcharge_title= (TextView) findViewById(R.id.txtfullcharge_title);
        txtfullcharge=(TextView)findViewById(R.id.txtfullcharge);
        txttricklecharge_title= (TextView) findViewById(R.id.txttricklecharge_title);
        txttricklecharge=(TextView)findViewById(R.id.txttricklecharge);

        viewChargeActive.setBackgroundColor(ContextCompat.getColor(BT_Charge.this, R.color.backgroundwhitecolor));
        txtCharge.setTextColor(ContextCompat.getColor(BT_Charge.this, R.color.textwhitecolor));

        imgbtnmodesetting=(ImageView)findViewById(R.id.imgbtnmodesetting);
        imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showPopupMenu(BT_Charge.this,v);
            }
        });

        // onTouch fires for every motion event of a gesture (down, move, up). Returning false
        // leaves the event unconsumed, so one tap can call pop_up_view several times; pop_up_view
        // closes any earlier popup first, so only the latest one stays. The offsets passed are the
        // left and top of the drawable's bounds.
        imgfastcharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect r = imgfastcharge.getDrawable().getBounds();
                int x=r.left;
                int y=r.top;
                pop_up_view(imgfastcharge, x, y, "fastcharge");
                return false;
            }
        });

        imgfullcharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect rfullcharge= imgfullcharge.getDrawable().getBounds();
                int x=rfullcharge.left;
                int y=rfullcharge.top;
                pop_up_view(imgfullcharge, x, y, "fullcharge");
                return false;
            }
        });

        imgtricklecharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect r = imgtricklecharge.getDrawable().getBounds();
                int x=r.left;
                int y=r.top;
                pop_up_view(imgtricklecharge, x, y, "tricklecharge");
                return false;
            }
        });

        // Unlike the other tabs, the Battery tab also shows an interstitial 800 ms later on the
        // main looper. By then this activity has already been finished and MainActivity started.
        llBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(BT_Charge.this, MainActivity.class);
                startActivity(int_charge);
                BT_Charge.this.finish();
                BT_Charge.this.overridePendingTransition(0, 0);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aerServUtils.showInterstitial();
                    }
                }, 800);
            }
        });

        // Each tab starts its screen and then finishes this one, so tab screens replace one
        // another in the back stack. overridePendingTransition(0,0) removes the switch animation.
        llbatttery_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(BT_Charge.this, BT_Details.class);
                startActivity(int_charge);
                BT_Charge.this.finish();
                BT_Charge.this.overridePendingTransition(0,0);
            }
        });

        llTask_Killer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(BT_Charge.this, BT_Task_Killer.class);
                startActivity(int_charge);
                BT_Charge.this.finish();
                BT_Charge.this.overridePendingTransition(0,0);
            }
        });

        llMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_charge = new Intent(BT_Charge.this, BT_Mode_Setting_List.class);
                startActivity(int_charge);
                BT_Charge.this.finish();
                BT_Charge.this.overridePendingTransition(0,0);
            }
        });
        llfillrect=(FrameLayout)findViewById(R.id.llfillrect);
        llbetteryimage=(LinearLayout)findViewById(R.id.llbetteryimage);
        // The width is captured here, before the receiver can resize the bar. See
        // paramswidhtvaleu.
        ViewGroup.LayoutParams params = llfillrect.getLayoutParams();
        paramswidhtvaleu = params.width;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Draws the last cached values right away. Both values must be nonzero because
        // baterrylevel divides by the scale when it sizes the bar, and that step has no guard.
        if (ConstantData.btInfo_Data.getLevel() != 0&& ConstantData.btInfo_Data.getScale() != 0) {
            baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
        }
        // Intent for the system battery usage screen. The click handler starts it only when
        // resolveActivity finds a handler, which avoids ActivityNotFoundException on devices that
        // lack that screen.
        intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        this.getPackageManager().resolveActivity(intentBatteryUsage, 0);
        llbetteryimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageManager().resolveActivity(intentBatteryUsage, 0) != null) {
                    startActivity(intentBatteryUsage);
                }
            }
        });
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery intent to the receiver at once. Each resume therefore refreshes the screen
        // without waiting for a change.
        registerReceiver(mBatchargeReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // The banner's lifecycle follows the activity: play here, pause in onPause, kill in
        // onDestroy.
        if (banner != null) {
            banner.play();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (charge_serviceIntent != null) {
                stopService(charge_serviceIntent);
            }
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }


        // onPause has already unregistered the receiver in the normal lifecycle, so this call
        // throws IllegalArgumentException. The catch logs it and keeps onDestroy going.
        try {
            if (mBatchargeReceiver != null) {
                unregisterReceiver(mBatchargeReceiver);
            }
        }catch(Exception e){
            Log.e("batteryInfoReceiver unregisterReceiver Exception",e.toString());
        }
        // Closes any open popup so its window does not outlive the activity. Setting the field to
        // null also makes a pending timer runnable skip it.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
        if(banner != null) {
            banner.kill();
        }
    }

    /**
     * Back does not finish the activity directly; it hands control to Utils.materialDialogForExit.
     */
    public void onBackPressed() {
        Utils.materialDialogForExit(BT_Charge.this);
    }

    private BroadcastReceiver mBatchargeReceiver=new BroadcastReceiver() {

        public void onReceive(android.content.Context context, android.content.Intent intent) {
            // Missing int extras default to 0. present and technology are read through getExtras
            // instead.
            health= intent.getIntExtra("health", 0);
            Log.e("health",""+health);
            icon_small = intent.getIntExtra("icon-small", 0);
            Log.e("icon_small",""+icon_small);
            plugged = intent.getIntExtra("plugged", 0);
            Log.e("plugged",""+plugged);
            present = intent.getExtras().getBoolean("present");
            Log.e("present",""+present);
            technology =  intent.getExtras().getString("technology");
            Log.e("technology",""+technology);
            temperature =intent.getIntExtra("temperature", 0);
            Log.e("temperature",""+temperature);
            voltage = intent.getIntExtra("voltage", 0);
            Log.e("voltage",""+voltage);

            level = intent.getIntExtra("level", 0);
            Log.e("level",""+level);
            status = intent.getIntExtra("status", 0);
            Log.e("status",""+status);
            scale = intent.getIntExtra("scale", 0);
            Log.e("scale",""+scale);
            // Integer division truncates: for example, level 57 with scale 200 gives 5700 / 200 =
            // 28.
            currentPercent = level * 100 / scale;

            // The values are stored before the redraw so that baterrylevel reads the same holder
            // values that onResume will use later.
            ConstantData.btInfo_Data.setHealth(health);
            ConstantData.btInfo_Data.setLevel(level);
            ConstantData.btInfo_Data.setPlugged(plugged);
            ConstantData.btInfo_Data.setScale(scale);
            ConstantData.btInfo_Data.setStatus(status);
            ConstantData.btInfo_Data.setTechnology(technology);
            ConstantData.btInfo_Data.setTemperature(temperature);
            ConstantData.btInfo_Data.setVoltage(voltage);
            baterrylevel(ConstantData.btInfo_Data.getLevel(),ConstantData.btInfo_Data.getScale());

        }
    };

    /**
     * Resizes the fill bar, sets the percent text, and updates the charger row and the three
     * stages from the shared holder. Example: with a starting width of 300 px, level 60 and scale
     * 100, the bar becomes 300*60/100 = 180 px and the text reads 60%.
     */
    private void baterrylevel(int level, int batteryScale) {
        Log.e("level",""+level);
        Log.e("scale2",""+batteryScale);
        ViewGroup.LayoutParams params = llfillrect.getLayoutParams();
        Log.e("params width", "" + paramswidhtvaleu);
         // Multiplying before dividing keeps precision: 300*7/100 gives 21, while dividing first
         // would give 0.
         int batlevel = paramswidhtvaleu*level/batteryScale;
        params.width = batlevel;
        Log.e("params width",""+params.width);
        llfillrect.setLayoutParams(params);

        // This guard covers only the percent text; the bar above has already been resized.
        if (level != 0&& batteryScale != 0) {
           currentPercent = level * 100 / batteryScale;
            txtbattery_text.setText(currentPercent+"%");
        }

        if(ConstantData.btInfo_Data!=null&&ConstantData.bat_plugged_hashTable!=null){
            // Plugged codes 0 and 3 fall through to the else branch, which hides the charger icon
            // and sets all three stages to Waiting.
            if(ConstantData.btInfo_Data.getPlugged()!=0&&ConstantData.btInfo_Data.getPlugged()!=3) {
                txtimgchargeicon.setVisibility(View.VISIBLE);
                imgchargeicon.setVisibility(View.VISIBLE);
                int int_plugged = 0;
                int_plugged = ConstantData.btInfo_Data.getPlugged();
                // The label table is keyed by the code as a string, such as "1". The label picks
                // the icon: AC and USB share one drawable, and any other label keeps the image
                // already shown.
                String strplugged = ConstantData.bat_plugged_hashTable.get("" + int_plugged);
                txtimgchargeicon.setText(strplugged);
                if (strplugged.equalsIgnoreCase("AC")) {
                    imgchargeicon.setImageResource(R.drawable.charge_c);
                } else if (strplugged.equalsIgnoreCase("USB")) {
                    imgchargeicon.setImageResource(R.drawable.charge_c);
                } else if (strplugged.equalsIgnoreCase("Wireless")) {
                    imgchargeicon.setImageResource(R.drawable.wifi_off);
                }
                // A single animation instance is started on the charger icon and attached to the
                // active stage image, so the two blink together.
                fade_in_fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
                imgchargeicon.startAnimation(fade_in_fade_out);


                // Stage thresholds: up to 80 means fast charge is ongoing; 81 to 99 means fast is
                // finished and full is ongoing; 100 means trickle is ongoing. Example: level 45
                // with scale 50 gives 90, which takes the middle branch.
                if (currentPercent<=80) {
                    txtfastcharge.setText(getString(R.string.Ongoing));
                    imgfastcharge.setImageResource(R.drawable.fastcharge_icon);
                    imgfastcharge.setAnimation(fade_in_fade_out);
                }
                else if (currentPercent<100) {
                    txtfastcharge.setText(getString(R.string.Finished));
                    txtfullcharge.setText(getString(R.string.Ongoing));
                    imgfastcharge.setImageResource(R.drawable.fastcharge_icon);
                    imgfullcharge.setImageResource(R.drawable.fullcharged_icon);
                    imgfullcharge.setAnimation(fade_in_fade_out);
                } else {
                    txtfastcharge.setText(getString(R.string.Finished));
                    txtfullcharge.setText(getString(R.string.Finished));
                    txttricklecharge.setText(getString(R.string.Ongoing));
                    imgfastcharge.setImageResource(R.drawable.fastcharge_icon);
                    imgfullcharge.setImageResource(R.drawable.fullcharged_icon);
                    imgtricklecharge.setImageResource(R.drawable.trickle_icon);
                    imgtricklecharge.setAnimation(fade_in_fade_out);
                }
            }else{
                txtimgchargeicon.setVisibility(View.GONE);
                imgchargeicon.setVisibility(View.GONE);
                txtfastcharge.setText(getString(R.string.Waiting));
                txtfullcharge.setText(getString(R.string.Waiting));
                txttricklecharge.setText(getString(R.string.Waiting));
                imgfastcharge.setImageResource(R.drawable.fastcharge_icon);
                imgfullcharge.setImageResource(R.drawable.fullcharged_icon);
                imgtricklecharge.setImageResource(R.drawable.trickle_icon);
            }
        }else{
            // Without the holder or the label table, only the charger row is hidden; the stage
            // texts keep whatever they showed before.
            txtimgchargeicon.setVisibility(View.GONE);
            imgchargeicon.setVisibility(View.GONE);
        }
    }
    /**
     * Inflates the pop_up_text layout, picks the tip text by key, shows the popup below the given
     * view at offset (x, y), and schedules its dismissal. Keys are matched ignoring case; an
     * unmatched key leaves the layout's own text in place.
     */
    @SuppressLint("NewApi")
    public void pop_up_view(View view,int x_value, int y_value, String toast_message) {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.pop_up_text, null);

        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.custom_toast_main_layout);
        TextView custom_toast_message = (TextView) popupView.findViewById(R.id.custom_toast_message);
        LinearLayout.LayoutParams layoutParams_imageview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The display density scale factor, such as 1.0, 1.5 or 2.0, decides which margin block
        // below applies.
        dp = getBaseContext().getResources().getDisplayMetrics().density;

        Log.e("dp",""+dp);

        // The density picks the margins. From 1.0 to 1.5 the right margin is 55 or 30, depending
        // on devicesize_flag. At any other density it is 40 left and 55 right in every case.
        if (dp >= 1.0 & dp <= 1.5) {
            if (toast_message.equalsIgnoreCase("fastcharge")) {
                custom_toast_message.setText(getString(R.string.Use_Constant));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                  if (devicesize_flag>=3) {
                        layoutParams_imageview.setMargins(0, 0, 55, 0);
                    } else {
                        layoutParams_imageview.setMargins(0, 0, 30, 0);
                    }
            } else if (toast_message.equalsIgnoreCase("fullcharge")) {
                custom_toast_message.setText(getString(R.string.Reduce_charge));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                  if(devicesize_flag>=3) {
                        layoutParams_imageview.setMargins(0, 0, 55, 0);
                    } else {
                        layoutParams_imageview.setMargins(0, 0, 30, 0);
                    }
            } else if (toast_message.equalsIgnoreCase("tricklecharge")) {
                custom_toast_message.setText(getString(R.string.Use_Trickle));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                  if(devicesize_flag>=3) {
                        layoutParams_imageview.setMargins(0, 0, 55, 0);
                    } else {
                        layoutParams_imageview.setMargins(0, 0, 30, 0);
                    }
            }
        } else {
            if (toast_message.equalsIgnoreCase("fastcharge")) {
                custom_toast_message.setText(getString(R.string.Use_Constant));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                if(devicesize_flag>=3) {
                    layoutParams_imageview.setMargins(40,0,55, 0);
                }
                else{
                    layoutParams_imageview.setMargins(40,0,55, 0);
                }
            } else if (toast_message.equalsIgnoreCase("fullcharge")) {
                custom_toast_message.setText(getString(R.string.Reduce_charge));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                if(devicesize_flag>=3) {
                    layoutParams_imageview.setMargins(40,0,55,0);
                }
                else{
                    layoutParams_imageview.setMargins(40,0,55, 0);
                }
            } else if (toast_message.equalsIgnoreCase("tricklecharge")) {
                custom_toast_message.setText(getString(R.string.Use_Trickle));
                layoutParams_imageview.gravity = Gravity.RIGHT;
                if(devicesize_flag>=3) {
                    layoutParams_imageview.setMargins(40,0,55, 0);
                }
                else{
                    layoutParams_imageview.setMargins(40,0,55, 0);
                }
            }
        }

        // Only one popup exists at a time; a new touch replaces the old popup instead of stacking
        // another one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow=null;
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupWindow != null)
        {
            popupWindow.showAsDropDown(view,x_value, y_value);
            // Cancels the previous timer so that an older task cannot close the new popup early.
            if(timer != null) {
                timer.cancel();
            }
            // Dismiss the popup on the UI thread after a short delay
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer inside its own task lets the current run finish but
                    // stops later runs and ends the timer thread.
                    if(timer != null) {
                        timer.cancel();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            // The null check is needed because onDestroy or a newer popup may
                            // already have cleared the field before this runnable reaches the UI
                            // thread.
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                popupWindow = null;
                            }
                        }
                    });
                }
            };

            timer = new Timer();
            // The first run comes 1500 ms after the popup is shown. Because the task cancels its
            // timer on that first run, the 100 ms period never repeats.
            timer.schedule(timerTask, 1500, 100);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the banner and stops battery updates while the screen is hidden.
        super.onPause();
        if (banner != null) {
            banner.pause();
        }
        // onResume registers it again.
        unregisterReceiver(mBatchargeReceiver);
    }
}
