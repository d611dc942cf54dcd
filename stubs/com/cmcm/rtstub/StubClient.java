/*
 * Stands in for the maker's rtstub client (com.cmcm.rtstub.StubClient), a privileged helper that
 * lists the device's running processes for ActivityManagerHelper. No registry serves it. The
 * process list is host data: under Robolectric this stand-in reads it from ActivityManager's
 * running-process list, which a test sets through Robolectric's ShadowActivityManager.setProcesses.
 */
package com.cmcm.rtstub;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class StubClient {

    private static StubClient instance;

    public static synchronized StubClient getInstance() {
        if (instance == null) {
            instance = new StubClient();
        }
        return instance;
    }

    /**
     * The running processes (processName, pid, uid), or null when the list cannot be read.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }
}
