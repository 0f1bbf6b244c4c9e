/*
 * Lists three battery modes and ticks the one stored under the default preference "mode". Tapping
 * a mode opens its own screen for a result, with a "Mode" extra naming it. onActivityResult reads
 * the returned name and the result Intent's flags. When the flags equal 1, it moves the tick and
 * saves the mode's number (1, 2 or 3) together with "modeflag". The header tabs switch screens by
 * starting the target and finishing this one. Ads follow the stored purchase flag, and onDestroy
 * kills the banner and strips drawable callbacks from the layout tree.
 */
package com.mirevik.boris;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;

public class BT_Mode_Setting_List extends FragmentActivity {
	private LinearLayout llAdvanced_Customized_Mode, llSuper_Power_Saving_Mode, llCharge, llBattery, llSleep_Mode,llMode,llbatttery_Details,llTask_Killer;
	private ImageView imgpowersave, imgadvance, imgsleepmode,imgbtnmodesetting;
	private ConnectivityManager connMgr_mode_list;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private TextView txtMode,txtsavingmode,txtsavingmodedata,txtsleepmode,txtsleepmodedata,txtcustomizedmodedata,txtcustomizedmode;
	private AerServBanner banner;
	private AerServUtils aerServUtils;
	public String TAG = "BatteryApp";
	private View viewModeActive;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.btry_mode_list);

		getApplicationContext();
		SharedPreferences settings = getSharedPreferences("Battery", MODE_PRIVATE);

		com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");
		int purchased = settings.getInt("purchased", 0);
		Log.d("purchased : ",""+purchased);

		banner = (AerServBanner) findViewById(R.id.aerServBannerView);
		AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner));

		aerServUtils = AerServUtils.getInstance(this);
		aerServUtils.preloadInterstitial();

		// Only the exact value 1 hides the banner and skips the interstitial; the default 0 and
		// every other value show both.
		if (purchased == 1) {
			Log.i("purchased", "true");
			banner.setVisibility(View.GONE);
		} else {
			Log.i("purchased", "false");
			banner.configure(configBanner).show();
			aerServUtils.showInterstitial();
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(BT_Mode_Setting_List.this);
		editor = preferences.edit();

		viewModeActive = findViewById(R.id.viewModeActive);
		txtMode=(TextView) findViewById(R.id.txtMode);

		viewModeActive.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundwhitecolor));
		txtMode.setTextColor(ContextCompat.getColor(this, R.color.textwhitecolor));

		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);

		// The Mode tab gets the clicked gradient to mark this screen active; the other four tabs
		// get the plain one.
		llMode.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);

		llSuper_Power_Saving_Mode = (LinearLayout) findViewById(R.id.llSuper_Power_Saving_Mode);
		llSleep_Mode = (LinearLayout) findViewById(R.id.llSleep_Mode);
		llAdvanced_Customized_Mode = (LinearLayout) findViewById(R.id.llAdvanced_Customized_Mode);
		imgpowersave = (ImageView) findViewById(R.id.imgpowersave);
		imgadvance = (ImageView) findViewById(R.id.imgadvance);
		imgsleepmode = (ImageView) findViewById(R.id.imgsleepmode);

		txtsavingmode = (TextView)findViewById(R.id.txtsavingmode);
		txtsavingmodedata = (TextView)findViewById(R.id.txtsavingmodedata);
		txtsleepmode = (TextView)findViewById(R.id.txtsleepmode);
		txtsleepmodedata = (TextView)findViewById(R.id.txtsleepmodedata);
		txtcustomizedmodedata = (TextView)findViewById(R.id.txtcustomizedmodedata);
		txtcustomizedmode = (TextView)findViewById(R.id.txtcustomizedmode);

		imgbtnmodesetting = (ImageView) findViewById(R.id.imgbtnmodesetting);
		imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showPopupMenu(BT_Mode_Setting_List.this,v);
			}
		});

		// Passing null as the base typeface derives a bold variant of the default typeface.
		txtsavingmode.setTypeface(null, Typeface.BOLD);
		txtsleepmode.setTypeface(null, Typeface.BOLD);
		txtcustomizedmode.setTypeface(null, Typeface.BOLD);

		connMgr_mode_list = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Mode numbers are 1 for super power saving, 2 for sleep and 3 for advanced customized, so
		// 2 is not the second image here. A missing key reads as 1, which ticks power saving on
		// first run. Any other value sets none of the three ticks.
		int modeprefdata = preferences.getInt("mode", 1);

		if (modeprefdata == 1) {
			imgpowersave.setBackgroundResource(R.drawable.tick_on);
			imgadvance.setBackgroundResource(R.drawable.tick_off);
			imgsleepmode.setBackgroundResource(R.drawable.tick_off);
		}
		if (modeprefdata == 2) {
			imgpowersave.setBackgroundResource(R.drawable.tick_off);
			imgadvance.setBackgroundResource(R.drawable.tick_off);
			imgsleepmode.setBackgroundResource(R.drawable.tick_on);
		}
		if (modeprefdata == 3) {
			imgpowersave.setBackgroundResource(R.drawable.tick_off);
			imgadvance.setBackgroundResource(R.drawable.tick_on);
			imgsleepmode.setBackgroundResource(R.drawable.tick_off);
		}

		// All three rows use request code 0; onActivityResult tells them apart by the "Mode"
		// string in the result Intent, not by the code.
		llSuper_Power_Saving_Mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intntpowersaving = new Intent(BT_Mode_Setting_List.this, BT_Super_Power_Saving_Mode.class);
				intntpowersaving.putExtra("Mode", "Super_Power_Saving_Mode");
				startActivityForResult(intntpowersaving, 0);
			}
		});

		llSleep_Mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intntsleppmode = new Intent(BT_Mode_Setting_List.this, BT_Sleep_Mode.class);
				intntsleppmode.putExtra("Mode", "Sleep_Mode");
				startActivityForResult(intntsleppmode, 0);

			}
		});

		llAdvanced_Customized_Mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intntBT_Advance_Customized_Mode = new Intent(BT_Mode_Setting_List.this, BT_Advance_Customized_Mode.class);
				intntBT_Advance_Customized_Mode.putExtra("Mode", "Advance_Customized_Mode");
				startActivityForResult(intntBT_Advance_Customized_Mode, 0);

			}
		});

		// Like the other tabs it finishes this screen; only this one also requests an interstitial
		// 800 ms later on the main looper.
		llBattery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Mode_Setting_List.this, MainActivity.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						aerServUtils.showInterstitial();
					}
				}, 800);
			}
		});

		llbatttery_Details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Mode_Setting_List.this, BT_Details.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		llTask_Killer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Mode_Setting_List.this, BT_Task_Killer.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		llCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent int_charge = new Intent(BT_Mode_Setting_List.this, BT_Charge.class);
				startActivity(int_charge);
				finish();
				overridePendingTransition(0, 0);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as RESULT_CANCELED from backing out of a mode screen, leaves the
		// ticks and stored mode unchanged.
		if (resultCode == RESULT_OK) {
			String Mode = data.getStringExtra("Mode");
			Log.e("Mode", Mode + "");

			// The flags act as a confirmation value: only exactly 1 applies a mode, so RESULT_OK
			// with flags 0 changes nothing.
			int flag = data.getFlags();
			Log.e("flag", flag + "");

			// Names compare case-insensitively. Each matching branch turns its own tick on and the
			// other two off, then commit() writes synchronously. For example, "sleep_mode" with
			// flags 1 stores mode 2 and modeflag true.
			if (Mode.equalsIgnoreCase("Super_Power_Saving_Mode") && flag == 1) {
				imgpowersave.setBackgroundResource(R.drawable.tick_on);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 1);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}
			if (Mode.equalsIgnoreCase("Sleep_Mode") && flag == 1) {
				imgsleepmode.setBackgroundResource(R.drawable.tick_on);
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 2);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}

			if (Mode.equalsIgnoreCase("Advance_Customized_Mode") && flag == 1) {
				imgadvance.setBackgroundResource(R.drawable.tick_on);
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 3);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		if(banner != null){
			banner.kill();
		}
		// Runs after banner.kill(). Any exception while walking the tree, for example when the
		// root id is not found, is logged rather than rethrown, so teardown finishes.
		try {
			unbindDrawables(findViewById(R.id.ll_bat_mode_list));
		} catch (Exception e) {
			Log.e("ll_bat_mode_list scren Error in onDestroy", e.toString());
		}
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback so the drawable no longer
	 * points back at its view. A group's children are removed only after every child has been
	 * visited, because removing first would make getChildCount() return 0 and skip the subtree.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the banner with the activity; onPause pauses it and onDestroy kills it.
		if(banner != null){
			banner.play();
		}
	}
	@Override
	public void onBackPressed() {
		// Back opens an exit dialog instead of closing the screen directly.
		Utils.materialDialogForExit(BT_Mode_Setting_List.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(banner != null){
			banner.pause();
		}
	}

}
