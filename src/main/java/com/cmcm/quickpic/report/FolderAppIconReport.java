/*
 * Sends the cmqp_app_img_path event for an album icon path and its package, at most once per 24
 * hours for each page and path. Both public entry points go through send. send rejects pages other
 * than 1 and 2, then reads the last send time from the default shared preferences under a key
 * built from page and path. When the interval has passed, it builds and reports a new instance and
 * then stores the current time. buildParams copies the five fields into the report map, turning
 * the booleans into 1 or 0.
 */
package com.cmcm.quickpic.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;

import java.util.concurrent.TimeUnit;

/**
 * 上报相册 icon 对应的应用包名与路径。
 * 同一 page+path 24小时内只上报一次。
 */
public class FolderAppIconReport extends BaseReport {

    /**
     * 24 hours, which is 86,400,000 ms.
     */
    private static final long interval = TimeUnit.HOURS.toMillis(24);
    private static final int[] validSources = {1, 2};

    private String path;
    private String apk;
    private boolean isMatch;
    private boolean isInstalled;
    private byte page;

    private FolderAppIconReport() {
        setEventName("cmqp_app_img_path");
    }

    public static void report(String iconPath, String cameraName, boolean isInstall, int sourcePage) {
        send(iconPath, cameraName, true,isInstall, sourcePage);
    }

    private static void send(String path, String apk, boolean isMatch,
                             boolean isInstalled, int page) {

        if (!isValidSource(page)) {
            LogUtils.logDebug(LogModule.alone, "InfocFolderAppIcon, not valid source " + page);
            return;
        }

        final Context applicationContext = QuickApp.getContext();

        final String key = buildPrefKey(path, page);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                applicationContext);
        // -1 marks a key that was never written; the difference from now is then far above the
        // interval, so the first report goes through.
        long lastTime = preferences.getLong(key, -1L);
        long currentTime = System.currentTimeMillis();
        // Because the absolute value is used, a stored time up to 24 hours in the future, as after
        // the clock is set back, also suppresses the report.
        long absT = Math.abs(currentTime - lastTime);
        if (absT < interval) {
            LogUtils.logDebug(LogModule.alone, "InfocFolderAppIcon within interval, " + absT);
            return;
        }

        FolderAppIconReport report = new FolderAppIconReport();
        report.path = path;
        report.apk = apk;
        report.isMatch = isMatch;
        report.isInstalled = isInstalled;
        // page can only be 1 or 2 here, so the byte cast keeps its value.
        report.page = (byte) page;

        report.report();

        // The time is written only after report() returns; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putLong(key, System.currentTimeMillis())
                .commit();
    }

    private static boolean isValidSource(int page) {
        boolean ret = false;
        for (int item : validSources) {
            if (item == page) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static void reportForSource(String camera, int sourcePage) {
        // apk does not hold a package name here: it carries "version=" plus the AppIconLoader
        // cache size, for example "version=12", with is_match and is_install both 0.
        send(camera, "version=" + String.valueOf(AppIconLoader.getInstance().getCacheSize()), false, false, sourcePage);
    }

    private static String buildPrefKey(String icon, int sourcePage) {
        // With page 1 and path /DCIM/a this yields report.InfocFolderAppIcon.lastTime_1_/DCIM/a.
        return String.format("report.InfocFolderAppIcon.lastTime_%d_%s", sourcePage, icon);
    }

    @Override
    protected void buildParams() {
        put("apk", apk);
        put("path", path);
        put("is_match", isMatch ? 1 : 0);
        put("is_install", isInstalled ? 1 : 0);
        put("page", page);
    }

    @Override
    public void report() {
        super.report();
    }
}
