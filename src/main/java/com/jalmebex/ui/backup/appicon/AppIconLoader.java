/*
 * Resolves a folder path to an icon and display name, and delivers them either directly or through
 * a background task. loadIcon asks AppInfo.fromPath to classify the folder. loadCategoryDrawable
 * then picks either a bundled category drawable or the installed app's own icon and label. Each
 * lookup is reported with its outcome. loadIconAsync wraps the same lookup in a LoadIconTask on
 * the ExecutorManager, and its callback later posts view updates through a Handler. The single
 * shared instance comes from getInstance.
 */
package com.jalmebex.ui.backup.appicon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExecutorManager;
import com.jalmebex.ui.cloud.FileUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.FolderAppIconReport;

import com.jalmebex.PicFolder.R;

public class AppIconLoader {
    private ExecutorManager executor = ExecutorManager.getInstance();
    /**
     * Handler bound to the main looper; IconViewCallback posts its view updates here so they run
     * on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    AppIconLoader() {
    }

    /**
     * Returns the icon for a classified folder and may rename appInfo as a side effect. Category
     * folders get a bundled drawable and a display name from applyAppName. Non-category folders
     * get the app's icon, and the app's label replaces the name only when it is non-empty. A
     * non-category folder whose package is not installed yields null.
     */
    private Drawable loadCategoryDrawable(AppInfo appInfo) {
        Drawable drawable = null;
        if (appInfo != null) {
            if (appInfo.isCustom()) {
                drawable = getCategoryIcon(appInfo.getType());
                applyAppName(appInfo, appInfo.getName());
            } else if (appInfo.isInstalled()) {
                Pair loadPackageIcon = loadPackageIcon(appInfo.getPackageName());
                if (loadPackageIcon != null && !TextUtils.isEmpty((CharSequence) loadPackageIcon.second)) {
                    appInfo.setName((String) loadPackageIcon.second);
                }
                drawable = loadPackageIcon != null ? (Drawable) loadPackageIcon.first : null;
            }
        }
        return drawable;
    }

    /**
     * Maps a category to its bundled drawable; SDCard and Picture share one image, and Unknown
     * matches no case and yields null.
     */
    private Drawable getCategoryIcon(AppType appType) {
        Drawable drawable = null;
        switch (appType) {
            case SDCard:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_picture);
                break;
            case Camera:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_camera);
                break;
            case Picture:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_picture);
                break;
            case Video:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_video);
                break;
            case Screenshot:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_screenshot);
                break;
            case Download:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_download);
                break;
            case Bluetooth:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_bluetooth);
                break;
            case Wallpaper:
                drawable = QuickApp.getInstance().getResources().getDrawable(R.drawable.recent_full_panel_list_item_iv_head_wallpaper);
                break;
        }
        return drawable;
    }

    /**
     * Classifies and loads the icon for folderPath on the calling thread and returns
     * Pair(drawable, AppInfo). When no drawable results, the pair is (null, null) even if an
     * AppInfo was found, so callers see a missing icon and missing info together. originSrc is
     * passed only to the reports.
     */
    Pair loadIcon(String folderPath, int originSrc) {
        LogUtils.logDebug(LogModule.alone, "AppIconLoader loadIcon " + folderPath);
        String stripStoragePrefix = FileUtil.stripStoragePrefix(folderPath);
        AppInfo fromPath = AppInfo.fromPath(folderPath);
        if (fromPath != null) {
            Drawable loadCategoryDrawable = loadCategoryDrawable(fromPath);
            if (loadCategoryDrawable != null) {
                FolderAppIconReport.report(stripStoragePrefix, fromPath.getPackageName(), true, originSrc);
                return new Pair(loadCategoryDrawable, fromPath);
            }
            FolderAppIconReport.report(stripStoragePrefix, fromPath.getPackageName(), false, originSrc);
        } else {
            FolderAppIconReport.reportForSource(stripStoragePrefix, originSrc);
        }
        return new Pair(null, null);
    }

    public static AppIconLoader getInstance() {
        return AppIconLoaderHolder.INSTANCE;
    }

    /**
     * Sets a localized name for SDCard, Camera and Screenshot; every other type keeps folderName.
     */
    private void applyAppName(AppInfo info, String folderName) {
        switch (info.getType()) {
            case SDCard:
                info.setName(QuickApp.getInstance().getString(R.string.cmcm_sdcard));
                return;
            case Camera:
                info.setName(QuickApp.getInstance().getString(R.string.camera));
                return;
            case Screenshot:
                info.setName(QuickApp.getInstance().getString(R.string.screenshots));
                return;
            default:
                info.setName(folderName);
                return;
        }
    }

    /**
     * Looks up an installed package's icon and label as Pair(Drawable, String), with the label
     * turned into "" when it is null. Returns null when the package manager is null or the package
     * is not found.
     */
    public static Pair loadPackageIcon(String packageName) {
        try {
            PackageManager packageManager = QuickApp.getInstance().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                Drawable icon = applicationInfo.loadIcon(packageManager);
                CharSequence loadLabel = applicationInfo.loadLabel(QuickApp.getInstance().getPackageManager());
                return new Pair(icon, loadLabel != null ? loadLabel.toString() : "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Pair loadIconWithDefaults(String folderPath) {
        return loadIcon(folderPath, 0);
    }

    /**
     * Runs the full lookup on the calling thread, including the package-manager and FolderMapDb
     * queries, and returns null whenever no icon could be loaded.
     */
    public AppInfo getAppInfo(String folderPath) {
        return (AppInfo) loadIconWithDefaults(folderPath).second;
    }

    /**
     * Starts an async load whose result is applied to imageView and textView through the given
     * Handler; with a null Handler nothing happens.
     */
    public void displayIcon(ImageView imageView, TextView textView, String folderPath, int primaryType, String fallbackTitle, Handler executor) {
        if (executor != null) {
            getInstance().loadIconAsync(folderPath, primaryType, new ImageLoadCallback(this, executor, imageView, textView, fallbackTitle));
        }
    }

    /**
     * An empty or null path calls back at once on the calling thread with null info and drawable;
     * otherwise the callback runs later from the LoadIconTask on a worker thread.
     */
    public void loadIconAsync(String folderPath, int originSrc, IconLoadCallback iconLoadCallback) {
        if (TextUtils.isEmpty(folderPath)) {
            iconLoadCallback.onIconLoaded(folderPath, null, null);
        } else {
            executor.submit(new LoadIconTask(this, folderPath, originSrc, iconLoadCallback));
        }
    }

    public void cancelPending() {
        executor.cancelAll();
    }

    public void clearCache() {
        FolderMapDb.getInstance().scheduleCloudCheck();
    }

    public int getCacheSize() {
        return FolderMapDb.getInstance().getLocalVersion();
    }
}
