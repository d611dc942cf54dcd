/*
 * Tells which of the app's processes is running, by comparing the process name with the package
 * name: an exact match is the UI process, and a "package:" prefix is a service process. The name
 * is looked up once and cached in a lazily created singleton, and all three mode queries give the
 * same answer as isServiceProcess. AppInfo holds the app's display label, falling back to the
 * package name.
 */
package com.jalmebex.PicFolder.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.AppEnvironment;

import java.util.List;

/**
 * Which of the app's processes this is. The UI runs in the process named after the package; the
 * cloud services run in the app's other processes ("package:name"), where the reports count as
 * the cloud/server side.
 */
public class PicFolderApp {

    /**
     * Created on the first call to getInstance; that method is synchronized, so only one instance
     * is created even if threads race.
     */
    private static PicFolderApp instance = null;

    private String processName = null;
    private AppInfo appInfo = null;

    public static synchronized PicFolderApp getInstance() {
        if (instance == null) {
            instance = new PicFolderApp();
        }
        return instance;
    }

    /**
     * The name of this process, found once: the running-process entry with this pid, else the
     * kernel's command line.
     */
    public synchronized String getProcessName() {
        // The result is cached once found; if both lookups give null, the next call tries again.
        if (processName == null) {
            Context context = AppContext.getContext();
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (processName == null) {
                processName = AppEnvironment.getProcessName();
            }
        }
        return processName;
    }

    public boolean isUiProcess() {
        String name = getProcessName();
        Context context = AppContext.getContext();
        // A null name or context gives false; for package "a.b", only the name "a.b" matches.
        return name != null && context != null && name.equals(context.getPackageName());
    }

    public boolean isServiceProcess() {
        String name = getProcessName();
        Context context = AppContext.getContext();
        // The colon is required, so "a.b:sync" counts for package "a.b", but "a.b" and "a.bc:x" do
        // not.
        return name != null && context != null && name.startsWith(context.getPackageName() + ":");
    }

    public boolean isCloudMode() {
        return isServiceProcess();
    }

    public boolean isServerMode() {
        return isServiceProcess();
    }

    public boolean isServer() {
        return isServiceProcess();
    }

    public synchronized AppInfo getAppInfo() {
        // Built once on first use from the shared AppContext.
        if (appInfo == null) {
            appInfo = new AppInfo(AppContext.getContext());
        }
        return appInfo;
    }

    /**
     * The app as the user sees it.
     */
    public static class AppInfo {
        private final String name;

        AppInfo(Context context) {
            String label = null;
            try {
                ApplicationInfo info = context.getApplicationInfo();
                CharSequence text = info.loadLabel(context.getPackageManager());
                label = text == null ? null : text.toString();
            } catch (Exception e) {
            }
            // If the label cannot be loaded the package name is used; with a null context the
            // lookup throws, the exception is caught, and the name ends up as the empty string.
            name = label != null ? label : (context != null ? context.getPackageName() : "");
        }

        public String getName() {
            return name;
        }
    }
}
