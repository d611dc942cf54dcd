/*
 * Classifies a folder path as either a built-in category or a folder owned by an app package, and
 * carries the resulting name, package and flags. fromPath first tries getTypeForPath, which
 * matches the external storage root, a fixed set of folder names and the camera directories. Only
 * when none of these match does fromDirectory look the path up in FolderMapDb and choose among the
 * mapped packages. Instances are built only by those two factories, and afterwards only the name
 * can change.
 */
package com.jalmebex.ui.backup.appicon;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.cloud.FileUtil;
import com.cmcm.cloud.common.util.PathUtils;
import com.cmcm.cloud.core.picture.PictureClassifier;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppInfo {
    /**
     * Folder-name lists that getTypeForPath compares case-insensitively against the name of the
     * path.
     */
    private static final String[] BLUETOOTH_NAMES = new String[]{"bluetooth"};
    private static final String[] DOWNLOAD_NAMES = new String[]{"download", "downloads"};
    private static final String[] PICTURE_NAMES = new String[]{"picture", "pictures"};
    private static final String[] SCREENSHOT_NAMES = new String[]{"screenshot", "screenshots"};
    private static final String[] VIDEO_NAMES = new String[]{"video", "videos"};
    private static final String[] WALLPAPER_NAMES = new String[]{"wallpaper", "wallpapers"};
    /**
     * True for category folders; these are also marked installed, and AppIconLoader checks this
     * flag before the installed one.
     */
    private boolean isCustom = false;
    private boolean isInstalled = false;
    private String mName = "";
    private String mPackageName = "";
    private AppType mType = AppType.Unknown;

    private AppInfo() {
    }

    /**
     * Returns null for a null path, or when neither a category nor any FolderMapDb mapping
     * applies. Category results use the keyword from typeToName as their package name.
     */
    public static AppInfo fromPath(String path) {
        if (path == null) {
            return null;
        }
        AppType typeForPath = getTypeForPath(path);
        if (typeForPath != null) {
            AppInfo appInfo = new AppInfo();
            appInfo.isCustom = true;
            appInfo.mType = typeForPath;
            appInfo.mName = PathUtils.getFileName(path);
            appInfo.mPackageName = typeToName(typeForPath);
            appInfo.isInstalled = true;
            return appInfo;
        }
        return fromDirectory(path);
    }

    /**
     * Gives the category keyword used as the package name of category folders; Unknown maps to "".
     */
    public static String typeToName(AppType appType) {
        switch (appType) {
            case SDCard:
                return "sdcard";
            case Camera:
                return "camera";
            case Picture:
                return "picture";
            case Video:
                return "video";
            case Download:
                return "download";
            case Screenshot:
                return "screenshot";
            case Bluetooth:
                return "bluetooth";
            case Wallpaper:
                return "wallpaper";
            default:
                return "";
        }
    }

    /**
     * Returns false for an empty value or an empty list; otherwise true when any entry equals
     * value ignoring case.
     */
    private static boolean containsIgnoreCase(String value, String[] names) {
        if (TextUtils.isEmpty(value) || names.length <= 0) {
            return false;
        }
        for (String name : names) {
            if (value.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first match wins: the storage root, then the
     * Download, Screenshot, Picture, Video, Bluetooth and Wallpaper names, then the camera
     * directories. For example a folder named "Screenshots" returns Screenshot before the camera
     * check runs. Returns null when nothing matches.
     */
    public static AppType getTypeForPath(String path) {
        AppType appType = null;
        if (FolderList.externalRoot.equalsIgnoreCase(path)) {
            return AppType.SDCard;
        }
        String folderName = PathUtils.getFileName(path);
        if (containsIgnoreCase(folderName, DOWNLOAD_NAMES)) {
            return AppType.Download;
        }
        if (containsIgnoreCase(folderName, SCREENSHOT_NAMES)) {
            return AppType.Screenshot;
        }
        if (containsIgnoreCase(folderName, PICTURE_NAMES)) {
            return AppType.Picture;
        }
        if (containsIgnoreCase(folderName, VIDEO_NAMES)) {
            return AppType.Video;
        }
        if (containsIgnoreCase(folderName, BLUETOOTH_NAMES)) {
            return AppType.Bluetooth;
        }
        if (containsIgnoreCase(folderName, WALLPAPER_NAMES)) {
            return AppType.Wallpaper;
        }
        if (isCameraPath(path)) {
            return AppType.Camera;
        }
        return appType;
    }

    private static boolean isCameraPath(String path) {
        // Compares the path relative to storage, with any leading separator removed, so camera
        // directory entries match whatever the storage root is.
        String relativePath = PathUtils.normalizePath(FileUtil.stripStoragePrefix(path));
        if (relativePath.length() > 0 && relativePath.charAt(0) == File.separatorChar) {
            relativePath = relativePath.substring(1);
        }
        for (String cameraDir : PictureClassifier.cameraDirs) {
            // cameraDirs end with a separator, which the normalized path has lost.
            if (PathUtils.normalizePath(cameraDir).equalsIgnoreCase(relativePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the stripped path has no mappings. Otherwise it walks all mappings and
     * keeps one best entry: an installed package beats an uninstalled one, and between two entries
     * in the same state the strictly longer folder wins. Entries that repeat the current best's
     * package are ignored. For example [("a", p1, not installed), ("a/b", p2, installed)] picks p2
     * with installed true.
     */
    private static AppInfo fromDirectory(String path) {
        String stripStoragePrefix = FileUtil.stripStoragePrefix(path);
        List queryFolderPackages = FolderMapDb.getInstance().queryFolderPackages(stripStoragePrefix);
        if (queryFolderPackages.size() <= 0) {
            return null;
        }
        FolderPackage folderPackage = (FolderPackage) queryFolderPackages.get(0);
        boolean isPackageInstalled = isPackageInstalled(folderPackage.packageName);
        Iterator it = queryFolderPackages.iterator();
        while (it.hasNext()) {
            FolderPackage candidate = (FolderPackage) it.next();
            if (!folderPackage.packageName.equals(candidate.packageName)) {
                if (isPackageInstalled(candidate.packageName)) {
                    // The candidate is installed, so it wins if the current best is not installed
                    // or if its folder is longer, and the flag becomes true.
                    if (!isPackageInstalled || candidate.folder.length() > folderPackage.folder.length()) {
                        isPackageInstalled = true;
                    } else {
                        candidate = folderPackage;
                    }
                } else if (isPackageInstalled || candidate.folder.length() <= folderPackage.folder.length()) {
                    candidate = folderPackage;
                }
            } else {
                candidate = folderPackage;
            }
            folderPackage = candidate;
        }
        LogUtils.logDebug(LogModule.alone, "AppIconLoader, getAppInfoFromDir, result[" + folderPackage.folder + ", " + folderPackage.packageName + "] installed " + isPackageInstalled);
        AppInfo appInfo = new AppInfo();
        appInfo.mPackageName = folderPackage.packageName;
        appInfo.mType = AppType.Unknown;
        appInfo.isInstalled = isPackageInstalled;
        appInfo.isCustom = false;
        // The display name starts as the folder's own name; AppIconLoader may replace it with the
        // app label.
        appInfo.mName = PathUtils.getFileName(path);
        return appInfo;
    }

    /**
     * True when the package manager knows the package; NameNotFoundException means false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            QuickApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isCustom() {
        return this.isCustom;
    }

    public AppType getType() {
        return this.mType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isInstalled() {
        return this.isInstalled;
    }

    public String getName() {
        return this.mName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    @Override
    public String toString() {
        return "AppInfo{mName='" + this.mName + '\'' + ", mPackageName='" + this.mPackageName + '\'' + ", mType=" + this.mType + ", mIsCustom=" + this.isCustom + ", mIsInstalled=" + this.isInstalled + '}';
    }
}
