/*
 * Shows an editor for a saved set of device settings (mobile data, flight mode, Wi-Fi, Bluetooth,
 * mute, vibrate, sync, brightness and screen timeout), then applies and stores that set when the
 * user confirms. onCreate reads the set as JSON from the default shared preferences into an
 * Advance_Mode_data object and into boolean fields, paints each toggle icon from them and wires
 * the listeners. Each toggle flips its field and the matching object property together, so the two
 * stay equal. Brightness and standby time are picked in two child activities started for a result,
 * and onActivityResult writes the returned value, carried in the intent flags, back into the
 * object. The OK button pushes every setting to the system, saves the object under the same key
 * and finishes with flags 1; Cancel finishes with flags 0 and saves nothing. An ad banner is shown
 * unless a purchase flag is set, and it follows the activity's resume, pause and destroy.
 */
package com.mirevik.boris;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.data.Advance_Mode_data;
import com.mirevik.boris.data.ConstantData;
import com.google.gson.Gson;

/**
 * Screen state lives in two mirrored forms: the flag fields drive the toggle icons, and
 * get_text_data is what the OK handler reads and what gets serialized. Every toggle listener
 * updates both.
 */
public class BT_Advance_Customized_Mode extends FragmentActivity {
	// Creating banner object
	private AerServBanner banner;
	/**
	 * Brightness is held in percent and starts at 25 until a saved set overrides it.
	 * devicesize_flag is read from the default preferences and gates the mobile data and flight
	 * mode steps in the OK handler.
	 */
	private int brighness = 25, devicesize_flag;
	private ImageView imgsettingicon, imgStandbytimearrow, imgbrighnessarrow;
	private ImageView imgbtnadvance_mute, imgbtnadvance_sync,
			imgbtnadvance_vibrate, imgbtnadvance_wifi, imgbtnadvance_bluetooth,
			imgbtnadvance_Mobile_data, imgbtnadvance_Flight_Mode;
	private TextView lblFlight_Mode, lblMobile_data, lblwifi, lblBluetooth,
			lblmute, lblvibrate, lblsynch, lblscreen_controlsetting,
			lblbrighness, txtbrighness, lblStandbytime, txtstandby,
			lblnetwrksetting, lblothersetting;
	private LinearLayout llbrighnesssetting, llstandbytime, llMobile_data,
			llFlight_Mode;
	private ConnectivityManager connMgr_customized_mode;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String stradMode_data;
	private Advance_Mode_data get_text_data;
	private TextView txtinfoname;
	private Button btnadvancemodeok, btnadvancemodecancel;
	/**
	 * The launching intent is reused as the result intent, so the caller gets its own extras back
	 * with the flags set to 1 for OK or 0 for Cancel.
	 */
	private Intent intdata;
	private boolean flagwifi = false, flagbluetooth = false, flagmute = false,
			flagsync = false, flagvibrate = false, flagsMobiledata = false,
			flagsFlight_mode = false;
	private BluetoothAdapter mBluetoothAdapter;
	private AudioManager mgr;
	private WifiManager wifiManager;
	private Window window;
	private WindowManager.LayoutParams lp;
	private int curBrightnessValue;
	private int newTimeoutTime, screenTimeoutMillis;
	/**
	 * Position in ConstantData.values for the label and in ConstantData.timevalues for the
	 * timeout. It comes from the saved set or from the standby child activity.
	 */
	private int standbyindex = 0;
	public String TAG = "BatteryApp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.btry_advance_setting_mode);

		getApplicationContext();
		SharedPreferences settings = getSharedPreferences("Battery", 0);
		com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");

		// Purchase state comes from the "Battery" preferences file, not the default preferences
		// that hold the mode data. A missing key reads as 0.
		int purchased = settings.getInt("purchased", 0);
		Log.d("purchased : ", ""+purchased);

		// Creating config object
		AerServConfig configBanner = new AerServConfig(this, getString(R.string.PLCs_banner));
		// Initializing banner with layout id
		banner = (AerServBanner) this.findViewById(R.id.aerServBannerView);
		// Only exactly 1 counts as purchased. Every other value configures the banner with the
		// placement string resource and shows it.
		if (purchased == 1) {
			Log.i("purchased", "true");
			// Hide the banner for purchased users
			banner.setVisibility(View.GONE);
		} else {
			// Preparing the banner instance
			banner.configure(configBanner).show();
			Log.i("purchased", "false");
		}

		intdata = getIntent();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		devicesize_flag = preferences.getInt("devicesize_flag", 0);
		connMgr_customized_mode = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The saved set is stored as JSON under "adMode_data", the same key the OK handler writes.
		// An empty string means nothing has been saved yet.
		stradMode_data = preferences.getString("adMode_data", "");
		Gson gson = new Gson();
		// A fresh object gives the toggles and the OK handler something to write into when no
		// saved JSON exists. It is replaced below by the parsed object otherwise.
		get_text_data = new Advance_Mode_data();

		imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
		txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname
				.setText(getResources().getString(
						R.string.Advanced_Customized_Mode));
		// The settings icon acts as a back button. It finishes without calling setResult, so the
		// caller receives RESULT_CANCELED with no data instead of the OK/Cancel flags.
		imgsettingicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BT_Advance_Customized_Mode.this.finish();
			}
		});

		btnadvancemodeok = (Button) findViewById(R.id.btnadvancemodeok);
		btnadvancemodecancel = (Button) findViewById(R.id.btnadvancemodecancel);
		
		
		llstandbytime = (LinearLayout) findViewById(R.id.llstandbytime);
		llbrighnesssetting = (LinearLayout) findViewById(R.id.llbrighnesssetting);
		llMobile_data = (LinearLayout) findViewById(R.id.llMobile_data);
		llFlight_Mode = (LinearLayout) findViewById(R.id.llFlight_Mode);
		txtbrighness = (TextView) findViewById(R.id.txtbrighness);
		txtstandby = (TextView) findViewById(R.id.txtstandby);

		imgbtnadvance_mute = (ImageView) findViewById(R.id.imgbtnadvance_mute);
		imgbtnadvance_sync = (ImageView) findViewById(R.id.imgbtnadvance_sync);
		imgbtnadvance_vibrate = (ImageView) findViewById(R.id.imgbtnadvance_vibrate);
		imgbtnadvance_wifi = (ImageView) findViewById(R.id.imgbtnadvance_wifi);
		imgbtnadvance_bluetooth = (ImageView) findViewById(R.id.imgbtnadvance_bluetooth);
		imgbtnadvance_Mobile_data = (ImageView) findViewById(R.id.imgbtnadvance_Mobile_data);
		imgbtnadvance_Flight_Mode = (ImageView) findViewById(R.id.imgbtnadvance_Flight_Mode);

		lblnetwrksetting = (TextView) findViewById(R.id.lblnetwrksetting);
		lblscreen_controlsetting = (TextView) findViewById(R.id.lblscreen_controlsetting);
		lblothersetting = (TextView) findViewById(R.id.lblothersetting);
		lblMobile_data = (TextView) findViewById(R.id.lblMobile_data);
		lblFlight_Mode = (TextView) findViewById(R.id.lblFlight_Mode);
		lblwifi = (TextView) findViewById(R.id.lblwifi);
		lblBluetooth = (TextView) findViewById(R.id.lblBluetooth);
		lblbrighness = (TextView) findViewById(R.id.lblbrighness);
		txtbrighness = (TextView) findViewById(R.id.txtbrighness);
		imgbrighnessarrow = (ImageView) findViewById(R.id.imgbrighnessarrow);
		lblStandbytime = (TextView) findViewById(R.id.lblStandbytime);
		txtstandby = (TextView) findViewById(R.id.txtstandby);
		imgStandbytimearrow = (ImageView) findViewById(R.id.imgStandbytimearrow);
		lblmute = (TextView) findViewById(R.id.lblmute);
		lblvibrate = (TextView) findViewById(R.id.lblvibrate);
		lblsynch = (TextView) findViewById(R.id.lblsynch);

		// hide mobile data, and flight mode on API 17+, for larger device sizes
		if (ConstantData.devicesize_flag == 3) {
			// The size check here reads ConstantData.devicesize_flag, while the OK handler reads
			// the copy from preferences. Flags of 3 and above both drop the mobile data row and,
			// on API 17 and later, the flight mode row. Smaller flags keep both rows and shrink
			// the two arrow icons to 30 by 30 pixels.
			llMobile_data.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				llFlight_Mode.setVisibility(View.GONE);
			}
		} else if (ConstantData.devicesize_flag > 3) {
			llMobile_data.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				llFlight_Mode.setVisibility(View.GONE);
			}
		} else{
			// Setting Deafult size of arrow icon
			imgbrighnessarrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
			imgStandbytimearrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
		}

		// load saved advanced mode settings
		if (!stradMode_data.equalsIgnoreCase("")) {
			// Gson fills a new Advance_Mode_data from the JSON, and each field below is copied out
			// so the icons and labels match the saved set. Brightness and the standby index come
			// from it too, so the 25 default applies only when nothing was saved.
			get_text_data = gson.fromJson(stradMode_data,
					Advance_Mode_data.class);
			flagwifi = get_text_data.isWifi();
			flagbluetooth = get_text_data.isBluetooth();
			flagmute = get_text_data.isMute();
			flagsync = get_text_data.isSynch();
			flagvibrate = get_text_data.isVibrate();
			flagsMobiledata = get_text_data.isMobiledata();
			flagsFlight_mode = get_text_data.isFlight_mode();
			brighness = get_text_data.getBrightness();
			standbyindex = get_text_data.getStandbytime();
			Log.e("standbyindex", "" + standbyindex);
			Log.e("brighness", "" + brighness);
		} else {
			// With no saved set, the default 25 percent is written into the object, so pressing OK
			// without opening the brightness picker applies 25 percent.
			get_text_data.setBrightness(brighness);
		}
		txtbrighness.setText(brighness + " %");
		// standbyindex must be a valid index of ConstantData.values; it is 0 on first use.
		txtstandby.setText(ConstantData.values[standbyindex]);

		window = getWindow();
		// The window attributes are fetched once here and changed later by the OK handler, which
		// sets screenBrightness and reapplies them with setAttributes.
		lp = window.getAttributes();

		// getting system service
		wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		// getting Bluetooth Service
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// getting Audio Service
		mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// mode setting On/off
		if (flagmute) {
			// Each toggle icon is painted from its flag before its listener is attached, so the
			// first click flips away from the state shown.
			imgbtnadvance_mute.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_mute.setImageResource(R.drawable.toggle_off);
		}

		if (flagwifi) {
			imgbtnadvance_wifi.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_wifi.setImageResource(R.drawable.toggle_off);
		}

		if (flagbluetooth) {
			imgbtnadvance_bluetooth.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_bluetooth.setImageResource(R.drawable.toggle_off);
		}

		if (flagsync) {
			imgbtnadvance_sync.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_sync.setImageResource(R.drawable.toggle_off);
		}

		if (flagvibrate) {
			imgbtnadvance_vibrate.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_vibrate.setImageResource(R.drawable.toggle_off);
		}

		if (flagsMobiledata) {
			imgbtnadvance_Mobile_data.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_Mobile_data.setImageResource(R.drawable.toggle_off);
		}

		if (flagsFlight_mode) {
			imgbtnadvance_Flight_Mode.setImageResource(R.drawable.toggle_on);
		} else {
			imgbtnadvance_Flight_Mode.setImageResource(R.drawable.toggle_off);
		}

		// this is working for off and on flight mode
		imgbtnadvance_Flight_Mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every toggle listener follows this pattern: flip the flag, write the same value
				// into get_text_data and swap the icon. Nothing is applied to the device until OK
				// is pressed.
				if (flagsFlight_mode) {
					imgbtnadvance_Flight_Mode
							.setImageResource(R.drawable.toggle_off);
					get_text_data.setFlight_mode(false);
					flagsFlight_mode = false;
				} else {
					flagsFlight_mode = true;
					get_text_data.setFlight_mode(true);
					imgbtnadvance_Flight_Mode
							.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for off and on mobile data
		imgbtnadvance_Mobile_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagsMobiledata) {
					imgbtnadvance_Mobile_data
							.setImageResource(R.drawable.toggle_off);
					get_text_data.setMobiledata(false);
					flagsMobiledata = false;
				} else {
					flagsMobiledata = true;
					get_text_data.setMobiledata(true);
					imgbtnadvance_Mobile_data
							.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for off and on Bluetooth
		imgbtnadvance_bluetooth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagbluetooth) {
					imgbtnadvance_bluetooth
							.setImageResource(R.drawable.toggle_off);
					get_text_data.setBluetooth(false);
					flagbluetooth = false;
				} else {
					flagbluetooth = true;
					get_text_data.setBluetooth(true);
					imgbtnadvance_bluetooth
							.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for on/off wifi
		imgbtnadvance_wifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagwifi) {
					imgbtnadvance_wifi.setImageResource(R.drawable.toggle_off);
					get_text_data.setWifi(false);
					flagwifi = false;
				} else {
					flagwifi = true;
					get_text_data.setWifi(true);
					imgbtnadvance_wifi.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for on/off Vibrate
		imgbtnadvance_vibrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagvibrate) {
					imgbtnadvance_vibrate
							.setImageResource(R.drawable.toggle_off);
					get_text_data.setVibrate(false);
					flagvibrate = false;
				} else {
					flagvibrate = true;
					get_text_data.setVibrate(true);
					imgbtnadvance_vibrate
							.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for On/Off Sync
		imgbtnadvance_sync.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagsync) {
					imgbtnadvance_sync.setImageResource(R.drawable.toggle_off);
					get_text_data.setSynch(false);
					flagsync = false;
				} else {
					flagsync = true;
					get_text_data.setSynch(true);
					imgbtnadvance_sync.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is working for on/off mute
		imgbtnadvance_mute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flagmute) {
					imgbtnadvance_mute.setImageResource(R.drawable.toggle_off);
					get_text_data.setMute(false);
					flagmute = false;
				} else {
					flagmute = true;
					get_text_data.setMute(true);
					imgbtnadvance_mute.setImageResource(R.drawable.toggle_on);
				}
			}
		});

		// this is linear layout for brighness
		llbrighnesssetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both pickers use request code 0. onActivityResult tells them apart by which
				// string extra, "Brightness" or "Stand_by_time", comes back in the result.
				Intent intntllbrighnesssetting = new Intent(
						BT_Advance_Customized_Mode.this,
						BT_Brightness_Progress.class);
				intntllbrighnesssetting.putExtra("Brightness", "Brightness");
				startActivityForResult(intntllbrighnesssetting, 0);
			}
		});
		// this is linear layout for standby time
		llstandbytime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intntllstandbytime = new Intent(
						BT_Advance_Customized_Mode.this, BT_Stand_By_Time.class);
				intntllstandbytime.putExtra("Stand_by_time", "Stand_by_time");
				startActivityForResult(intntllstandbytime, 0);

			}
		});
		// Applies the set in a fixed order (mobile data, flight mode, Wi-Fi, Bluetooth, ringer,
		// brightness, sync, screen timeout), then saves it. Every step except Wi-Fi has its own
		// try block, so an exception that block catches does not stop the later steps or the save.
		btnadvancemodeok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flightmode_enable = false;
				// Mobile data is touched only when the preferences size flag is below 3. The
				// result of ConstantData.mobiledata_enable_disable is taken as the current data
				// state, so turnOnDataConnection is called only when the wanted state differs from
				// it.
				if (get_text_data.isMobiledata()) {
					// mobile data
					if (devicesize_flag < 3) {
						try {
							if (!ConstantData
									.mobiledata_enable_disable(BT_Advance_Customized_Mode.this)) {
								ConstantData.turnOnDataConnection(true,
										BT_Advance_Customized_Mode.this);
							}

						} catch (Exception er) {
							Log.e("mobiledata", er.toString());
						}
					}
				} else {
					// mobile data
					if (devicesize_flag < 3) {
						try {
							if (ConstantData
									.mobiledata_enable_disable(BT_Advance_Customized_Mode.this)) {
								ConstantData.turnOnDataConnection(false,
										BT_Advance_Customized_Mode.this);
							}
						} catch (Exception er) {
							Log.e("mobiledata", er.toString());
						}
					}
				}

				// flight mode
				if (get_text_data.isFlight_mode()) {
					if (devicesize_flag < 3) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							try {
								flightmode_enable = (Settings.System
										.getInt(getContentResolver(),
												Settings.Global.AIRPLANE_MODE_ON,
												0)) == 1;

								// Here flightmode_enable is false, so the ternary writes 1 and the
								// broadcast carries state true.
								if (!flightmode_enable) {
									// 1=Enable, 0=Disable
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
										Settings.System
												.putInt(getContentResolver(),
														Settings.System.AIRPLANE_MODE_ON,
														flightmode_enable ? 0
																: 1);
										Log.e("true state flightmode_enable",
												"" + flightmode_enable);
										Intent flight_mode = new Intent(
												Intent.ACTION_AIRPLANE_MODE_CHANGED);
										flight_mode.putExtra("state",
												!flightmode_enable);
										sendBroadcast(flight_mode);
									}
								}

							} catch (Exception er) {
								Log.e("flightmode_enable", er.toString());
							}
						}
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							try {
								flightmode_enable = (Settings.System
										.getInt(getContentResolver(),
												Settings.Global.AIRPLANE_MODE_ON,
												0)) == 1;

								if (!flightmode_enable) {
									// 1=Enable, 0=Disable
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
										Settings.System
												.putInt(getContentResolver(),
														Settings.System.AIRPLANE_MODE_ON,
														flightmode_enable ? 0
																: 1);
										Log.e("true state flightmode_enable",
												"" + flightmode_enable);
										Intent flight_mode = new Intent(
												Intent.ACTION_AIRPLANE_MODE_CHANGED);
										flight_mode.putExtra("state",
												!flightmode_enable);
										sendBroadcast(flight_mode);
									}
								}

							} catch (Exception er) {
								Log.e("flightmode_enable", er.toString());
							}
						}
					}
				} else {
					if (devicesize_flag < 3) {
						// flight mode
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							try {
								flightmode_enable = Settings.System.getInt(
										getContentResolver(),
										Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
								// Here flightmode_enable is true, so the ternary writes 0 and the
								// broadcast carries state false.
								if (flightmode_enable) {
									// 1=Enable, 0=Disable
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
										Settings.System
												.putInt(getContentResolver(),
														Settings.System.AIRPLANE_MODE_ON,
														flightmode_enable ? 0
																: 1);
										Log.e("true state flightmode_enable",
												"" + flightmode_enable);
										Intent flight_mode = new Intent(
												Intent.ACTION_AIRPLANE_MODE_CHANGED);
										flight_mode.putExtra("state",
												!flightmode_enable);
										sendBroadcast(flight_mode);
									}
								}

							} catch (Exception er) {
								Log.e("flightmode_enable", er.toString());
							}
						}
					} else {
						// flight mode
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							try {
								flightmode_enable = Settings.System.getInt(
										getContentResolver(),
										Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
								if (flightmode_enable) {
									// 1=Enable, 0=Disable
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
										Settings.System
												.putInt(getContentResolver(),
														Settings.System.AIRPLANE_MODE_ON,
														flightmode_enable ? 0
																: 1);
										Log.e("true state flightmode_enable",
												"" + flightmode_enable);
										Intent flight_mode = new Intent(
												Intent.ACTION_AIRPLANE_MODE_CHANGED);
										flight_mode.putExtra("state",
												!flightmode_enable);
										sendBroadcast(flight_mode);
									}
								}

							} catch (Exception er) {
								Log.e("flightmode_enable", er.toString());
							}
						}
					}
				}

				// wifi connection
				if (get_text_data.isWifi()) {
					// Wi-Fi is set to the wanted state whatever its current state is, with no try
					// block around the call.
					wifiManager.setWifiEnabled(true);
				} else {
					wifiManager.setWifiEnabled(false);
				}

				// Bluetooth
				try {
					// A null default adapter means the device has no Bluetooth. The user gets a
					// toast and the step is skipped.
					if (mBluetoothAdapter == null) {
						Toast.makeText(
								BT_Advance_Customized_Mode.this,
								getResources().getString(
										R.string.Device_does_not_support_Bluetooth),
								Toast.LENGTH_SHORT).show();
					} else {
						if (get_text_data.isBluetooth()) {
							mBluetoothAdapter.enable();
						} else {
							mBluetoothAdapter.disable();
						}
					}
				} catch (Exception e) {
				}

				// mute (auto silent)
				try {
					// Mute and vibrate only ever set a ringer mode; neither restores the normal
					// mode when it is off. Because vibrate runs after mute, turning both on leaves
					// the ringer in vibrate mode.
					if (get_text_data.isMute()) {
						mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}
				} catch (Exception e) {
				}

				// Vibrate
				try {
					if (get_text_data.isVibrate()) {
						mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}

				// brightness
				try {
					// If SCREEN_BRIGHTNESS cannot be read, SettingNotFoundException skips both the
					// window and system brightness changes below and shows a toast.
					curBrightnessValue = android.provider.Settings.System
							.getInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_BRIGHTNESS);
					int percentbrighness = get_text_data.getBrightness();
					// Window brightness takes a value from 0 to 1, so the percent is divided by
					// 100: 25 percent becomes 0.25.
					float brightness = percentbrighness / 100.0f;
					lp.screenBrightness = brightness;
					window.setAttributes(lp);

					// convert percent to the 0-255 system backlight range
					int SysBackLightValue = ((percentbrighness * 255) / 100);
					Log.e("SysBackLightValue", "" + SysBackLightValue);
					// Integer math truncates: 25 percent gives 25*255/100 = 6375/100 = 63, and 100
					// percent gives 255. That value is handed to
					// Utils.onPermissionBrightnessGranted along with this activity.
					Utils.onPermissionBrightnessGranted(
							BT_Advance_Customized_Mode.this, SysBackLightValue);

				} catch (SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("SettingNotFoundException", "" + e.toString());
					curBrightnessValue = 0;
					Toast.makeText(
							BT_Advance_Customized_Mode.this,
							getResources().getString(R.string.Setting_Not_Found),
							Toast.LENGTH_SHORT).show();
				}

				// Synch
				try {
					// Sync follows the flagsync field rather than get_text_data; the toggle
					// listener keeps the two equal.
					if (flagsync) {
						turnAutoSyncOn();
					} else
						turnAutoSyncOff();
				} catch (Exception e) {
				}

				// standby time: first five entries are in seconds, the rest in minutes
				if (standbyindex < 5) {
					// Example: if timevalues held 30 at index 2, the timeout would be 30*1000 =
					// 30000 ms, while a value of 2 at index 6 would give 2*1000*60 = 120000 ms.
					// standbyindex must be a valid index of timevalues.
					newTimeoutTime = ConstantData.timevalues[standbyindex] * 1000;
				} else {
					newTimeoutTime = ConstantData.timevalues[standbyindex]
							* 1000 * 60;
				}

				try {
					// get current timeout
					screenTimeoutMillis = android.provider.Settings.System
							.getInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("newTimeoutTime", "" + newTimeoutTime);
					Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
					// Below API 23 the timeout is always written; from API 23 only when the
					// write-settings permission has been granted.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
							|| Settings.System
									.canWrite(getApplicationContext())) {
						android.provider.Settings.System
								.putInt(getContentResolver(),
										Settings.System.SCREEN_OFF_TIMEOUT,
										newTimeoutTime);
					}

					// The timeout is read again after the write only to log whether the new value
					// took effect.
					screenTimeoutMillis = android.provider.Settings.System
							.getInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
				} catch (SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("screenTimeoutMillis SettingNotFoundException ",
							"" + e.toString());
				}

				// Marks the set as applied and saves the whole object under "adMode_data", the key
				// onCreate reads. commit writes it before finish runs. The static
				// ConstantData.advancebrighness flag is cleared on every OK.
				get_text_data.setAdvancemode(true);
				ConstantData.advancebrighness = false;
				Gson gson = new Gson();
				String json = gson.toJson(get_text_data);
				editor.putString("adMode_data", json);
				editor.commit();
				// Flags 1 tells the caller the set was applied. Cancel sends 0 with the same
				// RESULT_OK code, so callers must read the flags rather than the result code.
				intdata.setFlags(1);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});

		btnadvancemodecancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intdata.setFlags(0);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});
	}

	/**
	 * Both pickers return the chosen value in the result intent's flags rather than in an extra.
	 * Each echoes back the extra it was started with, so the two results can be told apart.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			// getStandby Time Mode
			String Stand_by_time_Mode = data.getStringExtra("Stand_by_time");
			// A result without this extra leaves the standby index as it is.
			if (Stand_by_time_Mode != null) {
				// For standby, the flags are an index into ConstantData.values and timevalues. It
				// is stored both in standbyindex, which the OK handler reads, and in
				// get_text_data, which is saved.
				int flagdata = data.getFlags();
				Log.e("Mode", "" + Stand_by_time_Mode);
				txtstandby.setText(ConstantData.values[flagdata]);
				standbyindex = flagdata;
				Log.e("flagdata", "" + flagdata);
				get_text_data.setStandbytime(flagdata);
			}

			// getBrightness Mode
			String Brightness_Mode = data.getStringExtra("Brightness");
			if (Brightness_Mode != null) {
				// For brightness, the flags are the percent. It is shown in the label and stored
				// only in get_text_data, which the OK handler reads; the brighness field keeps its
				// earlier value.
				int flagdata = data.getFlags();
				Log.e("Mode", "" + Brightness_Mode);
				txtbrighness.setText(flagdata + " %");
				Log.e("flagdata", "" + flagdata);
				get_text_data.setBrightness(flagdata);
			}

		}
	}

	private void turnAutoSyncOff() {
		// Sets the device-wide master auto-sync switch through ContentResolver, which affects
		// every account rather than one.
		ContentResolver.setMasterSyncAutomatically(false);
	}

	private void turnAutoSyncOn() {
		ContentResolver.setMasterSyncAutomatically(true);

	}

	@Override
	protected void onDestroy() {
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();

		// Destroy banner
		if (banner != null)
			banner.kill();

		// Clearing drawable callbacks and removing children from the root layout runs in a try
		// block. A missing root view makes unbindDrawables throw, and the exception is logged.
		try {
			unbindDrawables(findViewById(R.id.llbat_advaance_setting));
		} catch (Exception ex) {
			Log.e("Error in onDestroy", "" + ex.toString());
		}

	}

	/**
	 * Walks the view tree depth first: each view's background drawable loses its callback, and
	 * children are visited before their parent removes them, so every descendant is reached. view
	 * must not be null.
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
		// The banner plays and pauses along with the activity's own resume and pause.
		super.onResume();
		// Play banner
		if (banner != null)
			banner.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause banner
		if (banner != null)
			banner.pause();
	}
}
