/*
 * Frees memory by killing other apps' running packages through ActivityManager, sparing camera
 * packages and a small name whitelist. The lazily created singleton sets up the whitelist, the
 * ActivityManager and a helper that lists running processes through a stub client. killProcesses
 * either kills every listed package or only those whose process uses more total PSS than a given
 * limit. In both cases it then logs the change in available memory in megabytes.
 */
package com.jalmebex.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.floating.watcher.AppFilter;
import com.jalmebex.memory.MemoryInfoReader;
import com.alterel.activitymanagerhelper.ActivityManagerHelper;
import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.rtstub.StubClient;

import java.util.ArrayList;
import java.util.List;

public class AppProcessKiller {

    /**
     * Created on the first getInstance call. The static activityManager and processHelper below
     * are set only by the constructor, so every instance method relies on getInstance having run.
     */
    private static AppProcessKiller instance;
    private static ActivityManager activityManager;
    /**
     * Read once when the class loads, so QuickApp's context must already exist by then.
     */
    private static Context appContext = QuickApp.getContext();
    /**
     * Lowercase substrings: a package whose lowercased name contains any entry is spared, so
     * "launch" covers every package with that text anywhere in its name.
     */
    private List whitelist = new ArrayList();

    private static ActivityManagerHelper processHelper;

    private AppProcessKiller() {
        initWhitelist();
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        processHelper = new ActivityManagerHelper();
        processHelper.setStub(StubClient.getInstance());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AppProcessKiller getInstance() {
        if (instance == null) {
            instance = new AppProcessKiller();
        }
        return instance;
    }

    /**
     * A SecurityException from restartPackage is logged and swallowed, and a NullPointerException
     * is ignored, so one failing package does not stop the loop in killProcesses.
     */
    private void killPackage(String packName) {
        if (isKillable(packName)) {
            try {
                activityManager.restartPackage(packName);
            } catch (SecurityException e) {
                LogUtils.logWarn(LogModule.alone,
                        "restartPackageUtils," + LogUtils.formatException(e));
            } catch (NullPointerException ignored) {

            }
        }
    }

    private long getAvailableMemory() {
        return MemoryInfoReader.readMemoryInfo(appContext).availMem;
    }

    /**
     * Null or empty names are never killed. Camera packages must match the whole lowercased name,
     * while whitelist entries only need to occur inside it, e.g. com.cmcm.foo is spared by the
     * com.cmcm entry.
     */
    private boolean isKillable(String pName) {
        if (TextUtils.isEmpty(pName))
            return false;
        if (AppFilter.cameraPackages.contains(pName.toLowerCase()))
            return false;
        for (Object whiteName : whitelist) {
            if (pName.toLowerCase().contains((String) whiteName))
                return false;
        }
        return true;
    }

    private List getRunningProcesses() {
        return processHelper.getRunningProcesses(appContext);
    }

    private void initWhitelist() {
        whitelist.add("com.jalmebex.picfolder");
        whitelist.add("launch");
        whitelist.add("com.miui.mihome");
        whitelist.add("com.miui.mihome2");
        whitelist.add("com.cmcm");
        whitelist.add("com.alterel.mguard");
    }

    /**
     * maxMemory is compared with getTotalPss, which Android reports in kilobytes; zero or negative
     * means kill every listed package. Returns early without a freed-memory log when no processes
     * are listed.
     */
    public void killProcesses(long maxMemory) {
        LogUtils.logInfo(LogModule.alone, "kill begin");
        long beforeMemory = getAvailableMemory();
        List list = getRunningProcesses();
        if(list == null || list.isEmpty()) {
            return;
        }
        if (maxMemory <= 0) {
            for (int i = 0; i < list.size(); i++) {
                killPackage(((RunningAppProcessInfo) list.get(i)).packageName);
            }
            // Available memory is in bytes and is divided twice by 1024 with integer division, so
            // 3.5 MB freed logs as 3M.
            LogUtils.logInfo(LogModule.alone, "free the memory  " + (getAvailableMemory() - beforeMemory) / 1024L / 1024L + "M");
        } else {
            // getProcessMemoryInfo returns results in the same order as the pids passed in, which
            // lets index i below map back to the same list entry.
            int[] pids = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                pids[i] = ((RunningAppProcessInfo) list.get(i)).pid;
            }
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
            if (memoryInfos == null || memoryInfos.length == 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // Example: with maxMemory 51200, a process at 60000 KB of PSS is killed and one at
                // 40000 KB is left running.
                long appPss = memoryInfos[i].getTotalPss();
                if (appPss > maxMemory) {
                    killPackage(((RunningAppProcessInfo) list.get(i)).packageName);
                }
            }
            LogUtils.logInfo(LogModule.alone, "free the memory  " + (getAvailableMemory() - beforeMemory) / 1024L / 1024L + "M");
        }
    }
}
