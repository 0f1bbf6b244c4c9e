package com.mirevik.boris;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The manifest's application. It keeps the one analytics Tracker of the app, which screens get
 * through the static getDefaultTracker().
 */
public class BatteryApplication extends Application {

    // Placeholder property id; the analytics library here is a stand-in that sends nothing.
    private static final String TRACKING_ID = "UA-00000000-0";

    private static BatteryApplication instance;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The app's Tracker, made on first use. */
    public static synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(instance).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
