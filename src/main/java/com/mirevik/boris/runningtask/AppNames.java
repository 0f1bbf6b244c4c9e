package com.mirevik.boris.runningtask;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Display names of installed packages.
 */
public class AppNames {

    private AppNames() {
    }

    /**
     * The app's label as the launcher shows it. Falls back to the package name when the package
     * has no application info or its label is empty.
     */
    public static String getLabel(PackageManager pm, PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            CharSequence label = applicationInfo.loadLabel(pm);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        }
        return packageInfo.packageName;
    }
}
