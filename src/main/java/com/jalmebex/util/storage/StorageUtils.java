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

    /**
     * A new file beside the source for an edited copy of it: "name_1.ext", "name_2.ext"... with
     * the source's extension. The context is not needed for this, and may be null.
     */
    public static File getExportFile(Context context, String sourcePath) {
        File source = new File(sourcePath);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File result;
        int i = 1;
        do {
            result = new File(source.getParentFile(), base + "_" + i + ext);
            i++;
        } while (result.exists());
        return result;
    }
}
