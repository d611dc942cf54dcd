/*
 * Answers whether a service class appears in ActivityManager's running-service list, optionally
 * requiring it to be started and to have bound clients. It also holds the application Context that
 * the controllers use to send intents.
 */
package com.cmcm.cloud.engine;

import android.app.ActivityManager;
import android.content.Context;

import com.cmcm.cloud.common.context.AppContext;

import java.util.List;

public class ServiceChecker {
    /**
     * Read once when the class loads, so AppContext must already hold the context by the first use
     * of ServiceChecker.
     */
    public static final Context appContext = AppContext.getContext();

    public static boolean isServiceRunning(String clsName) {
        return checkServiceRunning(clsName, true, false);
    }

    // Optionally requires the service to be started and/or to have bound clients.
    static boolean checkServiceRunning(String clsName, boolean checkStarted, boolean checkClientCount) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List runningServices = null;
        try {
            // Integer.MAX_VALUE asks for the whole list; any exception leaves it null, which is
            // reported as not running.
            runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        } catch (Exception ignored) {
        }
        if (runningServices == null || runningServices.size() <= 0) {
            return false;
        }
        int sz = runningServices.size();
        for (int i = 0; i < sz; i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) runningServices.get(i);
            // Example: with checkStarted true, a service whose started flag is false is skipped
            // even if its class name matches.
            if ((!checkStarted || runningServiceInfo.started) && (!checkClientCount || runningServiceInfo.clientCount > 0)) {
                if (runningServiceInfo.service.getClassName().equals(clsName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
