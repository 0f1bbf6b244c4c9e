/*
 * Runs a battery-optimization screen: a progress animation plays while a timed scan frees storage,
 * lists running non-system apps whose reported size is positive, and reveals quick toggles for
 * Wi-Fi, Bluetooth, brightness, screen timeout and sound. onCreate starts two worker threads and a
 * Timer whose single run is posted to the main Handler; that run fills gridArray, and the step
 * thread reads it once progress reaches 100 to choose the button label. The button label then
 * drives the next action: closing, or running app_restart after three seconds. Fields such as
 * gridArray, codeSize, lp, window, brighnessvalue and setTimeout are shared between the scan, the
 * click handlers and the dialogs. A banner is shown unless the stored purchase flag is 1, and the
 * lifecycle methods play, pause and kill it.
 */
package com.mirevik.boris;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.data.ConstantData;
import com.mirevik.boris.data.CustomGridViewAdapter;
import com.mirevik.boris.data.Item;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class BT_Optimize_screen extends Activity {

	// View Object
	private FrameLayout llfillrect;
	/**
	 * Fill rectangle (llfillrect) and battery frame used by baterrylevel to draw the charge level
	 * as a width.
	 */
	private LinearLayout llbetteryimage;

	private ImageView imgfill;

	/**
	 * Advanced by the counter thread from 1 to 100, about 45 ms per step.
	 */
	private ProgressBar pb_optimize;

	/**
	 * Its label is both the visible action and the screen's state: the click handler branches on
	 * the current text.
	 */
	private Button btncancel;

	private TextView txtSaver_Recommendations;

	private ImageView imgbtnscreen_brightness, imgbtnscreen_timeout, imgbtnsilent_mode;

	private Button btnwifidata, btnbluetoothdata;

	private LinearLayout llwifi_data, llbluetooth_data;
	private LinearLayout llscreen_brightness, llscreen_timeout, llsilent_mode;

	private AerServBanner banner;
	private AerServUtils aerServUtils;
	private TextView txtpower_consumption;
	private TextView txtbattery_text;

	// Objects
	private ActivityManager activityManager;
	private AudioManager audio_mngr;

	// Timer

	private TimerTask timerTask_optimize_screen;
	/**
	 * Assigned in onCreate after both threads start; once it is non-null the step thread sleeps
	 * 350 ms per step instead of 1500 ms. cancel() does not reset it to null.
	 */
	private Timer timer_optimze_screen;

	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on the main thread.
	 */
	private Handler handler;
	/**
	 * One animation instance is attached to every revealed row.
	 */
	private Animation fade_out;

	private Window window;

	/**
	 * Window attributes captured by scan_screen_brightness_data and edited by the brightness
	 * dialog before window.setAttributes.
	 */
	private WindowManager.LayoutParams lp;

	private WifiManager wifiManager;

	// BlueTooth
	private BluetoothAdapter mBluetoothAdapter = null;

	// Variable
	private int progress = 0, progress_counter = 0;

	/**
	 * paramswidhtvaleu keeps the fill rectangle's declared layout width at start-up; baterrylevel
	 * scales it by the charge fraction.
	 */
	private int paramswidthvaleu = 0, paramsheightvaleu = 0,
			paramswidhtvaleu;

	// GridView
	private CustomGridViewAdapter customGridAdapter;

	/**
	 * Filled on the main thread by the timer task, read by the step thread's final check and the
	 * optimize button, and replaced with an empty list by app_restart.
	 */
	private ArrayList<Item> gridArray = new ArrayList();

	private GridView gridView;

	// Main Back Light Value

	private int brighnessvalue = 0, setTimeout = 0, curBrightnessValue = 25;

	// Sound Mode

	private int sound_mode = 0;

	/**
	 * codeSize is written by the package-stats callback and read only after the semaphore
	 * handshake in the timer task.
	 */
	private long codeSize = 0, cacheSize = 0;

	private static final long CACHE_APP = Long.MAX_VALUE;

	// Shared preference

	private SharedPreferences preferences;

	int purchased;
	/**
	 * Read from the default preferences; 3 or more makes the sound row use media volume, anything
	 * lower (including the default 0) uses the ringer mode.
	 */
	private int devicesize_flag;
	/**
	 * Separate preferences file "Battery" holding the purchase flag, distinct from the default
	 * preferences in preferences.
	 */
	SharedPreferences sharedpreferences;

	/**
	 * Binds the views, configures the banner, draws the battery level, then starts the progress
	 * thread, the step thread and the scan timer, and finally wires the main button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_optimize);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		sharedpreferences = getSharedPreferences("Battery", Context.MODE_PRIVATE);

		// A missing key reads as 0, so the banner is shown unless the flag was stored as 1.
		purchased = sharedpreferences.getInt("purchased", 0);

		Log.d("purchased : ", "" + purchased);

		AerServConfig configBanner = new AerServConfig(this,getString(R.string.PLCs_banner));
		
		banner = (AerServBanner) findViewById(R.id.aerServBannerView);
		aerServUtils=AerServUtils.getInstance(this);
		// The interstitial is preloaded here; the step thread shows it only when the scan ends
		// with no apps listed.
		aerServUtils.preloadInterstitial();
		
		// Hide the banner for users who purchased
		if(purchased == 1){
			Log.i("purchased", "true");
			banner.setVisibility(View.GONE);
		}
		else{
			Log.i("purchased", "false");
			banner.configure(configBanner) // configure the banner for the current context
			      .show(); 
		}

		ImageView imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);

		TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname.setText("" + getString(R.string.optimize));
		imgsettingicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BT_Optimize_screen.this.finish();
			}
		});
		
		// Read before the scan rows appear; scan_silent_mode_data and its click handler both
		// branch on it.
		devicesize_flag= preferences.getInt("devicesize_flag", 0);
		handler = new Handler();

		fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		// Wifi

		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		audio_mngr = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Start Progress Bar
		pb_optimize = (ProgressBar) findViewById(R.id.pb_optimize);

		btncancel = (Button) findViewById(R.id.btncancel);
		txtSaver_Recommendations = (TextView) findViewById(R.id.txtSaver_Recommendations);
		txtpower_consumption = (TextView) findViewById(R.id.txtpower_consumption);
		txtbattery_text = (TextView) findViewById(R.id.txtbattery_text);

		llwifi_data = (LinearLayout) findViewById(R.id.llwifi_data);
		llbluetooth_data = (LinearLayout) findViewById(R.id.llbluetooth_data);
		llscreen_brightness = (LinearLayout) findViewById(R.id.llscreen_brightness);
		llscreen_timeout = (LinearLayout) findViewById(R.id.llscreen_timeout);
		llsilent_mode = (LinearLayout) findViewById(R.id.llsilent_mode);

		btnwifidata = (Button) findViewById(R.id.btnwifidata);
		btnbluetoothdata = (Button) findViewById(R.id.btnbluetoothdata);

		imgbtnscreen_brightness = (ImageView) findViewById(R.id.imgbtnscreen_brightness);
		imgbtnscreen_timeout = (ImageView) findViewById(R.id.imgbtnscreen_timeout);
		imgbtnsilent_mode = (ImageView) findViewById(R.id.imgbtnsilent_mode);

		pb_optimize.setProgress(0);

		// getDrawable(int) is the older single-argument form; the drawable replaces the layout's
		// progress look before the animation starts.
		Drawable draw = getResources().getDrawable(R.drawable.progressbar2);
		pb_optimize.setProgressDrawable(draw);

		imgfill = (ImageView) findViewById(R.id.imgfill);
		llfillrect = (FrameLayout) findViewById(R.id.llfillrect);

		llfillrect = (FrameLayout) findViewById(R.id.llfillrect);
		llbetteryimage = (LinearLayout) findViewById(R.id.llbetteryimage);

		ViewGroup.LayoutParams params = llfillrect.getLayoutParams();

		// Captured once, before baterrylevel changes the width, so later level updates always
		// scale from the original width.
		paramswidhtvaleu = params.width;

		// Skipping the call when scale is 0 avoids a division by zero in baterrylevel; if either
		// value is 0 the fill keeps its layout width and no percentage text is set.
		if (ConstantData.btInfo_Data.getScale() != 0 && ConstantData.btInfo_Data.getLevel() != 0) {
			baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
		}

		// Grid View
		gridView = (GridView) findViewById(R.id.gridView1);

		// Progress-bar animation: the counter runs 1 to 101 with a 45 ms sleep each, but
		// setProgress is only called for 1 to 100, so the bar fills in roughly 4.5 seconds.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (progress_counter <= 100) {
					progress_counter = progress_counter + 1;
					try {
						Thread.sleep(45);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					if (progress_counter <= 100) {

						pb_optimize.setProgress(progress_counter);

					}

				}
			}
		}).start();

		// Scan steps, advanced every interval until the scan is finished

		new Thread(new Runnable() {

			@Override
			public void run() {
				// progress goes 10, 20, ..., 110; the loop exits only after passing 100, so both
				// 100 and 110 reach the final branch below.
				while (progress <= 100) {

					progress = progress + 10;

					// At 350 ms per step, 100 is reached about 3.5 s after start; if the timer is
					// still null on a step, that step waits 1500 ms.
					if (timer_optimze_screen != null) {
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					} else {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}

					}

					if (progress >= 100) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// A non-empty list offers the optimize action; an empty one shows
								// the interstitial and offers Finish.
								if (gridArray.size() > 0) {

									btncancel.setText(getString(R.string.optimize_now));

								} else {
									aerServUtils.showInterstitialNow();
									btncancel.setText(getString(R.string.Finish));

								}

							}
						});
					} else if (progress >= 60) {
						// Runs for progress 60, 70, 80 and 90, so each row is re-read and its
						// click listener replaced four times.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								scan_wifi_data();

								scan_bluetooth_data();

								scan_screen_brightness_data();

								scan_screen_timeout_data();

								scan_silent_mode_data();

							}
						});
					} else if (progress >= 40) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					} else if (progress >= 20) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					}
				}
			}
		}).start();

		// Scan task: first run after 1500 ms. It cancels its own timer and then does the work on
		// the main thread.
		timerTask_optimize_screen = new TimerTask() {

			@Override
			public void run() {

				// Cancelling here lets the current run finish but stops the 100 ms repeats, so the
				// scan body executes once.
				if (timer_optimze_screen != null) {
					timer_optimze_screen.cancel();
				}

				handler.post(new Runnable() {
					public void run() {

						final PackageManager pm = getPackageManager();
						// Call the hidden freeStorage method to clear app caches
						Method[] methods = pm.getClass().getDeclaredMethods();
						// Takes the first declared method named freeStorage and calls it with
						// (Long.MAX_VALUE, null); any exception from the call is swallowed so the
						// scan continues.
						for (Method m : methods) {
							Log.e("methods", m.getName());
							if (m.getName().equals("freeStorage")) {
								try {
									long desiredFreeStorage = Long.MAX_VALUE;
									m.invoke(pm, desiredFreeStorage, null);
								} catch (Exception e) {
								}
								break;
							}
						}

						List<ActivityManager.RunningAppProcessInfo> procInfo = Utils.getRunningAppProcessInfo(BT_Optimize_screen.this);
						Log.e("procInfo.size()", "" + procInfo.size());
						final Semaphore codeSizeSemaphore;
						// One permit: every non-system package acquires it before its size query,
						// and the observer callback (or the catch, when the query fails) releases
						// it, so the next acquire blocks until the previous callback has run.
						codeSizeSemaphore = new Semaphore(1, true);
						// For each running process except this app, a non-system package is
						// queried for its size and listed if the total is positive.
						for (int i = 0; i < procInfo.size(); i++) {

							final ActivityManager.RunningAppProcessInfo process = procInfo
									.get(i);
							final String name = process.processName;
							String packageName = process.processName
									.split(":")[0];
							Log.e("packageName", packageName + "");
							// This app's own process is never listed.
							if (name.equals(getPackageName())) {

							} else {
								try {

									// Looked up by the full process name; a NameNotFoundException
									// is caught at the bottom and the process is simply not
									// listed.
									final PackageInfo pkgInfo = pm
											.getPackageInfo(name, 0);

									// Packages with FLAG_SYSTEM are never queried or listed.
									final boolean pkg_info = isSystemPackage(pkgInfo);

									Log.e("pkg_info", pkg_info + "");
									if (!pkg_info) {
										try {
											codeSizeSemaphore.acquire();
										} catch (InterruptedException e) {
											Log.e("InterruptedException", ""
													+ e.toString());
										}

										// Query the package size through the hidden getPackageSizeInfo method
										try {
											// Looked up by exact signature (String,
											// IPackageStatsObserver); if the method is absent the
											// catch below sets codeSize to 0.
											Method getPackageSizeInfo = pm
													.getClass()
													.getMethod(
															"getPackageSizeInfo",
															String.class,
															IPackageStatsObserver.class);

											getPackageSizeInfo.invoke(pm, name,
													new IPackageStatsObserver.Stub() {

														@Override
														public void onGetStatsCompleted(
																PackageStats pStats,
																boolean succeedded)
																throws RemoteException {

															// Shared field; it ends up as code + cache + data,
															// e.g. 10 MB + 2 MB + 5 MB = 17 MB. The permit is
															// released once the data size is added.
															codeSize = pStats.codeSize;
															codeSize = codeSize
																	+ pStats.cacheSize;

															Log.e("cacheSize",
																	"" + cacheSize);

															Log.e("codeSize",
																	"" + codeSize);

															codeSize = codeSize
																	+ pStats.dataSize;

															Log.e("dataSize",
																	""
																			+ pStats.dataSize);

															codeSizeSemaphore
																	.release();

														}

													});
										} catch (Exception e) {
											Log.e("codeSize", "" + e.toString());
											codeSize = 0;
											// no callback will release the permit
											codeSizeSemaphore.release();
										}

										// Waits for this package's answer before reading it.
										try {
											codeSizeSemaphore.acquire();
										} catch (InterruptedException e) {
											Log.e("InterruptedException", "" + e.toString());
										}
										codeSizeSemaphore.release();

										// Zero means either an empty result or a failed query, and
										// such packages are left out.
										if (codeSize > 0) {
											try {
												// If the icon lookup throws, the package is silently
												// not listed even though its size was positive.
												Drawable icon = pm
														.getApplicationIcon(process.processName);

												gridArray.add(new Item(icon,
														name));

											} catch (Exception c) {
											}
										}
									}

								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}

							}

							// Runs inside the loop, so the adapter is rebuilt and the count text
							// refreshed after every process, not once at the end.
							int grid_size = gridArray.size();

							if (grid_size > 0) {

								gridView.setVisibility(View.VISIBLE);
								txtpower_consumption.setVisibility(View.VISIBLE);

								txtpower_consumption.setText(grid_size + " "
										+ getString(R.string.power_and_memory));

								// false is the adapter's last argument for the plain scan listing;
								// the optimize button rebuilds it with true.
								customGridAdapter = new CustomGridViewAdapter(
										BT_Optimize_screen.this,
										R.layout.row_grid, gridArray, false);

								gridView.setAdapter(customGridAdapter);
							} else {
								gridView.setVisibility(View.GONE);
								txtpower_consumption.setVisibility(View.GONE);
							}
						}

					}
				});

			}
		};

		timer_optimze_screen = new Timer();

		// Period 100 ms, but the task cancels the timer on its first run, so only one run happens.
		timer_optimze_screen.schedule(timerTask_optimize_screen, 1500, 100);

		// btn click

		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the scan if the button is pressed before its first run.
				if (timer_optimze_screen != null) {
					timer_optimze_screen.cancel();
				}

				String strbtncancel = btncancel.getText().toString();
				// The label is compared case-insensitively with the localized strings; any
				// unmatched label also closes the screen.
				if (strbtncancel.equalsIgnoreCase(getResources().getString(
						R.string.Cancel))) {

					BT_Optimize_screen.this.finish();
				} else if (strbtncancel.equalsIgnoreCase(getResources()
						.getString(R.string.optimize_now))) {

					// Rebinds the same list with the adapter flag set to true before the processes
					// are killed three seconds later.
					customGridAdapter = new CustomGridViewAdapter(
							BT_Optimize_screen.this, R.layout.row_grid,
							gridArray, true);

					gridView.setAdapter(customGridAdapter);

					Thread thread = new Thread() {
						public void run() {

							try {

								// wait(3000) needs this thread's own monitor, which synchronized
								// (this) provides; without it wait throws
								// IllegalMonitorStateException.
								synchronized (this) {

									// Wait for 3 seconds
									wait(3000);

									runOnUiThread(new Runnable() {

										public void run() {

											// Kill the listed processes.

											app_restart();

										}
									});
								}
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					};
					thread.start();

				} else if (strbtncancel.equalsIgnoreCase(getResources()
						.getString(R.string.Finish))) {
					BT_Optimize_screen.this.finish();
				} else {
					BT_Optimize_screen.this.finish();
				}
			}
		});

	}
	
	
	/**
	 * The banner is resumed and paused with the activity and destroyed in onDestroy; each call
	 * checks for a null banner first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (banner != null) {
			banner.kill();
		}
	}

	/**
	 * True when the FLAG_SYSTEM bit is set in the package's application flags.
	 */
	private boolean isSystemPackage(PackageInfo pkgInfo) {
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}

	/**
	 * Frees storage again, then passes the package of every running process, except this app's
	 * own, to killBackgroundProcesses and restartPackage. Here the system-package check is only
	 * logged and does not filter.
	 */
	private void app_restart() {

		final PackageManager pm = getPackageManager();
		// Call the hidden freeStorage method to clear app caches
		Method[] methods = pm.getClass().getDeclaredMethods();
		for (Method m : methods) {
			Log.e("methods", m.getName());
			if (m.getName().equals("freeStorage")) {
				try {
					long desiredFreeStorage = Long.MAX_VALUE;
					m.invoke(pm, desiredFreeStorage, null);
				} catch (Exception e) {
				}
				break;
			}
		}

		// Starts empty so a null result from getRunningAppProcesses gives zero iterations.
		List<ActivityManager.RunningAppProcessInfo> procInfo = new ArrayList();

		if (activityManager.getRunningAppProcesses() != null) {

			procInfo = activityManager.getRunningAppProcesses();
		}

		Log.e("procInfo.size()", "" + procInfo.size());

		for (int i = 0; i < procInfo.size(); i++) {

			ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
			final String name = process.processName;
			// Strips a process suffix, so "com.example.app:remote" becomes "com.example.app", the
			// name passed to the kill calls.
			String packageName = process.processName.split(":")[0];
			Log.e("packageName", packageName + "");

			if (name.equals(getPackageName())) {
				continue;
			} else {
				try {

					PackageInfo pkgInfo = pm.getPackageInfo(name, 0);

					boolean pkg_info = isSystemPackage(pkgInfo);

					Log.e("pkg_info", pkg_info + "");

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				activityManager.killBackgroundProcesses(packageName);

				activityManager.restartPackage(packageName);

			}

		}

		// The list is replaced with a new empty one, so the count shown below is always 0 followed
		// by the killed text.
		gridArray = new ArrayList<Item>();
		customGridAdapter = new CustomGridViewAdapter(BT_Optimize_screen.this,
				R.layout.row_grid, gridArray, false);
		gridView.setAdapter(customGridAdapter);
		btncancel.setText(getString(R.string.Finish));
		txtpower_consumption.setText(gridArray.size() + " "
				+ getString(R.string.power_and_memory_killed));

	}

	/**
	 * Shows the Wi-Fi row with the current state and binds a toggle that flips it and updates the
	 * label without re-reading the state.
	 */
	public void scan_wifi_data() {

		// Wifi Setting

		if (wifiManager.isWifiEnabled()) {
			btnwifidata.setText(getString(R.string.ON));
		} else {
			btnwifidata.setText(getString(R.string.OFF));
		}

		llwifi_data.setVisibility(View.VISIBLE);
		llwifi_data.setAnimation(fade_out);

		btnwifidata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					btnwifidata.setText(getString(R.string.OFF));

				} else {
					wifiManager.setWifiEnabled(true);
					btnwifidata.setText(getString(R.string.ON));
				}

			}
		});
	}

	/**
	 * A null adapter leaves the label unchanged; STATE_TURNING_ON also leaves it unchanged, while
	 * TURNING_OFF is shown as OFF.
	 */
	private void scan_bluetooth_data() {

		llbluetooth_data.setVisibility(View.VISIBLE);
		llbluetooth_data.setAnimation(fade_out);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				btnbluetoothdata.setText(getString(R.string.ON));
			} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				btnbluetoothdata.setText(getString(R.string.OFF));
			} else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
				btnbluetoothdata.setText(getString(R.string.OFF));
			}
		}

		btnbluetoothdata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter is fetched again on each click; TURNING_OFF is treated like OFF and
				// enables Bluetooth.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				if (mBluetoothAdapter == null) {
					Toast.makeText(
							BT_Optimize_screen.this,
							getResources().getString(
									R.string.Device_does_not_support_Bluetooth),
							Toast.LENGTH_SHORT).show();
				}

				else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					mBluetoothAdapter.disable();
					btnbluetoothdata.setText(getString(R.string.OFF));
				}

				else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
					mBluetoothAdapter.enable();
					btnbluetoothdata.setText(getString(R.string.ON));
				}

				else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
					mBluetoothAdapter.enable();
					btnbluetoothdata.setText(getString(R.string.ON));
				}

			}

		});

	}

	/**
	 * Maps the system brightness to an icon and a dialog index, and stores window and lp so the
	 * dialog can apply the choice.
	 */
	private void scan_screen_brightness_data() {

		llscreen_brightness.setVisibility(View.VISIBLE);
		llscreen_brightness.setAnimation(fade_out);

		window = getWindow();

		lp = window.getAttributes();
		try {

			// If the setting is missing, 25 is used, which maps to index 0 and the first
			// brightness icon.
			curBrightnessValue = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);

			Log.e("curBrightnessValue", "" + curBrightnessValue);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("SettingNotFoundEx", e1.toString());

			curBrightnessValue = 25;
			Toast.makeText(
					BT_Optimize_screen.this,
					getResources()
							.getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// System brightness runs 0–255. 0 keeps the off icon and leaves brighnessvalue unchanged.
		// 1–25 gives 0, 26–63 gives 1, 64–127 gives 2, 128–191 gives 3, and 192–255 gives 4.
		// The result is the dialog's preselected item.
		if (curBrightnessValue == 0) {

			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_off);
		} else if (curBrightnessValue <= 25) {

			brighnessvalue = 0;

			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_1);
		} else if (curBrightnessValue <= 63) {

			brighnessvalue = 1;

			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_2);
		} else if (curBrightnessValue <= 127) {

			brighnessvalue = 2;
			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_3);
		} else if (curBrightnessValue <= 191) {

			brighnessvalue = 3;

			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_4);
		} else if (curBrightnessValue <= 255) {

			brighnessvalue = 4;
			imgbtnscreen_brightness
					.setBackgroundResource(R.drawable.brightness_5);
		}

		imgbtnscreen_brightness.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click re-reads the setting so the dialog preselects the current level, not
				// the one seen at scan time.
				window = getWindow();

				lp = window.getAttributes();
				try {

					curBrightnessValue = android.provider.Settings.System
							.getInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_BRIGHTNESS);

					Log.e("curBrightnessValue", "" + curBrightnessValue);
				} catch (Settings.SettingNotFoundException e1) {
					e1.printStackTrace();

					Log.e("SettingNotFoundExc", e1.toString());

					curBrightnessValue = 25;
					Toast.makeText(
							BT_Optimize_screen.this,
							getResources().getString(
									R.string.Setting_Not_Found),
							Toast.LENGTH_SHORT).show();
				}

				if (curBrightnessValue == 0) {

				} else if (curBrightnessValue <= 25) {
					brighnessvalue = 0;

				} else if (curBrightnessValue <= 63) {
					brighnessvalue = 1;
				} else if (curBrightnessValue <= 127) {

					brighnessvalue = 2;

				} else if (curBrightnessValue <= 191) {

					brighnessvalue = 3;
				} else if (curBrightnessValue <= 255) {
					brighnessvalue = 4;
				}

				openDialog_for_Screen_Brightness(brighnessvalue);

			}
		});

	}

	/**
	 * Maps the screen-off timeout in milliseconds to a dialog index: 15 s is 0, 30 s 1, 1 min 2, 2
	 * min 3, 10 min 4, 30 min 5. Any other value, or 0 when the setting is missing, shows index 0
	 * and the 15 s icon.
	 */
	private void scan_screen_timeout_data() {

		llscreen_timeout.setVisibility(View.VISIBLE);
		llscreen_timeout.setAnimation(fade_out);

		setTimeout = android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);

		Log.e("setTimeout", setTimeout + "");

		if (setTimeout == 15000) {
			setTimeout = 0;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_15s);
		} else if (setTimeout == 30000) {
			setTimeout = 1;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_30s);
		} else if (setTimeout == 60000) {
			setTimeout = 2;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_1m);
		} else if (setTimeout == 120000) {

			setTimeout = 3;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_2m);
		} else if (setTimeout == 600000) {

			setTimeout = 4;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_10m);
		} else if (setTimeout == 1800000) {

			setTimeout = 5;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_30m);
		} else {
			setTimeout = 0;
			imgbtnscreen_timeout
					.setBackgroundResource(R.drawable.timeout_15s);

		}

		// Re-reads the timeout on each click so the dialog preselects the current value.
		imgbtnscreen_timeout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setTimeout = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);

				Log.e("setTimeout", setTimeout + "");

				if (setTimeout == 15000) {
					setTimeout = 0;
				} else if (setTimeout == 30000) {
					setTimeout = 1;
				} else if (setTimeout == 60000) {
					setTimeout = 2;
				} else if (setTimeout == 120000) {

					setTimeout = 3;
				} else if (setTimeout == 600000) {

					setTimeout = 4;
				} else if (setTimeout == 1800000) {

					setTimeout = 5;
				} else {
					setTimeout = 0;

				}

				openDialog_for_Screen_timeout(setTimeout);

			}
		});

	}

	/**
	 * Shows the sound row; its icon and click action depend on devicesize_flag as described below.
	 */
	private void scan_silent_mode_data() {

		llsilent_mode.setVisibility(View.VISIBLE);
		llsilent_mode.setAnimation(fade_out);

		sound_mode = audio_mngr.getRingerMode();

		Log.e("sound_mode", "" + sound_mode);

		int stream_volume = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.e("stream_volume", "" + stream_volume);

		int stream_notify_volume = audio_mngr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		Log.e("stream_notify_volume", "" + stream_notify_volume);

		// Larger devices use the media volume, others the ringer mode

		if (devicesize_flag>=3) {
			// Media volume bands: 0 or less is off, 1 to 2 the first icon, 3 to 6 the second, 7
			// and above the third.
			sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (sound_mode <= 0) {

				// Sound is off

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_off);

			} else if (sound_mode <= 2) {

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_1);

			} else if (sound_mode >= 7) {

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_3);

			} else {

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_2);

			}

		} else {

			// Ringer modes other than silent, vibrate and normal leave the icon unchanged.
			sound_mode = audio_mngr.getRingerMode();

			if (sound_mode == AudioManager.RINGER_MODE_SILENT) {

				// Sound is off

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_off);

			}

			else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {

				imgbtnsilent_mode.setBackgroundResource(R.drawable.vibrate_on);

			}

			else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {

				imgbtnsilent_mode.setBackgroundResource(R.drawable.sound_3);
			}

		}

		imgbtnsilent_mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (devicesize_flag>=3) {
					
					sound_mode = audio_mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					Log.e("sound_mode", "" + sound_mode);

					// Each click steps both media and notification volume through 0, 2, 4, 7 and
					// back to 0, with no flags: for example 3 goes to 7 and 7 goes to 0.
					if (sound_mode >= 7) {
						// Sound is off

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_off);

						audio_mngr
								.setStreamVolume(AudioManager.STREAM_MUSIC,
										0, 0);
						audio_mngr
								.setStreamVolume(
										AudioManager.STREAM_NOTIFICATION,
										0, 0);
					}

					else if (sound_mode <= 0) {

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_1);

						audio_mngr
								.setStreamVolume(AudioManager.STREAM_MUSIC,
										2, 0);
						audio_mngr
								.setStreamVolume(
										AudioManager.STREAM_NOTIFICATION,
										2, 0);

					}

					else if (sound_mode <= 2) {

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_2);

						audio_mngr
								.setStreamVolume(AudioManager.STREAM_MUSIC,
										4, 0);
						audio_mngr
								.setStreamVolume(
										AudioManager.STREAM_NOTIFICATION,
										4, 0);

					}

					else if (sound_mode <= 4 || sound_mode < 7) {
						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_3);

						audio_mngr
								.setStreamVolume(AudioManager.STREAM_MUSIC,
										7, 0);
						audio_mngr
								.setStreamVolume(
										AudioManager.STREAM_NOTIFICATION, 7,
										0);

					}

				} else {
					// Each click cycles normal, silent, vibrate, normal, and stores the new mode
					// under "sound_mode" in the default preferences.
					sound_mode = audio_mngr.getRingerMode();

					if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
						// Sound is off

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_off);

						audio_mngr
								.setRingerMode(AudioManager.RINGER_MODE_SILENT);

						preferences
								.edit()
								.putInt("sound_mode",
										AudioManager.RINGER_MODE_SILENT).apply();
					}

					else if (sound_mode == AudioManager.RINGER_MODE_SILENT) {

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.vibrate_on);
						preferences
								.edit()
								.putInt("sound_mode",
										AudioManager.RINGER_MODE_VIBRATE).apply();
						
						audio_mngr
								.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

					}

					else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {

						imgbtnsilent_mode
								.setBackgroundResource(R.drawable.sound_3);
						preferences
								.edit()
								.putInt("sound_mode",
										AudioManager.RINGER_MODE_NORMAL).apply();
						
						audio_mngr
								.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

				}

			}
		});

	}

	// Context used for the dialogs

	private Context getDialogContext() {
		// getParent is non-null only when this activity is embedded in another; the dialog is then
		// built on the parent.
		Context context;
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}

	// Open Dialog for Screen Brightness

	protected void openDialog_for_Screen_Brightness(int brightnessLevel) {
		// Offers five levels, preselects brightnessLevel, and on choice sets this window's
		// brightness and passes the same level on a 0 to 255 scale to
		// Utils.onPermissionBrightnessGranted.
		try {

			final CharSequence[] options = {
					getString(R.string.per_10), getString(R.string.per_25),
					getString(R.string.per_50), getString(R.string.per_75),
					getString(R.string.per_100) };

			final AlertDialog.Builder alt_bld = new AlertDialog.Builder(
					getDialogContext());

			alt_bld.setIcon(R.drawable.icon);
			alt_bld.setTitle(getString(R.string.Screen_Brightness));

			alt_bld.setSingleChoiceItems(options, brightnessLevel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {

							dialog.dismiss();

							brighnessvalue += 1;

							Log.e("brighnessvalue", "" + brighnessvalue);

							float brightness = (float) 0.10;

							// Items 0 to 4 map to fractions 0.10, 0.25, 0.50, 0.75 and 1.0 and to
							// the matching brightness icon.
							if (item == 0) {

								imgbtnscreen_brightness
										.setBackgroundResource(R.drawable.brightness_1);

								brightness = (float) 0.10;
								lp.screenBrightness = (float) 0.10;

							} else if (item == 1) {
								brightness = (float) 0.25;
								lp.screenBrightness = (float) 0.25;

								imgbtnscreen_brightness
										.setBackgroundResource(R.drawable.brightness_2);

							} else if (item == 2) {
								brightness = (float) 0.50;
								lp.screenBrightness = (float) 0.50;

								imgbtnscreen_brightness
										.setBackgroundResource(R.drawable.brightness_3);

							}

							else if (item == 3) {

								brightness = (float) 0.75;
								lp.screenBrightness = (float) 0.75;

								imgbtnscreen_brightness
										.setBackgroundResource(R.drawable.brightness_4);

							}

							else if (item == 4) {

								brighnessvalue = 0;
								brightness = (float) 1;
								lp.screenBrightness = (float) 1;

								imgbtnscreen_brightness
										.setBackgroundResource(R.drawable.brightness_5);

							}

							Log.e("brightness", "" + brightness);

							// lp was captured by the brightness scan or click, so this applies the
							// fraction to the current window.
							window.setAttributes(lp);

							// Truncation gives 25, 63, 127, 191 and 255 for the five items,
							// exactly the upper bounds of the scan's bands, so a value written
							// back maps to the same index on the next scan.
							int SysBackLightValue = (int) (brightness * 255);

							Log.e("SysBackLightValue", "" + SysBackLightValue);
							
							Utils.onPermissionBrightnessGranted(BT_Optimize_screen.this, SysBackLightValue);

						}
					});

			AlertDialog alert = alt_bld.create();

			alert.show();

		} catch (Exception e) {
			Log.e("Error playing file:- ", "" + e.toString());
		}
	}

	// Open Dialog for Screen TimeOut

	protected void openDialog_for_Screen_timeout(int screentimeoutvalue) {
		// Offers six timeouts, preselects screentimeoutvalue, and writes the chosen milliseconds
		// to the system setting.
		try {

			final CharSequence[] options = {
					getString(R.string.seconds_15), getString(R.string.seconds_30),
					getString(R.string.minute_1), getString(R.string.minutes_2),
					getString(R.string.minutes_10),
					getString(R.string.minutes_30), };

			final AlertDialog.Builder alt_bld = new AlertDialog.Builder(
					getDialogContext());

			alt_bld.setIcon(R.drawable.icon);
			alt_bld.setTitle(getString(R.string.Screen_Time_out));
			alt_bld.setSingleChoiceItems(options, screentimeoutvalue,
					new DialogInterface.OnClickListener() {

						// Belongs to this listener instance and keeps its value between clicks;
						// item 0 sets it to 0 as a marker that the next step turns into 15000.
						private int time;

						@Override
						public void onClick(DialogInterface dialog, int item) {

							dialog.dismiss();

							if (item == 0) {

								time = 0;

							} else if (item == 1) {

								time = 30000;
							} else if (item == 2) {

								time = 60000;
							} else if (item == 3) {

								time = 120000;

							} else if (item == 4) {

								time = 600000;

							} else if (item == 5) {

								time = 1800000;

							}

							// Sets the icon for the chosen time; item 3, for example, gives
							// 120000, the 2 min icon, and maps back to index 3 on the next scan.
							if (time == 0) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_15s);

								time = 15000;
							} else if (time == 30000) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_30s);

								time = 30000;

							} else if (time == 60000) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_1m);

								time = 60000;

							} else if (time == 120000) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_2m);

								time = 120000;

							} else if (time == 600000) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_10m);

								time = 600000;

							} else if (time == 1800000) {

								imgbtnscreen_timeout
										.setBackgroundResource(R.drawable.timeout_30m);

								time = 1800000;

							}

							// The icon has already been changed above. If writing the system
							// setting fails, it is set again from the timeout in effect.
							try {
								android.provider.Settings.System.putInt(
										getContentResolver(),
										android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
										time);

							} catch (Exception e) {
								scan_screen_timeout_data();
							}

						}
					});

			AlertDialog alert = alt_bld.create();

			alert.show();

		} catch (Exception e) {
			Log.e("Error playing file:- ", "" + e.toString());
		}
	}

	// Show Battery levels

	private void baterrylevel(int level, int scale) {

		// Sets the fill width to the charge fraction of the original width and shows the
		// percentage.
		Log.e("optimize level", "" + level);
		Log.e("optimize scale2", "" + scale);

		ViewGroup.LayoutParams params = llfillrect.getLayoutParams();

		Log.e("params width", "" + paramswidhtvaleu);

		// Multiplying before dividing keeps integer precision: width 200, level 37, scale 50 gives
		// 7400 / 50 = 148.
		int batlevel = paramswidhtvaleu * level / scale;

		params.width = batlevel;
		Log.e("params width", "" + params.width);

		llfillrect.setLayoutParams(params);

		Log.e("batlevel", "" + batlevel);

		if (level != 0 && scale != 0) {
			// Integer percentage, so level 37 of scale 50 gives 74 and 1 of 3 gives 33.
			int currentPercent = level * 100 / scale;

			txtbattery_text.setText(currentPercent + "%");
		}

	}

	/**
	 * Reports whether the usage-stats app operation is allowed for this app; a missing package
	 * info returns false.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private boolean isAccessGranted() {
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			int mode = 0;

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

				mode = appOpsManager.checkOpNoThrow(
						AppOpsManager.OPSTR_GET_USAGE_STATS,
						applicationInfo.uid, applicationInfo.packageName);

			}
			// On KitKat and below mode stays 0, which equals MODE_ALLOWED, so those versions
			// return true.
			return (mode == AppOpsManager.MODE_ALLOWED);

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
