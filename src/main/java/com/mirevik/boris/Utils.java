/*
 * Static helpers shared by the app's screens: unit conversion, process listing, icon rendering,
 * menus and exit dialogs, system-setting writes and a once-a-day check. Process lists come from
 * one of three sources chosen by API level, and the newest branch checks usage-stats access first.
 * Flags are read from the "Battery" preferences file, while the daily check keeps its timestamp in
 * the preferences returned by ReferrerStorageUtils. Several helpers cast their Context to
 * Activity, so callers of those must pass an Activity.
 */
package com.mirevik.boris;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirevik.boris.data.ConstantData;
import com.mirevik.boris.postback.ReferrerStorageUtils;
import com.mirevik.boris.runningtask.AndroidAppProcess;
import com.jaredrummler.android.processes.models.AndroidProcess;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.mirevik.boris.runningtask.AppNames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class Utils {


    /**
     * Name of the private SharedPreferences file that loadBoolean reads.
     */
    public static final String MyPREFERENCES = "Battery";

    /**
     * One day in milliseconds, 86,400,000, the gap that dailyChargeReport requires between true
     * results.
     */
    private static final long countTimeInDay = TimeUnit.DAYS.toMillis(1L);

    /**
     * Converts dp to pixels by display density; the added 0.5 makes a later truncation to int
     * round to nearest, e.g. 10.3 dp at density 2 gives 21.1, which truncates to 21.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Unlike dp2px, this uses scaledDensity, which includes the user's font-size setting, and it
     * adds no rounding offset.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Returns the app label for the process's package, or the raw process name when the package
     * cannot be found.
     */
    public static String getName(Context context, AndroidAppProcess process) {
        String name;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = process.getPackageInfo(context, 0);
            name = AppNames.getLabel(pm, packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            name = process.name;
        }
        return name;
    }

    /**
     * Builds one AndroidProcess per numeric directory under /proc, since each such directory name
     * is a process id. Entries such as "self" fail parsing and are skipped, as are processes whose
     * files cannot be read, so the list may be empty.
     */
    public static ArrayList<AndroidProcess> getRunningProcesses() {
        final ArrayList<AndroidProcess> processes = new ArrayList<>();
        final File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                final int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    final AndroidProcess process = new AndroidProcess(pid);
                    processes.add(process);
                } catch (IOException e) {
                    // skip processes that can't be read
                }
            }
        }
        return processes;
    }

    /**
     * Returns the drawable as a Bitmap: a BitmapDrawable hands back its own bitmap, a
     * PictureDrawable is replayed onto a new ARGB bitmap of its intrinsic size, and anything else
     * is drawn stretched over a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        final Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof PictureDrawable) {
            final PictureDrawable pictureDrawable = (PictureDrawable) drawable;
            bitmap = Bitmap.createBitmap(
                    pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable.getPicture());
        } else {
            int width = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size, such as colour fills, report -1, and
            // Bitmap.createBitmap rejects sizes below 1, so each dimension is raised to at least
            // 1.
            if (width <= 0) {
                width = 1;
            }
            int height = drawable.getIntrinsicHeight();
            if (height <= 0) {
                height = 1;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before drawing or the drawable paints nothing; matching them to
            // the canvas fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Converts dp to whole pixels through TypedValue and rounds to nearest, e.g. 10 dp at density
     * 2.75 gives 27.5, which rounds to 28.
     */
    public static int toPx(Context context, float value) {
        final float pxFloat = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        return Math.round(pxFloat);
    }

    /**
     * Shows the settings menu anchored to the given view; the exit item casts context to Activity,
     * so the caller must pass an Activity.
     */
    public static void showPopupMenu(final Context context, View imageView) {

        PopupMenu popup = new PopupMenu(context, imageView);
        popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.settings:
                        Intent intentModeSetting = new Intent(context, BT_Setting.class);
                        context.startActivity(intentModeSetting);
                        break;
                    case R.id.about_us:
                        Intent intentData = new Intent(context, AboutUS.class);
                        context.startActivity(intentData);
                        break;
                    case R.id.facebook:
                        // The Facebook and Twitter items open URLs from string resources with
                        // ACTION_VIEW, so the system picks the app that handles them.
                        Uri facebookUri = Uri.parse(context.getString(R.string.facebook_url));
                        Intent goToFacebookMarket = new Intent(Intent.ACTION_VIEW, facebookUri);
                        context.startActivity(goToFacebookMarket);
                        break;
                    case R.id.twitter:
                        Uri twitterUri = Uri.parse(context.getString(R.string.twitter_url));
                        Intent goToTwitterMarket = new Intent(Intent.ACTION_VIEW, twitterUri);
                        context.startActivity(goToTwitterMarket);
                        break;
                    case R.id.exit:
                        ((Activity) context).onBackPressed();
                        break;
                }
                // Every click is reported as handled, including ids not listed above.
                return true;
            }
        });

        popup.show();
    }

    /**
     * Shows a dialog that cannot be cancelled, chosen by the "rated" flag. If the flag is unset,
     * it is a rating prompt: accepting opens the store page and declining closes the app. If the
     * flag is set, it is a plain exit confirmation. Both exit paths cast context to Activity.
     */
    public static void materialDialogForExit(final Context context) {
        boolean checkFlag;

        checkFlag = loadBoolean(context, "rated");
        if (!checkFlag) {
            new MaterialDialog.Builder(context)
                    .title(R.string.app_name)
                    .content(R.string.rate_title)
                    .cancelable(false)
                    .positiveText(R.string.rate_agree)
                    .positiveColor(Color.parseColor("#379e24"))
                    .negativeText(R.string.rate_disagree)
                    .negativeColor(Color.parseColor("#379e24"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The store URL is the play_rate_url resource formatted with this
                            // app's package name.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_rate_url, context.getPackageName())));
                            context.startActivity(i);
                            com.mirevik.boris.Utilities.Utils.getInstance(context).saveBoolean("rated", true);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // From API 16, finishAffinity closes this task's activities; older versions
                    // end the whole process instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ((android.app.Activity) context).finishAffinity();
                    } else {
                        System.exit(0);
                    }
                }
            }).build().show();
        } else {
            new MaterialDialog.Builder(context)
                    .title(R.string.app_name)
                    .content("Are you want to exit app.")
                    .cancelable(false)
                    .positiveText("Ok")
                    .positiveColor(Color.parseColor("#379e24"))
                    .negativeText(android.R.string.cancel)
                    .negativeColor(Color.parseColor("#379e24"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ((android.app.Activity) context).finishAffinity();
                            } else {
                                System.exit(0);
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * Reads a flag from the "Battery" preferences file; a key that was never written yields false.
     */
    public static boolean loadBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Below API 23 it always writes. From API 23, without the write-settings grant it only opens
     * the system screen with request code 200 and does not apply the value, so the caller must
     * call again after that result.
     */
    public static void onPermissionBrightnessGranted(Activity context, int sysBackLightValue) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite;
            canWrite = Settings.System.canWrite(context.getApplicationContext());
            if (!canWrite) {
                // The package: URI opens the write-settings page for this app directly rather than
                // the list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, 200);
            } else {
                callScreenBrightnessSettings(context, sysBackLightValue);
            }
        } else {
            callScreenBrightnessSettings(context, sysBackLightValue);
        }
    }

    /**
     * Writes the system-wide brightness with no checks; the platform range is 0 to 255, and the
     * value is passed through without clamping.
     */
    private static void callScreenBrightnessSettings(Context context, int sysBackLightValue) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, sysBackLightValue);
    }

    /**
     * Returns true at most once per day: when more than 24 hours have passed since the stored
     * time, it saves the current time and returns true. With no stored time the default of 0 makes
     * the gap huge, so the first call returns true. Example: last true at 10:00 yesterday, now
     * 09:30, a gap of 23.5 hours, so the result is false.
     */
    public static boolean dailyChargeReport(Context context) {
        SharedPreferences prefs = ReferrerStorageUtils.getPreferences(context);
        long currentDateTimeLong = new Date().getTime();
        long responseDateTimeLong = prefs.getLong("responseChargeDate", 0);
        // The comparison is strict, so a gap of exactly one day still returns false.
        if (currentDateTimeLong - responseDateTimeLong > (countTimeInDay)) {
            saveResponseChargeDate(context);
            return true;
        }
        return false;
    }

    private static void saveResponseChargeDate(Context context) {
        ReferrerStorageUtils.getPreferences(context).edit().putLong("responseChargeDate", new Date().getTime()).apply();
    }

    /**
     * Returns process entries from a source picked by API level: usage stats from API 23, the
     * AndroidProcesses library on 21 and 22, and ActivityManager below that. If either older
     * branch fails, the error is logged and an empty list is returned.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {

        List<ActivityManager.RunningAppProcessInfo> procInfo = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            boolean statsPermission = isAccessGranted(context);
            // Without usage access the settings screen is opened, but the query below still runs
            // at once and may return nothing until access is granted.
            if (statsPermission == false) {

                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
            }
            procInfo = getUsageStatsList(context);
            Log.e("usageStatsList.size()", "" + procInfo.size());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                procInfo = AndroidProcesses.getRunningAppProcessInfo(context);
            } catch (Exception e) {
                Log.e("getAppProcessInfo", "" + e.toString());
            }

        } else {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                procInfo = activityManager.getRunningAppProcesses();

            } catch (Exception e) {
                Log.e("getRunningAppProcesses", "" + e.toString());
            }
        }
        return procInfo;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static List<ActivityManager.RunningAppProcessInfo> getUsageStatsList(Context context){
        String TAG="BatteryApp";
        ArrayList<ActivityManager.RunningAppProcessInfo> procInfo_list = new ArrayList<>();

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Stepping WEEK_OF_MONTH back by one moves the start seven days earlier.
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        long startTime = calendar.getTimeInMillis();

        Log.e(TAG, "Range start:" + ConstantData.dateFormat.format(startTime));
        Log.e(TAG, "Range end:" + ConstantData.dateFormat.format(endTime));

        List<UsageStats> usageStatsList =
                usm.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime, endTime);


        if (usageStatsList != null) {
            SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
            for (UsageStats usageStats : usageStatsList) {
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);

                try {

                    ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();
                    String str_package = usageStats.getPackageName();
                    if (str_package != null) {

                        procInfo.processName = str_package;
                        procInfo_list.add(procInfo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }
            if (runningTask.isEmpty()) {
                return procInfo_list;
            }
        }
        return procInfo_list;
    }

    /**
     * Reports whether the GET_USAGE_STATS app op is MODE_ALLOWED for this app's own uid, so
     * MODE_DEFAULT and MODE_IGNORED both count as not granted. Returns false if looking up this
     * app's own package fails.
     */
    private static boolean isAccessGranted(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
              mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                      applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
