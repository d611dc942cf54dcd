package com.cmcm.cloud.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alterel.activitymanagerhelper.procinfo.ProcStatus;
import com.cmcm.cloud.common.context.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * Facts about the running app: its package, process, and the directory it keeps its own files in.
 * The Context-free getters read the Context held by AppContext.
 */
public class AppEnvironment {

    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * The name of this process as the kernel reports it, e.g. "com.example:service"; null when it
     * cannot be read.
     */
    public static String getProcessName() {
        try {
            return ProcStatus.getCmdline("/proc/self/");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True while no Context is held, i.e. before the app has set AppContext up.
     */
    public static boolean isDisabled() {
        return AppContext.getContext() == null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's private files directory; null before AppContext is set or when there is none.
     */
    public static String getStorageRoot() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        File dir = context.getFilesDir();
        return dir == null ? null : dir.getPath();
    }
}
