package com.jalmebex.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: private data, cache and preferences directories, and the base
 * directory on shared storage for files the user sees.
 */
public class StorageUtils {

    /**
     * The app's private data directory, e.g. /data/data/&lt;package&gt;.
     */
    public static File getDataDir(Context context) {
        return new File(context.getApplicationInfo().dataDir);
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * The directory that holds the SharedPreferences XML files.
     */
    public static String getSharedPrefsDir(Context context) {
        return new File(getDataDir(context), "shared_prefs").getPath();
    }

    /**
     * The root of shared external storage, under which user-visible folders are made.
     */
    public static File getBaseDir() {
        return Environment.getExternalStorageDirectory();
    }
}
