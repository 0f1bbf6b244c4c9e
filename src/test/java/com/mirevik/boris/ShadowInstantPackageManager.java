package com.mirevik.boris;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Answers getPackageSizeInfo at once on the calling thread, as a phone's binder does, with the
 * PackageStats registered through ShadowPackageManager.addPackage(PackageInfo, PackageStats).
 * The stock shadow posts the answer to the main looper, where a scan waiting on it never ends.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowInstantPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
        Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        PackageStats answer = stats.get(packageName);
        try {
            ((IPackageStatsObserver) observer).onGetStatsCompleted(answer, answer != null);
        } catch (android.os.RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
