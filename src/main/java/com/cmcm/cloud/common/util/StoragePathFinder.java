package com.cmcm.cloud.common.util;

import android.content.Context;
import android.os.Environment;

import com.cmcm.cloud.common.context.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the roots of the mounted storage volumes (e.g. "/storage/emulated/0" and an SD card such
 * as "/storage/1234-5678") from the app's external files directories, primary volume first.
 */
public class StoragePathFinder {

    /**
     * Every mounted volume root; empty when none is mounted or AppContext is not set.
     */
    public List<String> getStoragePaths() {
        List<String> paths = new ArrayList<String>();
        for (File dir : getVolumeDirs()) {
            paths.add(toRoot(dir));
        }
        return paths;
    }

    public List<String> findPaths() {
        return getStoragePaths();
    }

    /**
     * The roots of removable volumes, such as SD cards.
     */
    public List<String> getExternalDirs() {
        List<String> paths = new ArrayList<String>();
        for (File dir : getVolumeDirs()) {
            if (Environment.isExternalStorageRemovable(dir)) {
                paths.add(toRoot(dir));
            }
        }
        return paths;
    }

    /**
     * The roots of volumes built into the device.
     */
    public List<String> getInternalDirs() {
        List<String> paths = new ArrayList<String>();
        for (File dir : getVolumeDirs()) {
            if (!Environment.isExternalStorageRemovable(dir)) {
                paths.add(toRoot(dir));
            }
        }
        return paths;
    }

    // The app's files directory on each mounted volume; unmounted volumes give null and are left
    // out.
    private List<File> getVolumeDirs() {
        List<File> dirs = new ArrayList<File>();
        Context context = AppContext.getContext();
        if (context == null) {
            return dirs;
        }
        File[] files = context.getExternalFilesDirs(null);
        if (files != null) {
            for (File dir : files) {
                if (dir != null) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }

    // "/storage/emulated/0/Android/data/<package>/files" gives "/storage/emulated/0".
    private static String toRoot(File dir) {
        String path = dir.getPath();
        int index = path.indexOf("/Android/data/");
        return index > 0 ? path.substring(0, index) : path;
    }
}
