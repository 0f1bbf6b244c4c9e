/*
 * Shows the device's running processes in a checkable list and kills the checked ones. On create,
 * Get_all_running_apps_Main reads RunningAppProcessInfo on a worker thread, fills insatl_app_list
 * with names, sizes, dates and icons, and its onPostExecute binds the list through
 * App_List_Adapter. The select-all and kill buttons act on whichever list backs the adapter now on
 * screen. After a kill from insatl_app_list, Get_all_running_apps rebuilds that list and toasts
 * the summed cache size; after a kill from insatl_app_list1, loadProcess starts
 * AndroidAppProcessLoader, whose onComplete binds App_List_Adapter1. Both lists, the selectAll
 * flag and the size fields are activity state shared by the handlers, tasks and adapters, and an
 * ad banner and interstitial are shown unless a purchase flag is stored.
 */
package com.mirevik.boris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.mirevik.boris.Utilities.AerServUtils;
import com.mirevik.boris.data.ConstantData;
import com.mirevik.boris.data.Installed_App_Data;
import com.mirevik.boris.runningtask.AndroidAppProcess;
import com.mirevik.boris.runningtask.AndroidAppProcessLoader;
import com.jaredrummler.android.processes.models.Stat;
import com.jaredrummler.android.processes.models.Statm;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * This class displays the running tasks in android device.
 * It uses AerServ for SDK advertisement.
 */
public class BT_Task_Killer extends FragmentActivity implements AndroidAppProcessLoader.Listener {
    /**
     * The kill button uses this to kill the background processes of the checked rows.
     */
    private ActivityManager activityManager;
    private LinearLayout llbatttery_Details, llBattery, llCharge, llMode,
            llTask_Killer;
    private ListView lstdata;
    /**
     * Rows for App_List_Adapter, built from RunningAppProcessInfo. Each background task assigns a
     * new list to this field in doInBackground, so an adapter created earlier keeps pointing to
     * the old list object until a new adapter is bound.
     */
    private ArrayList<Installed_App_Data> insatl_app_list;
    /**
     * Rows for App_List_Adapter1. onComplete clears and refills this same list object, and that
     * adapter is given this same reference, so only its contents change.
     */
    private ArrayList<AndroidAppProcess> insatl_app_list1;
    /**
     * Progress dialogs of the initial load and of the reload after a kill. They are kept as fields
     * so onBackPressed, onDestroy and onPostExecute can dismiss them.
     */
    private ProgressDialog pDialog_get_all_running_apps_main,
            pDialog_get_all_running;
    private PackageManager pm;
    private Get_all_running_apps_Main task_get_all_running_apps_main;
    private Get_all_running_apps task_get_all_running_apps;
    /**
     * Written from the package-size callbacks. codeSize is overwritten for each package, while
     * cacheSize adds up across one reload and is set to zero by the kill handler before that
     * reload starts.
     */
    private long codeSize = 0, cacheSize = 0;
    /**
     * Byte divisors for the size text. Integer division truncates, so 1,500,000 bytes shows as 1
     * MB and 1,000 bytes shows as 0 KB.
     */
    private long kbData = 1024, mbData = 1024 * 1024;
    /**
     * 24-hour pattern for the update and install times of the RunningAppProcessInfo rows. The rows
     * of App_List_Adapter1 build their own 12-hour pattern instead.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm");
    private ImageView imgselectAll, txtKill_Selected, imgbtnmodesetting;
    boolean rot_boolean = true;
    private View viewTaskKillerActive;
    private TextView txtrunning;
    private TextView txtSelect_All, txtTask_Killer;
    private Handler handler;
    public TimerTask timerTask;
    public static Timer timer;
    /**
     * True while every row counts as checked. It is set when a list is bound and flipped by the
     * select-all button, whose tick_on or tick_off icon mirrors it.
     */
    private boolean selectAll = true;
    public String TAG = "BatteryApp";
    private int currentApiVersion;
    private App_List_Adapter app_adapter;
    private App_List_Adapter1 app_adapter1;
    private AerServBanner banner;
    private AerServUtils aerServUtils;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_task_killer);
        currentApiVersion = Build.VERSION.SDK_INT;
        Context context = getApplicationContext();
        // This settings file is read here only for the purchase flag below.
        SharedPreferences settings = getSharedPreferences("Battery",
                Context.MODE_PRIVATE);
        com.mirevik.boris.Utilities.Utils.Logutils(TAG, "coming");

        // A stored value of 1 hides the banner and skips the interstitial. Any other value shows
        // both, including the default 0 when the key is absent.
        int purchased = settings.getInt("purchased", 0);
        Log.d("purchased : ", purchased + "");
        AerServConfig configBanner = new AerServConfig(BT_Task_Killer.this,
                getString(R.string.PLCs_banner));

        banner = (AerServBanner) findViewById(R.id.aerServBannerView);

        aerServUtils = AerServUtils.getInstance(this);

        // The interstitial is preloaded on every start, including when the purchase flag will keep
        // it from being shown.
        aerServUtils.preloadInterstitial();

        if (purchased == 1) {
            Log.i("purchased", "true");

            banner.setVisibility(View.GONE);
        } else {
            Log.i("purchased", "false");

            // The banner is configured with the placement id from resources and shown at once.
            // onResume, onPause and onDestroy later play, pause and kill it.
            banner.configure(configBanner).show();

            aerServUtils.showInterstitial();
        }

        activityManager = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);

        pm = getPackageManager();
        insatl_app_list = new ArrayList<Installed_App_Data>();
        insatl_app_list1 = new ArrayList<AndroidAppProcess>();
        lstdata = (ListView) findViewById(R.id.lstdata);
        imgselectAll = (ImageView) findViewById(R.id.imgselectAll);
        txtrunning = (TextView) findViewById(R.id.txtrunning);
        txtKill_Selected = (ImageView) findViewById(R.id.txtKill_Selected);
        txtSelect_All = (TextView) findViewById(R.id.txtSelect_All);
        viewTaskKillerActive = findViewById(R.id.viewTaskKillerActive);
        txtTask_Killer = (TextView) findViewById(R.id.txtTask_Killer);

        llBattery = (LinearLayout) findViewById(R.id.llBattery);
        llCharge = (LinearLayout) findViewById(R.id.llCharge);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
        llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);

        // Colours the task killer tab of the bottom strip to mark it as the current screen.
        viewTaskKillerActive.setBackgroundColor(ContextCompat.getColor(this,
                R.color.backgroundwhitecolor));
        txtTask_Killer.setTextColor(ContextCompat.getColor(this, R.color.textwhitecolor));

        imgbtnmodesetting = (ImageView) findViewById(R.id.imgbtnmodesetting);

        imgbtnmodesetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.showPopupMenu(BT_Task_Killer.this, v);
            }
        });

        llBattery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tab switch starts the target screen and finishes this one.
                // overridePendingTransition(0, 0) turns off the transition animation, so the tabs
                // swap in place.
                Intent int_charge = new Intent(BT_Task_Killer.this,
                        MainActivity.class);
                startActivity(int_charge);
                finish();
                overridePendingTransition(0, 0);

                // The interstitial is posted to the main looper 800 ms later, after this activity
                // has been finished and the next screen started. The runnable reaches aerServUtils
                // through this activity's field.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    public void run() {
                        aerServUtils.showInterstitial();
                    }
                }, 800);
            }
        });
        // Same tab switch as above, to the details screen, with no interstitial.
        llbatttery_Details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent int_charge = new Intent(BT_Task_Killer.this,
                        BT_Details.class);
                startActivity(int_charge);
                finish();
                overridePendingTransition(0, 0);

            }
        });

        llCharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent int_charge = new Intent(BT_Task_Killer.this,
                        BT_Charge.class);
                startActivity(int_charge);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        llMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent int_charge = new Intent(BT_Task_Killer.this,
                        BT_Mode_Setting_List.class);
                startActivity(int_charge);
                finish();
                overridePendingTransition(0, 0);

            }
        });

        imgselectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles every row of the list whose adapter is bound. If selectAll is true, all
                // flags are cleared and the icon turns off; otherwise all flags are set. For
                // example, with three rows after a load, one tap clears all three and a second tap
                // sets all three again.
                if (lstdata.getAdapter() instanceof App_List_Adapter1) {
                    Log.i(TAG, "currentApiVersion >= 23 if");
                    if (selectAll) {
                        Log.i(TAG, "23 selectAll if");
                        // All are selected
                        selectAll = false;
                        imgselectAll.setImageResource(R.drawable.tick_off);
                        for (int i = 0; i < insatl_app_list1.size(); i++) {
                            insatl_app_list1.get(i).setFlag_kill(false);
                        }
                    } else {
                        Log.i(TAG, "23 selectAll else");
                        // All are not selected
                        selectAll = true;
                        for (int i = 0; i < insatl_app_list1.size(); i++) {
                            insatl_app_list1.get(i).setFlag_kill(true);
                        }
                        imgselectAll.setImageResource(R.drawable.tick_on);
                    }
                    Log.i("insatl_app_list1.size()", insatl_app_list1.size()
                            + "p");
                    // notifyDataSetChanged rebinds the visible rows so each checkbox image picks
                    // up the new flag. With an empty list there is nothing to redraw.
                    if (insatl_app_list1.size() != 0) {
                        app_adapter1.notifyDataSetChanged();
                    }
                } else {
                    Log.i(TAG, "currentApiVersion >= 23 else");
                    if (selectAll) {
                        Log.i(TAG, "selectAll if");
                        // All are selected
                        selectAll = false;
                        imgselectAll.setImageResource(R.drawable.tick_off);
                        for (int i = 0; i < insatl_app_list.size(); i++) {
                            insatl_app_list.get(i).setFlag_kill(false);
                        }
                    } else {
                        Log.i(TAG, "selectAll else");
                        // All are not selected
                        selectAll = true;
                        for (int i = 0; i < insatl_app_list.size(); i++) {
                            insatl_app_list.get(i).setFlag_kill(true);
                        }
                        imgselectAll.setImageResource(R.drawable.tick_on);
                    }
                    Log.i("insatl_app_list.size()", insatl_app_list.size()
                            + "p");
                    // app_adapter is still null when the initial load found no rows, so it is
                    // checked before notifying.
                    if (app_adapter != null) {
                        if (insatl_app_list.size() != 0) {
                            app_adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });

        txtKill_Selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rows from AndroidAppProcessLoader (insatl_app_list1, keyed by package name) are
                // shown only after onComplete; until then, on every API level, the rows come from
                // RunningAppProcessInfo (insatl_app_list, keyed by process name). Select-all and
                // kill each work on the list whose adapter is shown.
                if (lstdata.getAdapter() instanceof App_List_Adapter1) {
                    // Each checked row is killed by package name, except this app's own package.
                    // killBackgroundProcesses and then restartPackage are called in one try. An
                    // exception from the first skips the second for that row, and it is printed
                    // before the loop moves on.
                    for (int i = 0; i < insatl_app_list1.size(); i++) {
                        String str_processName = insatl_app_list1.get(i)
                                .getPackageName();
                        boolean flag_kill_data = insatl_app_list1.get(i)
                                .isFlag_kill();

                        if (flag_kill_data == true) {
                            Log.i(TAG, "flag_kill_data == true");
                            if (!str_processName.equals(getPackageName())) {
                                String str_packageName = insatl_app_list1
                                        .get(i).getPackageName();
                                try {
                                    activityManager
                                            .killBackgroundProcesses(str_packageName);
                                    activityManager
                                            .restartPackage(str_packageName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    pm = getPackageManager();
                    cacheSize = 0;
                    // The 5000 ms pause lets the kills take effect before loadProcess takes the
                    // next snapshot. onComplete then rebinds App_List_Adapter1 with the fresh
                    // rows.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadProcess();
                        }
                    }, 5000);

                } else {
                    Log.i(TAG, currentApiVersion + " btn_click else");
                    // Same kill pass over insatl_app_list, but the kill calls get the row's
                    // process name. A process named "com.example:remote" is therefore passed in
                    // full, suffix included.
                    for (int i = 0; i < insatl_app_list.size(); i++) {
                        String str_processName = insatl_app_list.get(i)
                                .getProcessName();
                        boolean flag_kill_data = insatl_app_list.get(i)
                                .isFlag_kill();

                        if (flag_kill_data == true) {
                            Log.i(TAG, "flag_kill_data == true");
                            if (!str_processName.equals(getPackageName())) {
                                String str_packageName = insatl_app_list.get(i)
                                        .getProcessName();
                                try {
                                    activityManager
                                            .killBackgroundProcesses(str_packageName);
                                    activityManager
                                            .restartPackage(str_packageName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    pm = getPackageManager();
                    // cacheSize is reset before the reload, so the toast in Get_all_running_apps
                    // reports only this pass's total.
                    cacheSize = 0;
                    // A new task object is made for each kill, because an AsyncTask instance can
                    // be executed only once.
                    task_get_all_running_apps = new Get_all_running_apps();
                    task_get_all_running_apps
                            .execute("Get_all_running_apps");
                }
            }
        });

        Log.i(TAG, currentApiVersion + " else");
        // The initial list load runs on every API level, and its onPostExecute binds the result.
        task_get_all_running_apps_main = new Get_all_running_apps_Main();
        task_get_all_running_apps_main
                .execute("Get_all_running_apps_Main");
    }

    /**
     * This method is used to load running tasks in background thread
     */
    public void loadProcess() {

        // Runs the loader on the thread pool executor instead of the default serial one, so it
        // does not queue behind other AsyncTasks. The loader is given this activity as its
        // listener, and its results arrive in onComplete.
        new AndroidAppProcessLoader(this, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onComplete(List<AndroidAppProcess> processes) {
        Log.i("calloncomplete", "calloncompletecalloncomplete");

        // Refills the existing list in place, resets select-all to checked and binds a fresh
        // App_List_Adapter1. From then on, select-all and kill work on insatl_app_list1.
        app_adapter1 = null;
        insatl_app_list1.clear();
        insatl_app_list1.addAll(processes);
        selectAll = true;
        imgselectAll.setImageResource(R.drawable.tick_on);
        app_adapter1 = new App_List_Adapter1(this, insatl_app_list1);
        Log.i(TAG, "insatl_app_list1.size()" + insatl_app_list1.size());
        lstdata.setAdapter(app_adapter1);

    }

    /**
     * A progress dialog needs an activity window. When this activity runs inside a parent
     * activity, the parent is returned; otherwise this activity is.
     */
    private Context getDialogContext() {
        Context context;
        if (getParent() != null)
            context = getParent();
        else
            context = this;
        return context;
    }

    @Override
    public void onBackPressed() {
        // The reload task is cancelled and its field cleared. The initial load is cancelled and
        // its dialog dismissed. Then Utils.materialDialogForExit takes over, and the default back
        // handling that would finish the activity is not run.
        if (task_get_all_running_apps != null) {
            if (!task_get_all_running_apps.isCancelled()) {
                task_get_all_running_apps.cancel(true);
                task_get_all_running_apps = null;

            }
        }
        if (task_get_all_running_apps_main != null) {
            dismissProgressDialog(pDialog_get_all_running_apps_main);
            task_get_all_running_apps_main.cancel(true);

        }
        Utils.materialDialogForExit(BT_Task_Killer.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread. A size-semaphore acquire that is waiting then
        // throws InterruptedException, which is logged, and the loop goes on.
        if (task_get_all_running_apps != null) {
            if (!task_get_all_running_apps.isCancelled()) {
                task_get_all_running_apps.cancel(true);
                task_get_all_running_apps = null;

            }
        }
        dismissProgressDialog(pDialog_get_all_running);
        // The dialogs are dismissed so they are not left attached to this activity's window after
        // destroy.
        if (task_get_all_running_apps_main != null) {
            task_get_all_running_apps_main.cancel(true);
            dismissProgressDialog(pDialog_get_all_running_apps_main);
        }
        if (banner != null) {
            banner.kill();
        }
    }

    // This activity's onResume function
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner playback that onPause paused.
        if (banner != null) {
            banner.play();
        }
    }

    // This activity's onPause function
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the screen is in the background.
        if (banner != null) {
            banner.pause();
        }
    }

    /**
     * Handle ProgressDialog Dismiss process.
     *
     * @param progressDialog
     */
    private void dismissProgressDialog(ProgressDialog progressDialog) {
        // Does nothing when the dialog was never created or is no longer showing, so callers can
        // pass either dialog field at any point.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * This class is used to update list UI data.
     */

    public class App_List_Adapter extends BaseAdapter {

        /**
         * Holds the list object given at construction. When a task later assigns a new list to
         * insatl_app_list, this adapter is replaced by a new one rather than updated.
         */
        private ArrayList<Installed_App_Data> insatl_app_list_adpt;
        private Activity activity;
        private LayoutInflater layoutInflater;

        /**
         * Holds the row's child views and is stored on the inflated row through setTag, so
         * findViewById runs once per new row instead of on every bind.
         */
        public class ViewHolder {
            TextView row_txtAppName, row_txtCodeSize, row_txtupdateTime;
            LinearLayout llitem_task;

            ImageView row_imgIcon, imgIcon_checkbox;

        }

        public App_List_Adapter(BT_Task_Killer m_B_Task_Killer,
                                ArrayList<Installed_App_Data> insatl_app_list) {
            insatl_app_list_adpt = insatl_app_list;
            this.activity = m_B_Task_Killer;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return insatl_app_list_adpt.size();
        }

        /**
         * getItem and getItemId return fixed values. getView reads rows straight from
         * insatl_app_list_adpt by position.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder stored. Otherwise the recycled row's holder is reused, and every view it
            // holds is set again below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.item_task_killer, null);

                viewHolder.llitem_task = (LinearLayout) convertView
                        .findViewById(R.id.llitem_task);
                viewHolder.row_txtAppName = (TextView) convertView
                        .findViewById(R.id.row_txtAppName);
                viewHolder.row_txtupdateTime = (TextView) convertView
                        .findViewById(R.id.row_txtupdateTime);
                viewHolder.row_txtCodeSize = (TextView) convertView
                        .findViewById(R.id.row_txtCodeSize);
                viewHolder.row_imgIcon = (ImageView) convertView
                        .findViewById(R.id.row_imgIcon);
                viewHolder.imgIcon_checkbox = (ImageView) convertView
                        .findViewById(R.id.imgIcon_checkbox);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Log.i("packagename",
                    "packagename"
                            + insatl_app_list_adpt.get(position).getAppName());
            try {

                // Rows for packages containing "com.mirevik.boris" are hidden and get no text, icon
                // or click handler set.
                if (insatl_app_list_adpt.get(position).getPackageName()
                        .contains("com.mirevik.boris")) {
                    viewHolder.llitem_task.setVisibility(View.GONE);
                } else {
                    // VISIBLE is set again because a recycled row may have been hidden for an
                    // own-package entry.
                    viewHolder.llitem_task.setVisibility(View.VISIBLE);
                    viewHolder.row_txtAppName.setText(insatl_app_list_adpt.get(
                            position).getAppName());
                    viewHolder.row_txtupdateTime
                            .setText(insatl_app_list_adpt.get(position)
                                    .getUpdateTime());
                    viewHolder.row_txtCodeSize.setText(insatl_app_list_adpt
                            .get(position).getSize());
                    boolean flagvalue = insatl_app_list_adpt.get(position)
                            .isFlag_kill();

                    // The checkbox image follows the row's flag, so after select-all calls
                    // notifyDataSetChanged, every visible row redraws with the new state.
                    if (flagvalue) {
                        viewHolder.imgIcon_checkbox
                                .setImageResource(R.drawable.tick_on);
                    } else {
                        viewHolder.imgIcon_checkbox
                                .setImageResource(R.drawable.tick_off);
                    }
                    // Rows whose icon lookup failed in the background task carry a null icon and
                    // get the default Android icon.
                    if (insatl_app_list_adpt.get(position).getApp_icon() != null) {
                        viewHolder.row_imgIcon.setImageDrawable(insatl_app_list_adpt
                                .get(position).getApp_icon());
                    } else {
                        viewHolder.row_imgIcon
                                .setImageResource(R.drawable.android_icon);
                    }

                    // A tap flips the row's kill flag and swaps the checkbox image directly,
                    // without notifying the adapter. The listener captures the final position and
                    // is replaced on each bind, so it always matches the row currently shown.
                    viewHolder.llitem_task
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    boolean flagvalue_check = insatl_app_list_adpt
                                            .get(position).isFlag_kill();
                                    if (flagvalue_check) {
                                        viewHolder.imgIcon_checkbox
                                                .setImageResource(R.drawable.tick_off);
                                        insatl_app_list_adpt.get(position)
                                                .setFlag_kill(false);
                                    } else {
                                        insatl_app_list_adpt.get(position)
                                                .setFlag_kill(true);
                                        viewHolder.imgIcon_checkbox
                                                .setImageResource(R.drawable.tick_on);
                                    }
                                }
                            });
                }

            } catch (Exception e) {
                // Any exception while binding is printed, and the view is returned as it stands,
                // which on a recycled row may still show the earlier row's content.
                e.printStackTrace();
            }

            return convertView;
        }

    }

    public class App_List_Adapter1 extends BaseAdapter {

        /**
         * Keeps the application context, not the activity, for icon, name and size lookups.
         */
        private final Context m_B_Task_Killer1;
        private List<AndroidAppProcess> insatl_app_list_adpt1;

        private LayoutInflater layoutInflater;

        public class ViewHolder {
            TextView row_txtAppName, row_txtCodeSize, row_txtupdateTime;
            LinearLayout llitem_task;

            ImageView row_imgIcon, imgIcon_checkbox;

        }

        public App_List_Adapter1(Context m_B_Task_Killer1,
                                 List<AndroidAppProcess> insatl_app_list) {
            insatl_app_list_adpt1 = insatl_app_list;
            this.m_B_Task_Killer1 = m_B_Task_Killer1.getApplicationContext();
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return insatl_app_list_adpt1.size();
        }

        /**
         * Unlike App_List_Adapter, getItem returns the real process and getItemId returns the
         * position.
         */
        @Override
        public AndroidAppProcess getItem(int position) {
            return insatl_app_list_adpt1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The process is read before the holder is set up, so the removals below act on this
            // exact entry.
            final AndroidAppProcess pp = getItem(position);
            Log.i("Adapter", "Adapter" + insatl_app_list_adpt1.size());
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.item_task_killer, null);

                viewHolder.llitem_task = (LinearLayout) convertView
                        .findViewById(R.id.llitem_task);
                viewHolder.row_txtAppName = (TextView) convertView
                        .findViewById(R.id.row_txtAppName);
                viewHolder.row_txtupdateTime = (TextView) convertView
                        .findViewById(R.id.row_txtupdateTime);

                viewHolder.row_txtCodeSize = (TextView) convertView
                        .findViewById(R.id.row_txtCodeSize);
                viewHolder.row_imgIcon = (ImageView) convertView
                        .findViewById(R.id.row_imgIcon);
                viewHolder.imgIcon_checkbox = (ImageView) convertView
                        .findViewById(R.id.imgIcon_checkbox);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every bind rewrites the Running header with the current list size, so the count
            // follows the rows removed below.
            txtrunning.setVisibility(View.VISIBLE);
            txtrunning.setText(getString(R.string.Running) + " "
                    + insatl_app_list_adpt1.size());

            Log.i("packagename", "packagename" + pp.getPackageName() + " ");
            try {

                // Rows of this app's own package are removed from the shared insatl_app_list1, so
                // select-all and the kill loop no longer see them. The notify rebinds the
                // remaining rows, and the view returned by this call keeps what it showed before.
                if (pp.getPackageName().contains("com.mirevik.boris")) {
                    insatl_app_list_adpt1.remove(position);
                    app_adapter1.notifyDataSetChanged();
                } else {

                    if (!pp.getPackageName().startsWith("/")) {

                        // get the icon

                        Drawable icon = null;
                        // A NameNotFoundException only logs and leaves icon null, which sends the
                        // row to the blank branch below.
                        try {
                            icon = m_B_Task_Killer1.getPackageManager()
                                    .getApplicationIcon(pp.getPackageName());
                        } catch (PackageManager.NameNotFoundException e2) {
                            Log.e("NameNotFoundException", e2.toString() + "");

                        }

                        boolean flagvalue = insatl_app_list_adpt1.get(position)
                                .isFlag_kill();
                        if (flagvalue) {
                            viewHolder.imgIcon_checkbox
                                    .setImageResource(R.drawable.tick_on);
                        } else {
                            viewHolder.imgIcon_checkbox
                                    .setImageResource(R.drawable.tick_off);
                        }

                        // Only rows whose icon resolves get a name, start time, size and click
                        // handler. Otherwise the default icon is set and a recycled row's text
                        // and click handler are cleared.
                        if (icon != null) {
                            Log.e("icon", "icon" + icon.toString());
                            viewHolder.row_imgIcon.setImageDrawable(icon);
                            viewHolder.llitem_task
                                    .setVisibility(View.VISIBLE);
                            // app_name
                            String appName = Utils.getName(
                                    m_B_Task_Killer1, pp);
                            Log.i("Adapter", "Adapter name" + appName);
                            viewHolder.row_txtAppName.setText(appName);

                            // time
                            Stat stat = null;
                            try {
                                stat = pp.stat();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            // Boot time in wall-clock milliseconds is now minus the time since
                            // boot. stat.starttime() counts clock ticks since boot, and
                            // multiplying by 10 turns ticks into milliseconds at 100 ticks per
                            // second: 12,345 ticks become 123,450 ms, about two minutes after
                            // boot. If stat could not be read, the start time shown is the boot
                            // time itself.
                            long bootTime = System.currentTimeMillis()
                                    - SystemClock.elapsedRealtime();
                            long startTime = bootTime
                                    + (stat != null ? stat.starttime() : 0)
                                    * 10;

                            // KK is the hour from 0 to 11 and a is the AM/PM marker, so a start at
                            // 13:05 shows as 01:05 PM and a start at 12:30 shows as 00:30 PM.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd/MM/yyyy KK:mm a", Locale.getDefault());
                            viewHolder.row_txtupdateTime.setText(sdf
                                    .format(startTime));
                            // size
                            Statm statm;
                            // A failed statm read is printed and leaves the size text unchanged,
                            // which on a recycled row is the previous row's size.
                            try {
                                statm = pp.statm();
                                viewHolder.row_txtCodeSize.setText(Formatter
                                        .formatFileSize(m_B_Task_Killer1,
                                                statm.getSize()));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                            // Same toggle as in App_List_Adapter. It flips the flag of the entry
                            // at the captured position and swaps the image, and the kill loop
                            // later reads these flags.
                            viewHolder.llitem_task
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            boolean flagvalue_check = insatl_app_list_adpt1
                                                    .get(position)
                                                    .isFlag_kill();
                                            if (flagvalue_check) {
                                                viewHolder.imgIcon_checkbox
                                                        .setImageResource(R.drawable.tick_off);
                                                insatl_app_list_adpt1.get(
                                                        position).setFlag_kill(
                                                        false);
                                            } else {
                                                insatl_app_list_adpt1.get(
                                                        position).setFlag_kill(
                                                        true);
                                                viewHolder.imgIcon_checkbox
                                                        .setImageResource(R.drawable.tick_on);
                                            }
                                        }
                                    });
                        } else {
                            Log.e("no icon", "no icon");

                            viewHolder.row_imgIcon
                                    .setImageResource(R.drawable.android_icon);
                            viewHolder.row_txtAppName.setText("");
                            viewHolder.row_txtupdateTime.setText("");
                            viewHolder.row_txtCodeSize.setText("");
                            viewHolder.llitem_task.setOnClickListener(null);
                        }
                    } else {
                        // Names starting with "/" are dropped from the shared list the same way,
                        // so select-all and the kill loop never see them. The notify rebinds the
                        // remaining rows.
                        insatl_app_list_adpt1.remove(position);
                        app_adapter1.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * This asynch class is used to implement get Apps packageName of running
     * tasks.
     */

    private class Get_all_running_apps_Main extends
            AsyncTask<String, Void, ArrayList<Installed_App_Data>> {
        /**
         * Count of all entries returned by Utils.getRunningAppProcessInfo, taken before this app's
         * own and null-named entries are filtered out. onPostExecute shows this number, so it can
         * be larger than the row count: 12 entries including this app show "12" over 11 rows.
         */
        private int all_run_app_size;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts. It is dismissed in
            // onPostExecute, onBackPressed or onDestroy.
            pDialog_get_all_running_apps_main = new ProgressDialog(
                    getDialogContext());
            pDialog_get_all_running_apps_main.setIndeterminate(true);
            pDialog_get_all_running_apps_main
                    .setMessage(getResources().getString(R.string.Retrieving_data));
            pDialog_get_all_running_apps_main.show();

        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... params) {
            // A fresh list replaces the shared field on the worker thread. Any adapter still bound
            // keeps the previous list object until onPostExecute binds a new adapter.
            insatl_app_list = new ArrayList<Installed_App_Data>();
            List<ActivityManager.RunningAppProcessInfo> procInfo = Utils
                    .getRunningAppProcessInfo(BT_Task_Killer.this);
            Log.e("procInfo.size()", procInfo.size() + "");
            all_run_app_size = procInfo.size();
            // A fair semaphore with one permit keeps a single size query in flight, which also
            // keeps the shared codeSize field from being written by two callbacks at once. Each
            // pass acquires before its query, and the callback, or the catch when the call fails,
            // releases. With three processes, pass 2 blocks until pass 1's callback releases, and
            // the acquire after the loop blocks until pass 3's callback does.
            final Semaphore codeSizeSemaphore = new Semaphore(1, true);
            for (int i = 0; i < procInfo.size(); i++) {
                final Installed_App_Data inst_app_data = new Installed_App_Data();
                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

                // process importance
                int importance = process.importance;
                // process id
                int pid = process.pid;

                // process name/package
                final String name = process.processName;
                try {
                    if (name != null) {
                        Log.e("name", name + "");
                        inst_app_data.setProcessName(process.processName);
                    } else {
                        inst_app_data.setProcessName("");
                    }
                } catch (Exception e) {
                    inst_app_data.setProcessName("");
                }

                inst_app_data.setProcessName(name);

                // process package name
                try {
                    // The package name is the part before the first colon. "com.example:remote"
                    // yields "com.example", and a name without a colon is kept whole. A null
                    // process name throws here, and the catch stores null.
                    String packageName = process.processName.split(":")[0];
                    if (packageName != null) {
                        Log.e("packageName", packageName + "");
                        inst_app_data.setPackageName(packageName);
                    } else {
                        inst_app_data.setPackageName(process.processName);
                    }
                } catch (Exception e) {
                    inst_app_data.setPackageName(process.processName);
                }

                try {
                    codeSizeSemaphore.acquire();
                } catch (InterruptedException e) {
                    Log.e("InterruptedException", e.toString() + "");
                }

                try {
                    // getPackageSizeInfo is found by reflection, taking a String and an
                    // IPackageStatsObserver, and it is given the process name. Its answer arrives
                    // later through onGetStatsCompleted on the observer. If the method is missing
                    // or invoke throws, the catch sets the size to 0 KB.
                    Method getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo",
                            new Class[]{String.class,
                                    IPackageStatsObserver.class});

                    getPackageSizeInfo.invoke(pm, name,
                            new IPackageStatsObserver.Stub() {

                                @Override
                                public void onGetStatsCompleted(
                                        PackageStats pStats, boolean succeedded)
                                        throws RemoteException {
                                    // The size is code bytes plus data bytes. Above 1,048,576
                                    // bytes it is shown in whole MB, otherwise in whole KB. For
                                    // example, 3,145,728 + 1,048,576 = 4,194,304 gives 4 MB, and
                                    // 300,000 + 212,000 = 512,000 gives 500 KB.
                                    codeSize = pStats.codeSize;
                                    Log.e("codeSize", codeSize + "");

                                    codeSize = codeSize + pStats.dataSize;
                                    Log.e("dataSize", pStats.dataSize + "");
                                    if (codeSize > mbData) {
                                        codeSize = codeSize / mbData;
                                        Log.e("dataSize+codeSize", codeSize
                                                + " MB");
                                        inst_app_data.setSize(codeSize + " MB");
                                    } else {
                                        codeSize = codeSize / kbData;
                                        Log.e("dataSize+codeSize", codeSize
                                                + " KB");
                                        inst_app_data.setSize(codeSize + " KB");
                                    }
                                    // Releasing at the end lets the worker start the next query,
                                    // or pass the final acquire once the last answer is stored.
                                    codeSizeSemaphore.release();
                                }
                            });
                } catch (Exception e) {
                    Log.e("codeSize", e.toString() + "");
                    inst_app_data.setSize("0 KB");
                    // no callback will release the permit
                    codeSizeSemaphore.release();
                }

                try {

                    // lastUpadteTime used
                    PackageInfo pInfo;
                    long updaeTime = 0;
                    // The lookup uses the full process name, so a suffixed name like
                    // "com.example:remote" is not found and goes to the catch, which looks up the
                    // package name instead. If that also fails, the update time is left empty.
                    pInfo = pm.getPackageInfo(process.processName, 0);
                    updaeTime = pInfo.lastUpdateTime;
                    inst_app_data.setUpdateTime(simpleDateFormat
                            .format(updaeTime));
                } catch (PackageManager.NameNotFoundException e1) {
                    try {
                        long updaeTime_install = 0;

                        PackageInfo str_packageInfo = pm.getPackageInfo(
                                inst_app_data.getPackageName(), 0);

                        // The fallback shows the package's first install time rather than its last
                        // update time, so the column can hold either kind of date.
                        updaeTime_install = str_packageInfo.firstInstallTime;

                        inst_app_data.setUpdateTime(simpleDateFormat
                                .format(updaeTime_install));
                        Log.e("updaeTime_install", simpleDateFormat
                                .format(updaeTime_install) + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        inst_app_data.setUpdateTime("");
                    }
                }

                // applicationInfo
                try {
                    // The label is looked up by the full process name. On any failure, such as a
                    // suffixed name that matches no package, the raw process name is used as the
                    // app name.
                    CharSequence c = pm.getApplicationLabel(pm
                            .getApplicationInfo(process.processName,
                                    PackageManager.GET_META_DATA));
                    Log.e("LABEL", c.toString());
                    inst_app_data.setAppName(c.toString());
                } catch (Exception e) {
                    inst_app_data.setAppName(name);
                    Log.e("LABEL", e.toString());
                }

                try {
                    // When the lookup fails the icon stays null, and App_List_Adapter shows its
                    // default icon.
                    Drawable icon = pm.getApplicationIcon(process.processName);
                    inst_app_data.setApp_icon(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Entries with a null name or this app's own package are left out. Every other
                // entry starts checked, which matches the select-all state that onPostExecute
                // sets.
                if (name != null && !name.equals(getPackageName())) {
                    inst_app_data.setFlag_kill(true);
                    insatl_app_list.add(inst_app_data);
                }
            }
            // Waits for the last size answer before the list is shown.
            try {
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e("InterruptedException", e.toString() + "");
            }
            return insatl_app_list;
        }

        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {

            // An empty result leaves the list view and its previous adapter as they were. The
            // dialog is dismissed either way.
            if (insatl_app_list.size() != 0) {
                txtrunning.setVisibility(View.VISIBLE);
                txtrunning.setText(getString(R.string.Running) + " "
                        + all_run_app_size);
                selectAll = true;
                imgselectAll.setImageResource(R.drawable.tick_on);
                app_adapter = new App_List_Adapter(BT_Task_Killer.this,
                        insatl_app_list);
                lstdata.setAdapter(app_adapter);
            }
            dismissProgressDialog(pDialog_get_all_running_apps_main);
            task_get_all_running_apps_main.cancel(true);
        }
    }

    /**
     * This asynch class reloads the running tasks after killing the selected
     * ones and reports the released cache.
     */
    private class Get_all_running_apps extends
            AsyncTask<String, Void, ArrayList<Installed_App_Data>> {
        /**
         * Same total as in the initial load, shown in the Running header after a reload.
         */
        private int all_run_app_size;

        @Override
        protected void onPreExecute() {
            pDialog_get_all_running = new ProgressDialog(getDialogContext());
            pDialog_get_all_running.setIndeterminate(true);
            pDialog_get_all_running
                    .setMessage(getResources().getString(R.string.Retrieving_data));
            pDialog_get_all_running.show();
            // Cancelling the dialog, for example with the back key, cancels this reload and then
            // runs onBackPressed, which also brings up the exit dialog.
            pDialog_get_all_running
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            task_get_all_running_apps.cancel(true);
                            onBackPressed();
                        }
                    });

        }

        @SuppressLint("NewApi")
        @Override
        protected ArrayList<Installed_App_Data> doInBackground(String... params) {
            // Rebuilds the rows the same way as the initial load. The differences are the cache
            // total summed in the size callback and the toast in onPostExecute.
            insatl_app_list = new ArrayList<Installed_App_Data>();
            List<ActivityManager.RunningAppProcessInfo> procInfo = Utils
                    .getRunningAppProcessInfo(BT_Task_Killer.this);
            Log.e("procInfo.size()", procInfo.size() + "");
            all_run_app_size = procInfo.size();
            // Same one-permit gate as the initial load: one size query in flight, and a final
            // acquire after the loop.
            final Semaphore codeSizeSemaphore = new Semaphore(1, true);
            for (int i = 0; i < procInfo.size(); i++) {
                final Installed_App_Data inst_app_data = new Installed_App_Data();
                ActivityManager.RunningAppProcessInfo process = procInfo.get(i);

                // process importance
                int importance = process.importance;
                // process id
                int pid = process.pid;

                // process name/package
                final String name = process.processName;
                try {
                    if (name != null) {
                        Log.e("name", name + "");
                        inst_app_data.setProcessName(process.processName);
                    } else {
                        inst_app_data.setProcessName("");
                    }
                } catch (Exception e) {
                    inst_app_data.setProcessName("");
                }

                inst_app_data.setProcessName(name);

                // process package name
                try {
                    String packageName = process.processName.split(":")[0];
                    if (packageName != null) {
                        Log.e("packageName", packageName + "");
                        inst_app_data.setPackageName(packageName);
                    } else {
                        inst_app_data.setPackageName(process.processName);
                    }
                } catch (Exception e) {
                    inst_app_data.setPackageName(process.processName);
                }

                try {
                    codeSizeSemaphore.acquire();
                } catch (InterruptedException e) {
                    Log.e("InterruptedException", e.toString() + "");
                }

                try {
                    Method getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo",
                            new Class[]{String.class,
                                    IPackageStatsObserver.class});

                    getPackageSizeInfo.invoke(pm, name,
                            new IPackageStatsObserver.Stub() {

                                @Override
                                public void onGetStatsCompleted(
                                        PackageStats pStats, boolean succeedded)
                                        throws RemoteException {
                                    codeSize = pStats.codeSize;
                                    // cacheSize is added to rather than assigned, so after the
                                    // loop it holds the sum over every package that answered.
                                    // Caches of 200,000 and 300,000 bytes leave 500,000.
                                    cacheSize = cacheSize + pStats.cacheSize;
                                    Log.e("cacheSize", cacheSize + "");
                                    Log.e("codeSize", codeSize + "");

                                    codeSize = codeSize + pStats.dataSize;
                                    Log.e("dataSize", pStats.dataSize + "");
                                    if (codeSize > mbData) {
                                        codeSize = codeSize / mbData;
                                        Log.e("dataSize+codeSize", codeSize
                                                + " MB");
                                        inst_app_data.setSize(codeSize + " MB");
                                    } else {
                                        codeSize = codeSize / kbData;
                                        Log.e("dataSize+codeSize", codeSize
                                                + " KB");
                                        inst_app_data.setSize(codeSize + " KB");
                                    }
                                    codeSizeSemaphore.release();
                                }
                            });
                } catch (Exception e) {
                    Log.e("codeSize", e.toString() + "");
                    inst_app_data.setSize("0 KB");
                    // no callback will release the permit
                    codeSizeSemaphore.release();
                }

                try {

                    // lastUpadteTime used
                    PackageInfo pInfo;
                    long updaeTime = 0;
                    // As in the initial load, a process-name miss falls back to the first install
                    // time looked up by package name, and a second miss leaves the time empty.
                    pInfo = pm.getPackageInfo(process.processName, 0);
                    updaeTime = pInfo.lastUpdateTime;
                    inst_app_data.setUpdateTime(simpleDateFormat
                            .format(updaeTime));
                } catch (PackageManager.NameNotFoundException e1) {
                    try {
                        long updaeTime_install = 0;

                        PackageInfo str_packageInfo = pm.getPackageInfo(
                                inst_app_data.getPackageName(), 0);

                        updaeTime_install = str_packageInfo.firstInstallTime;

                        inst_app_data.setUpdateTime(simpleDateFormat
                                .format(updaeTime_install));
                        Log.e("updaeTime_install", simpleDateFormat
                                .format(updaeTime_install) + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        inst_app_data.setUpdateTime("");
                    }
                }

                // applicationInfo
                try {
                    CharSequence c = pm.getApplicationLabel(pm
                            .getApplicationInfo(process.processName,
                                    PackageManager.GET_META_DATA));
                    Log.e("LABEL", c.toString());
                    inst_app_data.setAppName(c.toString());
                } catch (Exception e) {
                    inst_app_data.setAppName(name);
                    Log.e("LABEL", e.toString());
                }

                try {
                    Drawable icon = pm.getApplicationIcon(process.processName);
                    inst_app_data.setApp_icon(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // As in the initial load, this app and null names are skipped, and the remaining
                // entries start checked.
                if (name != null && !name.equals(getPackageName())) {
                    inst_app_data.setFlag_kill(true);
                    insatl_app_list.add(inst_app_data);
                }
            }
            // Waits for the last size answer before the list is shown.
            try {
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
                Log.e("InterruptedException", e.toString() + "");
            }
            return insatl_app_list;
        }

        @Override
        protected void onPostExecute(ArrayList<Installed_App_Data> result) {

            // With rows present, the toast shows the summed cache of this reload's packages,
            // formatted by ConstantData.humanReadableByteCount, and the list is rebound with
            // select-all on. An empty result skips both.
            if (insatl_app_list.size() != 0) {
                Toast toast_mesage = Toast.makeText(
                        getApplicationContext(),
                        ConstantData.humanReadableByteCount(cacheSize, true)
                                + " " + getString(R.string.Cache) + " " + getString(R.string.released),
                        Toast.LENGTH_SHORT);
                toast_mesage.setGravity(Gravity.CENTER, 0, 0);
                toast_mesage.show();
                txtrunning.setVisibility(View.VISIBLE);
                txtrunning.setText(getString(R.string.Running) + " "
                        + all_run_app_size);
                selectAll = true;
                imgselectAll.setImageResource(R.drawable.tick_on);
                app_adapter = new App_List_Adapter(BT_Task_Killer.this,
                        insatl_app_list);
                lstdata.setAdapter(app_adapter);
            }
            // The dialog is dismissed whether or not any rows were found.
            dismissProgressDialog(pDialog_get_all_running);
            task_get_all_running_apps.cancel(true);
        }
    }
}
