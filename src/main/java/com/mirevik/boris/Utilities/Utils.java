/*
 * Holds a shared helper instance from getInstance that keeps a context, plus static toast and log
 * helpers. It reads and writes booleans in the private "Battery" preferences file and builds rate
 * and exit dialogs. The "rated" flag written by saveBoolean and by Rate's positive button is the
 * value loadBoolean("rated") returns. Button callbacks use the stored ctx and cast it to Activity
 * to finish it, so ctx must be an Activity.
 */
package com.mirevik.boris.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirevik.boris.R;

import java.util.Map;
import java.util.Set;

public class Utils extends FragmentActivity {
    /**
     * Context given to the constructor; every preference, Intent and dialog-button action in this
     * class goes through it.
     */
    Context ctx;
    /**
     * Name of the preferences file, also used as the log tag in showToast.
     */
    public static final String MyPREFERENCES = "Battery";
    public static final String APP_KEY = "";
    public static SharedPreferences preferences = new SharedPreferences() {
        @Override
        public Map<String, ?> getAll() {
            return null;
        }

        @Override
        @Nullable
        public String getString(String key, @Nullable String defValue) {
            return null;
        }

        @Override
        @Nullable
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            return null;
        }

        @Override
        public int getInt(String key, int defValue) {
            return 0;
        }

        @Override
        public long getLong(String key, long defValue) {
            return 0;
        }

        @Override
        public float getFloat(String key, float defValue) {
            return 0;
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return false;
        }

        @Override
        public boolean contains(String key) {
            return false;
        }

        @Override
        public Editor edit() {
            return null;
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

        }
    };
    private static Utils instance;

    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public static synchronized Utils getInstance(Context c) {
        if (instance == null)
            instance = new Utils(c);
        return instance;
    }

    public Utils(Context context) {
        this.ctx = context;
    }

    /**
     * Logs the message at debug level under the "Battery" tag, then shows it as a short toast.
     */
    public static void showToast(Activity context, String message) {
        Log.d(MyPREFERENCES, message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void Logutils(String tag, String msg) {
        Log.i(tag, msg);
    }



    /**
     * Returns false when the key has never been saved.
     */
    public boolean loadBoolean(String key) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                MyPREFERENCES, ctx.MODE_PRIVATE);

        return prefs.getBoolean(key, false);

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * loadBoolean right after sees the new value.
     */
    public void saveBoolean(String param, boolean paramvalue) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                MyPREFERENCES, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(param, paramvalue);
        editor.apply();

    }

    /**
     * When checkFlag is false, this shows the rate prompt: agreeing opens the store page and
     * stores "rated", and declining finishes the activity. When it is true, it shows a plain exit
     * confirmation. Both dialogs are non-cancelable, so a button must be pressed. The context
     * argument only builds the dialog, while the button actions use ctx.
     */
    public void materialDialogForExit(final Context context, Boolean checkFlag) {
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
                            // play_rate_url is a format string filled with the package name, so
                            // the link points at this app's own listing.
                            Intent i = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(ctx.getString(R.string.play_rate_url, ctx.getPackageName())));
                            ctx.startActivity(i);
                            // Goes through getInstance, so the flag is written through the
                            // singleton's context, which can differ from this object's ctx.
                            getInstance(ctx).saveBoolean("rated", true);

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        // Declining to rate closes the whole activity instead of just dismissing
                        // the dialog.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ((Activity) ctx).finish();
                        }
                    })

                    .build()

                    .show();

        } else {
            // Cancel has no callback here, so pressing it only dismisses the dialog and the
            // activity stays open.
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
                            ((Activity) ctx).finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Uses the stored ctx, which must be an Activity, as the dialog and Intent context. It writes
     * the same "rated" key as saveBoolean, but with commit(), which writes to disk before
     * returning.
     */
    public void Rate() {
        new MaterialDialog.Builder(ctx)
                .title(R.string.rate_title)
                .positiveText(R.string.rate_agree)
                .negativeText(R.string.rate_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Opens the same store listing as the rate prompt in
                        // materialDialogForExit.
                        Intent i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(ctx.getString(R.string.play_rate_url, ctx.getPackageName())));
                        ctx.startActivity(i);
                        SharedPreferences sharedpreferences = ctx.getSharedPreferences(
                                MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sharedpreferences.edit();
                        editor1.putBoolean("rated", true);
                        editor1.commit();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Sends the user to the home screen and finishes the activity.
                        // System.exit(0) then ends the whole process, not just this activity.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                        ((Activity) ctx).finish();
                        System.exit(0);
                    }
                })
                .show();
    }


}
