/*
 * Finds the foreground component for the watcher, choosing the method by API level. Below 21 it
 * takes the top activity from getRunningTasks; from 21 on it reads UsageStats events when usage
 * access is granted, otherwise the first running process name with an empty class. The last
 * component found is kept in static fields and reused by the usage path when no recent event
 * exists. Security, null-pointer and missing-field errors are logged and reported as null.
 */
package com.jalmebex.floating.watcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.List;

public class RecentTaskTracker {

    /**
     * Lazily created with double-checked locking; volatile lets other threads see the instance
     * only once it is fully built.
     */
    private static volatile RecentTaskTracker instance;

    /**
     * Updated by every non-null result of getCurrentComponent and by ensureForegroundInfo.
     */
    private static String lastPackage;
    private static String lastActivity;

    private ActivityManager activityManager;

    private RecentTaskTracker() {
        // Without the application instance activityManager stays null, and both ActivityManager
        // paths then return null.
        if (QuickApp.getInstance() != null) {
            try {
                activityManager = (ActivityManager) QuickApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            }catch (Exception e) {
                LogUtils.logWarn(LogModule.floatwin, "RecentlyProcessUtils," + LogUtils.formatException(e));
            }
        }
    }

    public static RecentTaskTracker getInstance(){
        if(instance == null) {
            synchronized(RecentTaskTracker.class){
                if(instance == null){
                    instance = new RecentTaskTracker();
                }
            }
        }
        return instance;
    }

    private ComponentName queryRunningTaskComponent() {
        ComponentName componentName = null;
        if (activityManager == null)
            return componentName;

        // Asks for one task, the most recent, whose topActivity is the foreground activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList == null || runningTaskInfoList.size() == 0) {
            return componentName;
        }

        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(0);
        if (taskInfo == null) {
            return null;
        }
        return taskInfo.topActivity;
    }

    private ComponentName queryUsageComponent() {
        ComponentName componentName = null;
        if (UsageStatsHelper.hasUsageAccess()) {
            long currentTime = System.currentTimeMillis();
            // Looks at the last second only; an app that came to the foreground earlier produces
            // no event here.
            componentName = UsageStatsHelper.queryForegroundComponent(currentTime - 1000L, currentTime);
            if (componentName == null) {
                // No recent event means no app moved to the foreground, so the cached last
                // component is reused.
                if (ensureForegroundInfo()) {
                    componentName = new ComponentName(lastPackage, lastActivity);
                }
            }
        } else if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 0
                    && runningAppProcessInfos.get(0) != null) {
                String currentRunningProcessName = runningAppProcessInfos.get(0).processName;
                // The first process name is used as the package, and the empty class name makes
                // AppFilter decide by package alone.
                componentName = new ComponentName(currentRunningProcessName, "");
            }
        }
        return componentName;
    }

    /**
     * 注意，这个方法有可能返回 false。
     */
    private static boolean ensureForegroundInfo() {
        // A cached package returns true at once; only a call before any successful lookup searches
        // backwards.
        if (lastPackage == null) {
            long currentTime = System.currentTimeMillis();
            int timeInterval = 1000;
            ComponentName componentName = null;
            // 最多向前查询 10 次，每次查询窗口加倍
            for (int i = 0; i < 10; ++i) {
                long queryTime = currentTime - timeInterval;
                componentName = UsageStatsHelper.queryForegroundComponent(queryTime, currentTime);
                if (componentName != null) {
                    break;
                }
                timeInterval = timeInterval << 1;
                currentTime = queryTime;
            }
            if (componentName != null) {
                lastPackage = componentName.getPackageName();
                lastActivity = componentName.getClassName();
                LogUtils.logInfo(LogModule.floatwin, "get foreground app info, timeInterval=" + timeInterval
                        + " mLastFgProcessName="
                        + lastPackage
                        + " mLastFgActivityName="
                        + lastActivity);
            } else {
                LogUtils.logWarn(LogModule.floatwin, "cannot get foreground app info until timeInterval=" + timeInterval);
                return false;
            }
        }
        return true;
    }

    public ComponentName getCurrentComponent() {
        ComponentName componentName = null;
        try {
            // The running-tasks path is used below API 21 (Lollipop).
            componentName = Build.VERSION.SDK_INT < 21 ? queryRunningTaskComponent() : queryUsageComponent();
        } catch (SecurityException e) {
            LogUtils.logWarn(LogModule.floatwin, "getRecentlyPackageName error," + LogUtils.formatException(e));
        } catch (NullPointerException e) {
            LogUtils.logWarn(LogModule.floatwin, "getRecentlyPackageName error," + LogUtils.formatException(e));
        } catch (NoSuchFieldError e) {
            LogUtils.logWarn(LogModule.floatwin, "getRecentlyPackageName error," + LogUtils.formatException(e));
        }

        // Caching here lets ensureForegroundInfo skip its search once any lookup has succeeded.
        if (componentName != null) {
            lastPackage = componentName.getPackageName();
            lastActivity = componentName.getClassName();
        } else {
            LogUtils.logWarn(LogModule.floatwin, "getRecentlyProcess componentName is null");
        }

        return componentName;
    }
}
