/*
 * Holds shared static state for a battery-saving tool and the routines that apply its power
 * profiles to the device. The static block fills lookup tables that turn numeric battery health,
 * status and charger codes into labels. The profile methods are sleep_mode, off, super_Powersaving
 * and customize_mode. They set the ringer mode, the window and system brightness and the
 * screen-off timeout, and depending on flag and platform level also mobile data, airplane mode,
 * Wi-Fi and Bluetooth. Mobile data goes through mobiledata_enable_disable and
 * turnOnDataConnection, and the private static fields are scratch space that each profile call
 * reassigns. connectToBatteryService starts or stops BatteryService from a stored preference.
 */
package com.mirevik.boris.data;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mirevik.boris.BatteryService;
import com.mirevik.boris.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class ConstantData {

	public static String Admob_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * The manufacturer of type data list.
	 */
	public static ArrayList<Manufacture> yearDatalist;

	/**
	 * The battery information list.
	 */
	public static Battery_Info_Data btInfo_Data;

	/** The Constant bat_health_hashTable. */
	public static Hashtable<String, String> bat_health_hashTable = new Hashtable<String, String>();

	/** The Constant bat_status_hashTable. */
	public static Hashtable<String, String> bat_status_hashTable = new Hashtable<String, String>();

	/** The Constant bat_plugged_hashTable. */
	public static Hashtable<String, String> bat_plugged_hashTable = new Hashtable<String, String>();

	/** The display data. */
	public static String[] display_data;

	/**
	 * Nothing in this class assigns or reads these public fields, so the strings stay null and the
	 * flag stays false until outside code sets them.
	 */
	public static String batterymAH;
	public static String talktime;
	public static String internet;
	public static String standbytime;
	public static String video;
	public static String music;
	public static boolean advancebrighness = false;
	public static String strhealth;

	public static int screenwidth;
	public static int screenheight;
	public static int devicesize_flag;

	/**
	 * Scratch fields that each profile method overwrites. curBrightnessValue keeps the system
	 * brightness read just before a change, or 0 when that setting was not found.
	 */
	private static Window window;
	private static WindowManager.LayoutParams lp;
	private static int curBrightnessValue;

	private static AudioManager mgr = null;
	public static int intLevel;
	/**
	 * Airplane-mode state read just before a toggle; off() uses flightmode_enable_off in its flag
	 * < 3 branch and flightmode_enable otherwise.
	 */
	private static boolean flightmode_enable, flightmode_enable_off;

	/**
	 * newTimeoutTime is the screen-off timeout in milliseconds that a profile writes;
	 * screenTimeoutMillis holds the value read before and after that write, and is used only for
	 * logging.
	 */
	private static int newTimeoutTime;
	private static int screenTimeoutMillis;
	/**
	 * One shared instance with a pattern of month-day-year and 24-hour time. SimpleDateFormat
	 * keeps mutable state, so callers on several threads must synchronize around it.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd-yyyy HH:mm:ss");

	private static WifiManager wifiManager;
	private static BluetoothAdapter mBluetoothAdapter;

	static {
		// Runs once at class load, so every caller shares these same list and holder instances for
		// the life of the process.
		yearDatalist = new ArrayList<Manufacture>();
		btInfo_Data = new Battery_Info_Data();

		// Static hashtable initialisation : HEALTH

		/* Health of the Battery */
		bat_health_hashTable.put("0", "Unknown");
		// Keys are decimal strings, so an int code must be converted, for example with
		// String.valueOf, before lookup; a code not listed, such as "8", makes get return null
		// rather than "Unknown".
		bat_health_hashTable.put("1", "Unknown");
		bat_health_hashTable.put("2", "Good");
		bat_health_hashTable.put("3", "Over Heat");
		bat_health_hashTable.put("4", "Dead");
		bat_health_hashTable.put("5", "Over Voltage");
		bat_health_hashTable.put("6", "Unspecified Failure");
		bat_health_hashTable.put("7", "Cold");

		/* Status of the Battery */
		bat_status_hashTable.put("0", "Unknown");
		// Status codes "0" and "1" both map to "Unknown", so either value shows the same label.
		bat_status_hashTable.put("1", "Unknown");
		bat_status_hashTable.put("2", "Charging");
		bat_status_hashTable.put("3", "Discharging");
		bat_status_hashTable.put("4", "Not Charging");
		bat_status_hashTable.put("5", "Full");

		/* The Charger Status */
		bat_plugged_hashTable.put("0", "Unknown");
		// Codes "0" and "3" both map to "Unknown"; only 1, 2 and 4 have named charger types.
		bat_plugged_hashTable.put("1", "AC");
		bat_plugged_hashTable.put("2", "USB");
		bat_plugged_hashTable.put("3", "Unknown");
		bat_plugged_hashTable.put("4", "Wireless");
	}

	/**
	 * Starts at page 0; no method here reads or changes it.
	 */
	public static int mCurrentPage = 0;

	/**
	 * turnOnDataConnection
	 * 
	 * @param ON
	 * @param context
	 * @return true if the switch call succeeded
	 */
	// Turn ON/OFF Mobile Data Programmatically
	public static boolean turnOnDataConnection(boolean ON, Context context) {
		// Stays false unless every reflective step finishes; any exception is logged and false is
		// returned, so the result does not tell which step failed.
		boolean enabled = false;
		try {
			// Only on API level 8 exactly does this take the ITelephony path through the private
			// getITelephony method; every other level reaches the private mService field of
			// ConnectivityManager instead.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				TelephonyManager telephonyManager = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE));
				final Class<?> telephonymanager_class = Class
						.forName(telephonyManager.getClass().getName());
				final Method getITelephonyMethod = telephonymanager_class
						.getDeclaredMethod("getITelephony");
				// getITelephony is not public, so invoke would throw IllegalAccessException
				// without this call.
				getITelephonyMethod.setAccessible(true);
				Object ITelephonyStub = getITelephonyMethod
						.invoke(telephonyManager);
				final Class<?> iTelephonyClass = Class.forName(ITelephonyStub
						.getClass().getName());

				Method dataConnSwitchmethod;
				// Both switch methods take no arguments; ON chooses which one is looked up.
				if (ON) {
					dataConnSwitchmethod = iTelephonyClass
							.getDeclaredMethod("enableDataConnectivity");
				} else {
					dataConnSwitchmethod = iTelephonyClass
							.getDeclaredMethod("disableDataConnectivity");
				}

				dataConnSwitchmethod.setAccessible(true);
				dataConnSwitchmethod.invoke(ITelephonyStub);
			} else {
				ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getDeclaredField searches only the exact runtime class, not its superclasses, so
				// the field must be declared on that class itself.
				Class conmanClass = Class.forName(conman.getClass().getName());
				Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());
				// Boolean.TYPE matches a primitive boolean parameter; looking it up with
				// Boolean.class would throw NoSuchMethodException.
				Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled",
								Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);
			}
			enabled = true;
		} catch (Exception e) {
			Log.e("error turning", "error turning on/off data");
		}
		return enabled;
	}

	/**
	 * mobile data enable disable.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean mobiledata_enable_disable(Context context) {
		// Only reads the state and changes nothing. It stays false when the query fails, so a
		// false result means either data is off or the reflective call threw.
		boolean mobileDataEnabled = false;
		final ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> conmanClass = Class.forName(conman.getClass().getName());
			final Method iConnectivityManagerMethod = conmanClass
					.getDeclaredMethod("getMobileDataEnabled");
			iConnectivityManagerMethod.setAccessible(true);
			// The Boolean result is unboxed; a null return would throw NullPointerException, which
			// the empty catch turns into a false result.
			mobileDataEnabled = (Boolean) iConnectivityManagerMethod
					.invoke(conman);
			Log.e("mobileDataEnabled", mobileDataEnabled + "");
		} catch (Exception e) {
		}
		return mobileDataEnabled;
	}

	/**
	 * Method For Set Timeout On Screen OFF
	 * 
	 * @param type
	 * @param context
	 */
	public static void setTimeout_screen_off(final int type,
			final Context context) {

		int time;

		// Maps a choice index to milliseconds: 0 gives 15 s, 1 gives 30 s, 2 gives 1 min, 3 gives
		// 2 min, 4 gives 10 min and 5 gives 30 min.
		switch (type) {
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
		default:
			// -1 marks an index outside 0..5, and the check below then leaves the system timeout
			// unchanged.
			time = -1;
			break;
		}

		if (time != -1) {
			// Writing system settings needs the WRITE_SETTINGS permission; a SecurityException
			// from the platform is not caught here.
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, time);
		}

	}

	/**
	 * Method For Human Readable Byte Count
	 * 
	 * @param bytes
	 * @param si
	 * @return the formatted size
	 */
	public static String humanReadableByteCount(final long bytes,
			final boolean si) {
		final int unit;
		unit = si ? 1000 : 1024;
		String s;
		// Values below one unit, including zero and all negatives, print as a whole count such as
		// "999 B" with no decimals.
		if (bytes < unit) {
			s = bytes + " B";
		} else {
			// exp is the whole power of unit below bytes. For 1536 with si false,
			// log(1536)/log(1024) is about 1.06, so exp is 1 and the text is "1.50 KiB"; for
			// 1500000 with si true, exp is 2 and the text is "1.50 MB".
			final int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre;
			// The prefix strings cover exp 1 to 6, and even Long.MAX_VALUE gives exp 6 in both
			// bases, so charAt stays in range.
			pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
			// String.format uses the default locale, so the decimal separator can be a comma.
			s = String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
		}
		return s;
	}

	/**
	 * Method For Enable Sleep Mode
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void sleep_mode(Activity activity, int flag) {

		// The silent ringer is set before anything else and does not depend on flag.
		mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		try {
			window = activity.getWindow();
			lp = window.getAttributes();
			// getInt without a default throws SettingNotFoundException when the key is missing.
			// Control then jumps to the catch before the window is touched, so neither brightness
			// change is made and a toast is shown.
			curBrightnessValue = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);

			float brightness;
			brightness = 0.1f;
			// Window brightness takes effect at once for this activity only. The system value uses
			// the 0 to 255 scale: (int)(0.1 * 255) is 25.
			lp.screenBrightness = brightness;
			window.setAttributes(lp);

			float tmpFloat = brightness;
			// ALERT BRIGHTNESS SETTINGS...

			int SysBackLightValue = (int) (tmpFloat * 255);
			Log.e("SysBackLightValue", SysBackLightValue + "");
			android.provider.Settings.System.putInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					SysBackLightValue);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundExc", e.toString());

			curBrightnessValue = 0;
			Toast.makeText(activity,
					activity.getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// A flag below 3 also switches mobile data off when it is on. Both branches then try to
		// turn airplane mode on.
		if (flag < 3) {
			/* MOBILE DATA DISABLE */
			try {
				boolean mobiledata = mobiledata_enable_disable(activity);
				if (mobiledata) {
					turnOnDataConnection(false, activity);
				}
			} catch (Exception e) {
				Log.e("mobiledata", e.toString());
			}

			// The airplane step runs only below API 17, because from that level the setting lives
			// in Settings.Global and ordinary apps cannot write it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					// The default of 0 treats a missing airplane setting as off.
					flightmode_enable = android.provider.Settings.System
							.getInt(activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", flightmode_enable + "");

					// Acts only when airplane mode is off: it writes 1 and broadcasts state true,
					// so a device already in airplane mode is left alone.
					if (!flightmode_enable) {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Settings.System.putInt(activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON,
									flightmode_enable ? 0 : 1);
						}

						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						// The "state" extra carries the new mode, the negation of the value read
						// above.
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);

					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		} else {

			/* Airoplane Mode Enable */
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// The same airplane-mode enable as the flag < 3 branch, without the mobile data
				// step.
				try {
					flightmode_enable = Settings.System.getInt(
							activity.getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", flightmode_enable + "");

					if (!flightmode_enable) {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

							Settings.System.putInt(activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON,
									flightmode_enable ? 0 : 1);
						}

						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false : true);
						activity.sendBroadcast(intent);

					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		}

		/* WIFI DISABLE */
		wifiManager = (WifiManager) activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		// Wi-Fi is turned off only when it is on.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}

		/* BLUETOOTH DISABLE */
		try {
			// getDefaultAdapter returns null on hardware without Bluetooth, and the check below
			// skips that case.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				// Only a fully on adapter is disabled; transitional states are not acted on.
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					mBluetoothAdapter.disable();
				} else if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
					mBluetoothAdapter.getState();
				}
			}
		} catch (Exception e) {
		}

		// The sleep profile always uses a 15-second screen-off timeout.
		newTimeoutTime = 15000;

		try {
			// Reads without a default, so a missing timeout key skips the write and logs the
			// exception instead.
			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", newTimeoutTime + "");
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					newTimeoutTime);

			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundExc", e.toString());
		}

	}

	/**
	 * Method for Off Mode
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void off(Activity activity, int flag) {

		mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Restores the normal ringer, undoing the silent mode set by sleep_mode.
		mgr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// Both branches turn airplane mode off when it is on and the level is below 17.
		if (flag < 3) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

				// This branch has no try block, so an exception from the settings write or the
				// broadcast reaches the caller and the brightness and timeout steps below do not
				// run.
				flightmode_enable_off = android.provider.Settings.System.getInt(
						activity.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

				Log.e("flightmode_enable", flightmode_enable_off + "");

				// When airplane mode is on, this writes 0 and broadcasts state false.
				if (flightmode_enable_off) {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(activity.getContentResolver(),
								Settings.Global.AIRPLANE_MODE_ON,
								flightmode_enable_off ? 0 : 1);
					}

					Intent intent = new Intent(
							Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state",
							flightmode_enable_off ? false : true);
					activity.sendBroadcast(intent);

				}
			}
		} else {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					flightmode_enable = Settings.System.getInt(
							activity.getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", flightmode_enable + "");

					if (flightmode_enable) {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Settings.System.putInt(
									activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON,
									flightmode_enable ? 0 : 1);
						}

						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false
								: true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		}

		try {
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);

			float brightness;
			// Full window brightness; the system value becomes (int)(1f * 255) = 255.
			brightness = 1f;
			lp.screenBrightness = brightness;
			window.setAttributes(lp);

			float tmpFloat = brightness;
			// ALERT BRIGHTNESS SETTINGS...

			int SysBackLightValue = (int) (tmpFloat * 255);
			Log.e("SysBackLightValue", SysBackLightValue + "");
			android.provider.Settings.System.putInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					SysBackLightValue);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundExc", e.toString());

			curBrightnessValue = 0;
			Toast.makeText(activity,
					activity.getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// The off profile sets a 30-second screen-off timeout.
		newTimeoutTime = 30000;

		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", newTimeoutTime + "");
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					newTimeoutTime);

			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}

	}

	
	/**
	 * Method for Super Power Saving Mode
	 * 
	 * @param activity
	 */
	public static void super_Powersaving(Activity activity, int flag) {

		mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		try {
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);

			float brightness;
			// A quarter brightness; the system value becomes (int)(0.25 * 255) = 63.
			brightness = 0.25f;
			lp.screenBrightness = brightness;
			window.setAttributes(lp);

			float tmpFloat = brightness;
			// ALERT BRIGHTNESS SETTINGS...

			int SysBackLightValue = (int) (tmpFloat * 255);
			Log.e("SysBackLightValue", SysBackLightValue + "");
			android.provider.Settings.System.putInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					SysBackLightValue);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());

			curBrightnessValue = 0;
			Toast.makeText(activity,
					activity.getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// A flag below 3 adds vibrate ringer mode and turns mobile data off. In both branches
		// airplane mode is turned off if on, unlike sleep_mode, which turns it on.
		if (flag < 3) {

			/* Vibration Enable */
			try {
				mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} catch (Exception e) {
			}

			/* MOBILE DATA DISABLE */
			try {
				boolean mobiledata = mobiledata_enable_disable(activity);
				if (mobiledata) {
					turnOnDataConnection(false, activity);
				}
			} catch (Exception e) {
				Log.e("mobiledata", e.toString());
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					flightmode_enable = android.provider.Settings.System
							.getInt(activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", flightmode_enable + "");

					// When airplane mode is on, this writes 0 and broadcasts state false.
					if (flightmode_enable) {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Settings.System.putInt(
									activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON,
									flightmode_enable ? 0 : 1);
						}

						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state",
								flightmode_enable ? false : true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		} else {

			/* Airoplane Mode Disable */
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					flightmode_enable = Settings.System.getInt(
							activity.getContentResolver(),
							Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

					Log.e("flightmode_enable", flightmode_enable + "");

					if (flightmode_enable) {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Settings.System.putInt(
									activity.getContentResolver(),
									Settings.Global.AIRPLANE_MODE_ON,
									flightmode_enable ? 0 : 1);
						}

						Intent intent = new Intent(
								Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", flightmode_enable ? false
								: true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		}

		/* WIFI DISABLE */
		wifiManager = (WifiManager) activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}

		/* BLUETOOTH DISABLE */
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (mBluetoothAdapter != null) {
				if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					mBluetoothAdapter.disable();
				} else if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
					mBluetoothAdapter.getState();
				}
			}
		} catch (Exception e) {
		}

		// The super saving profile sets a 30-second screen-off timeout.
		newTimeoutTime = 30000;

		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", newTimeoutTime + "");
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					newTimeoutTime);

			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}

	}

	/**
	 * Method for Customize Battery Saver
	 * 
	 * @param activity
	 * @param isMuteindex
	 * @param isVibrateindex
	 * @param percentbrighness
	 * @param standbyindex
	 */
	public static void customize_mode(Activity activity, boolean isMuteindex,
			boolean isVibrateindex, int percentbrighness, int standbyindex,
			int flag) {

		mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		try {
			window = activity.getWindow();
			lp = window.getAttributes();
			curBrightnessValue = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);

			// percentbrighness is a percentage and is not clamped, so callers must keep it within
			// 0..100. For 40, the window gets 0.4 and the system value is 40 * 255 / 100 = 102 in
			// integer division.
			lp.screenBrightness = percentbrighness / 100.0f;
			window.setAttributes(lp);

			int SysBackLightValue = percentbrighness * 255 / 100;
			Log.e("SysBackLightValue", SysBackLightValue + "");
			android.provider.Settings.System.putInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					SysBackLightValue);

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());

			curBrightnessValue = 0;
			Toast.makeText(activity,
					activity.getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// Indexes 0 to 4 of timevalues are seconds and 5 to 12 are minutes, matching the labels in
		// values. Index 3 gives 30 * 1000 = 30000 ms, and index 7 gives 5 * 1000 * 60 = 300000 ms.
		// An index outside 0..12 throws ArrayIndexOutOfBoundsException, which is not caught.
		if (standbyindex < 5) {
			newTimeoutTime = timevalues[standbyindex] * 1000;
		} else {
			newTimeoutTime = timevalues[standbyindex] * 1000 * 60;
		}

		try {
			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", newTimeoutTime + "");
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					newTimeoutTime);

			screenTimeoutMillis = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", screenTimeoutMillis + "");

		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}

		// Mute is applied before vibrate, so when both are requested and flag is below 3 the later
		// call wins and the ringer ends in vibrate mode.
		if (isMuteindex) {

			try {
				mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} catch (Exception e) {
			}

		}
		// With flag 3 or more the vibrate option is ignored. This profile never touches mobile
		// data, airplane mode, Wi-Fi or Bluetooth.
		if (flag < 3) {

			if (isVibrateindex) {
				try {
					mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Time Out Value String Array
	 */
	public static String[] values = { "5 sec", "10 sec", "15 sec", "30 sec",
			"45 sec", "1 min", "2 min", "5 min", "10 min", "15 min", "20 min",
			"25 min", "30 min" };

	/**
	 * Time Out Value Integer Array
	 */
	public static int[] timevalues = { 5, 10, 15, 30, 45, 1, 2, 5, 10, 15, 20,
			25, 30 };

	/**
	 * Method to Start Background Battery Service.
	 * 
	 * @param context
	 */
	public static void connectToBatteryService(Context context) {
		// Reads the notification preference from the default shared preferences.
		SharedPreferences app_preference = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The default of true means the service starts when no value has been stored. The boxed
		// Boolean selects the two-argument overload below.
		connectToBatteryService(context, Boolean.valueOf(app_preference.getBoolean(
				context.getResources().getString(R.string.pref_key_notification), true)));
	}

	/**
	 * Method to Start Background Battery Service.
	 * 
	 * @param context
	 * @param startTheService
	 */
	public static void connectToBatteryService(Context context, Boolean startTheService) {
		// Unboxes startTheService; a null argument would throw NullPointerException here.
		if (startTheService) {
			// true starts BatteryService and false stops it; each call builds a new explicit
			// intent for that class.
			context.startService(new Intent(context, BatteryService.class));
		} else {
			context.stopService(new Intent(context, BatteryService.class));
		}
	}

}
