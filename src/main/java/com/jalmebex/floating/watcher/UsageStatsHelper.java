/*
 * Wraps UsageStatsManager and AppOpsManager for RecentTaskTracker: one call checks usage access,
 * the other finds the last app moved to the foreground in a time range. Both give the negative
 * answer below Lollipop, and the managers are fetched lazily from the application context captured
 * when the class loads.
 */
package com.jalmebex.floating.watcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;

@SuppressLint("NewApi")
public class UsageStatsHelper {

    private static UsageStatsManager usageStatsManager = null;
    private static AppOpsManager appOpsManager = null;

    private static Context context = QuickApp.getInstance();

    /**
     * Walks every event in [startTime, endTime] and keeps the last MOVE_TO_FOREGROUND, so with
     * events A then B the result is B; null when there is none or either name is null.
     */
    public static ComponentName queryForegroundComponent(long startTime, long endTime) {
        String packageName = null;
        String activityName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = getUsageStatsManager();
            if (usageStatsManager != null) {
                UsageEvents usageEvents = usageStatsManager.queryEvents(startTime, endTime);
                if (usageEvents != null) {
                    while (usageEvents.hasNextEvent()) {
                        // A fresh Event per iteration; getNextEvent fills the object passed in.
                        UsageEvents.Event event = new UsageEvents.Event();
                        usageEvents.getNextEvent(event);
                        if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            packageName = event.getPackageName();
                            activityName = event.getClassName();
                        }
                    }
                }
            }
        }

        if (packageName != null && activityName != null) {
            return new ComponentName(packageName, activityName);
        }
        return null;
    }

    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = getAppOpsManager();
            if (appOpsManager != null) {
                // Checks the op for this app's own uid and package.
                int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else if (mode == AppOpsManager.MODE_DEFAULT) {
                    if (PackageManager.PERMISSION_GRANTED == context.checkPermission(Manifest.permission.PACKAGE_USAGE_STATS, android.os.Process.myPid(), android.os.Process.myUid())) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Looked up once and cached; a null result is looked up again on the next call.
     */
    private static UsageStatsManager getUsageStatsManager() {
        if (usageStatsManager == null) {
            synchronized (UsageStatsHelper.class) {
                if (usageStatsManager == null) {
                    usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                }
            }
        }
        return usageStatsManager;
    }

    /**
     * Same lazy caching for the AppOps service.
     */
    private static AppOpsManager getAppOpsManager() {
        if (appOpsManager == null) {
            synchronized (UsageStatsHelper.class) {
                if (appOpsManager == null) {
                    appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                }
            }
        }
        return appOpsManager;
    }
}
