/*
 * Shows a battery details screen: a view pager of pages rebuilt from each battery broadcast, plus
 * a header tab bar for moving to the other screens. onCreate chooses ad visibility from the stored
 * purchase flag, builds the pager and its indicator, and wires each tab to start its screen and
 * finish this one. It registers the battery receiver last. Each broadcast copies its extras into
 * the shared ConstantData.btInfo_Data holder and then installs a fresh adapter. onDestroy
 * unregisters the receiver and kills the banner, while onResume and onPause play and pause it.
 */
package com.mirevik.boris;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.data.ConstantData;
import com.mirevik.boris.viewpagerdemo.CirclePageIndicator;
import com.mirevik.boris.viewpagerdemo.MyFragmentPagerAdapter;
import com.mirevik.boris.viewpagerdemo.PageIndicator;

public class BT_Details extends FragmentActivity {

	private View viewDetailActive;
	private LinearLayout llbt_details,llCharge, llBattery,llMode,llbatttery_Details,llTask_Killer;
	private ImageView imgbtnmodesetting;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private TextView txtbatttery_Details;
	private Animation slideRight;
	private int devicesize_flag;
	/**
	 * Last EXTRA_LEVEL received; it stays 0 until the first broadcast and only means something
	 * against scale, e.g. 45 of 100 is 45 percent.
	 */
	private int level = 0;
	private MyFragmentPagerAdapter pagerAdapter;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	private float density;
	private FragmentManager fm;
	private PageIndicator mIndicator;
	private AerServBanner banner;
	private AerServUtils aerServUtils;

	public String TAG = "BatteryApp";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.bt_details);

		getApplicationContext();
		// Purchase state lives in the private "Battery" file, separate from the default
		// preferences opened below; a missing key reads as 0.
		SharedPreferences settings = getSharedPreferences("Battery", MODE_PRIVATE);

		com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");

		int purchased = settings.getInt("purchased", 0);
		Log.d("purchased : ",""+purchased);

		AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner));
		banner = (AerServBanner) findViewById(R.id.aerServBannerView);
		aerServUtils = AerServUtils.getInstance(this);

		aerServUtils.preloadInterstitial();

		// Only the exact value 1 counts as purchased, which hides the banner and requests no
		// interstitial; any other value, including the default 0, shows the banner and asks for an
		// interstitial at once.
		if (purchased == 1) {
			Log.i("purchased", "true");
			banner.setVisibility(View.GONE);
		} else {
			Log.i("purchased", "false");
			banner.configure(configBanner).show();
			aerServUtils.showInterstitial();
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(BT_Details.this);
		editor = preferences.edit();

		viewDetailActive = findViewById(R.id.viewDetailActive);
		txtbatttery_Details=(TextView) findViewById(R.id.txtbatttery_Details);

		viewDetailActive.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundwhitecolor));
		txtbatttery_Details.setTextColor(ContextCompat.getColor(this, R.color.textwhitecolor));

		llbt_details=(LinearLayout) findViewById(R.id.llbt_details);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		llbt_details.startAnimation(slideRight);

		devicesize_flag = preferences.getInt("devicesize_flag", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Scales the indicator to the screen: at density 2.0 the circle radius becomes 20 pixels
		// and the stroke 4 pixels.
		density = getResources().getDisplayMetrics().density;
		fm = getSupportFragmentManager();

		// The receiver replaces this adapter on every battery update, so this first instance is
		// built before any broadcast has been handled.
		pagerAdapter = new MyFragmentPagerAdapter(fm, BT_Details.this);
		pager.setAdapter(pagerAdapter);
		mIndicator = indicator;
		mIndicator.setViewPager(pager);
		indicator.setRadius(10 * density);
		// Page, fill and stroke colours are packed ARGB ints, so the leading byte is the alpha.
		indicator.setPageColor(0x880000ff);
		indicator.setFillColor(0xff0288d1);
		indicator.setStrokeColor(0xff000000);
		indicator.setStrokeWidth(2 * density);

		imgbtnmodesetting = (ImageView) findViewById(R.id.imgbtnmodesetting);
		imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showPopupMenu(BT_Details.this, v);
			}
		});

		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);

		// Only the details tab gets the clicked gradient, marking this screen as active; the other
		// four get the plain header gradient.
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);

		// Each tab starts its screen and finishes this one, so tab screens do not pile up on the
		// back stack; overridePendingTransition(0, 0) drops the switch animation.
		llBattery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Details.this, MainActivity.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);
				// Runs 800 ms later on the main looper even though finish() has already been
				// called; only the Battery tab schedules an interstitial this way.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						aerServUtils.showInterstitial();
					}
				}, 800);
			}
		});

		llCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Details.this, BT_Charge.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		llTask_Killer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Details.this, BT_Task_Killer.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		llMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Details.this, BT_Mode_Setting_List.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		// ACTION_BATTERY_CHANGED is sticky, so registering hands the current battery state to the
		// receiver straight away and later changes as they occur; it comes last because onReceive
		// uses pager and fm.
		registerReceiver(this.mBatdetailsReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	}

	private int health,icon_small,plugged,temperature,voltage,status,scale;
	private boolean present;
	private String technology;

	private BroadcastReceiver mBatdetailsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing int extras read as 0; values are stored raw, e.g. temperature in tenths of a
			// degree Celsius and voltage in millivolts.
			health = intent.getIntExtra("health", 0);
			Log.e("health", health+"");
			icon_small = intent.getIntExtra("icon-small", 0);
			Log.e("icon_small", icon_small+"");
			plugged = intent.getIntExtra("plugged", 0);
			Log.e("plugged", plugged+"");
			present = intent.getExtras().getBoolean("present");
			Log.e("present", present+"");
			technology = intent.getExtras().getString("technology");
			Log.e("technology", technology+"");
			temperature = intent.getIntExtra("temperature", 0);
			Log.e("temperature", temperature+"");
			voltage = intent.getIntExtra("voltage", 0);
			Log.e("voltage", voltage+"");
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Log.e("level", level+"");
			status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", status+"");
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			Log.e("scale", scale+"");

			ConstantData.btInfo_Data.setHealth(health);
			ConstantData.btInfo_Data.setLevel(level);
			ConstantData.btInfo_Data.setPlugged(plugged);
			ConstantData.btInfo_Data.setScale(scale);
			ConstantData.btInfo_Data.setStatus(status);
			ConstantData.btInfo_Data.setTechnology(technology);
			ConstantData.btInfo_Data.setTemperature(temperature);
			ConstantData.btInfo_Data.setVoltage(voltage);

			// Replacing the adapter makes the pager rebuild its pages after btInfo_Data was
			// updated above; building it before those setters would leave the previous values in
			// place.
			pagerAdapter = new MyFragmentPagerAdapter(fm, BT_Details.this);
			pager.setAdapter(pagerAdapter);
		}
	};
	@Override
	protected void onDestroy() {
		// Unregister failures are logged and swallowed, so super.onDestroy() and the banner
		// cleanup after it still run.
		try {
			if (mBatdetailsReceiver != null) {
				unregisterReceiver(mBatdetailsReceiver);
			}

		} catch (Exception e) {
			Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
		}
		super.onDestroy();
		if (banner != null) {
			banner.kill();
		}
	}
	@Override
	public void onBackPressed() {
		Utils.materialDialogForExit(BT_Details.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is always assigned in onCreate, even when hidden for purchased users, so it
		// is played and paused with the activity.
		if (banner != null) {
			banner.play();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (banner != null) {
			banner.pause();
		}
	}

}
