/*
 * Loads recent photos on a new thread for each request and maps folder paths to readable app
 * labels. The two async methods each start a task that queries the shared RecentPhotoQuery. The
 * folder task then calls groupPhotosByFolder, which collects distinct directories, rereads each
 * folder's full contents from the app gallery, sorts them and reports FolderInfo objects.
 * getAppLabel works apart from the loaders: it labels a folder named camera with the first
 * image-capture activity, and any other folder with the first installed package whose name
 * contains the folder name, falling back to the name itself.
 */
package com.jalmebex.models;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.models.photo.RecentPhotoQuery;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.util.file.FileUtils;
import com.cmcm.cloud.common.util.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分享相关
 * 1.加载最近的图片, 按文件夹分组
 * 2.查找文件夹对应的应用名
 */
public class PhotoShareModel {

    /**
     * Used only for package manager lookups in getAppLabel and findCameraApp, while grouping uses
     * the app's global instance.
     */
    private Context context;

    public PhotoShareModel(Context context) {
        this.context = context;
    }

    /**
     * Shared by every task this model starts, so concurrent loads call loadRecentItems on the same
     * instance from different threads.
     */
    RecentPhotoQuery cameraFolder = new RecentPhotoQuery();

    /**
     * Each call starts a fresh thread, with no queuing or cancellation, and the callback runs on
     * that thread rather than the caller's.
     */
    public void loadLatestAsync(LatestPhotoCallback call) {
        Thread thread = new Thread(new LoadLatestTask(this, call));
        thread.start();
    }

    public void loadFoldersAsync(FoldersCallback call) {
        Thread thread = new Thread(new LoadFoldersTask(this, call));
        thread.start();
    }

    /**
     * Runs on the folder task's thread. Each folder's contents come from the gallery lookup, not
     * from the recent list, so a folder lists all its entries and not only recent ones.
     * Directories the lookup misses, or that hold no entries, are dropped.
     */
    final void groupPhotosByFolder(ArrayList files, FoldersCallback call) {
        List folders = new ArrayList();
        List tables = new ArrayList();

        // Collects distinct directory paths in first-seen order; for example, photos in A, B, A
        // give [A, B].
        for (int i = 0; i < files.size(); i++) {
            FileEntry file = (FileEntry) files.get(i);
            String name = file.dirPath;
            if (!tables.contains(name)) {
                tables.add(name);
            }
        }

        for (int i = 0; i < tables.size(); i++) {
            String folderName = (String) tables.get(i);
            Uri uri = Uri.fromFile(new File(folderName));
            // The directory path is turned into a file Uri, which is the key used to find the
            // gallery's folder.
            FolderList folder = QuickApp.gallery.findItemByUri(QuickApp.getInstance(), uri);
            ArrayList entries = new ArrayList();
            if (folder != null) {
                for (int type = 0; type < folder.entryCount(); ++type) {
                    FileEntry t = folder.entryAt(type);
                    entries.add(t);
                }
            }

            if (entries.size() <= 0) {
                continue;
            }

            // Entries are sorted with the folder type comparator before they are stored.
            FileUtils.sort(entries, FolderList.typeComparator);

            FolderInfo info = new FolderInfo();
            info.photos = entries;
            info.folderPath = folderName;
            info.folderName = getFileName(folderName);
            folders.add(info);
        }

        // This is called even when no folder survives, and then it receives an empty list.
        call.onFoldersLoaded(folders);
    }

    private String getFileName(String folderName) {
        // 47 is the char code of '/', so this keeps the text after the last slash; for example,
        // /sdcard/DCIM/Camera gives Camera. A path with no slash comes back whole, because
        // lastIndexOf gives -1.
        return folderName.substring(folderName.lastIndexOf(47) + 1);
    }

    /**
     * Returns null for a null or empty path, and for a camera folder when no capture app is found;
     * every other path gets a non-null label.
     */
    public String getAppLabel(String folderName) {
        String label = null;
        if (!TextUtils.isEmpty(folderName)) {
            String fileName = getFileName(folderName);
            // The comparison ignores case, so Camera and CAMERA both take this branch.
            if ("camera".equalsIgnoreCase(fileName)) {
                ResolveInfo info = findCameraApp();
                if (info != null) {
                    label = info.loadLabel(context.getPackageManager()).toString();
                }
            } else {
                // The folder name is matched as a substring of package names, not of app labels.
                ApplicationInfo info = findApplicationInfo(fileName);
                if (info == null) {
                    //没有找到对应的app
                    label = fileName;
                } else if (TextUtils.isEmpty(info.loadLabel(context.getPackageManager()))) {
                    //没有app 名字
                    label = fileName;
                } else {
                    //找到app 名字
                    label = info.loadLabel(context.getPackageManager()).toString();
                }
            }
        }

        return label;
    }

    /**
     * Scans installed packages in the order the package manager returns them and returns the first
     * whose package name contains the label, with a case-sensitive match.
     */
    private ApplicationInfo findApplicationInfo(String label) {
        if (label != null) {
            List installedPackages = context.getPackageManager().getInstalledPackages(0);
            for (Object installedPackage : installedPackages) {
                PackageInfo packageInfo = (PackageInfo) installedPackage;
                if (packageInfo.packageName.contains(label)) {
                    return packageInfo.applicationInfo;
                }
            }
        }
        return null;
    }

    /**
     * Takes the first activity resolved for an image-capture intent, so with several camera apps
     * the result depends on the order the query returns.
     */
    private ResolveInfo findCameraApp() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List list = ActivityLauncher.queryActivities(context, intent, 0);
        if (!ListUtils.isEmpty(list)) {
            return (ResolveInfo) list.get(0);
        }
        return null;
    }
}
