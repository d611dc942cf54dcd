package com.jalmebex.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Locale;

/**
 * What is known about a folder apart from its files: the mode flags chosen for it (see
 * FolderList.flags), kept in preferences by path, and its type by where it lies.
 */
public class FolderSettings {
    /**
     * Type of the folders a camera writes to (FolderList.kindCode 2).
     */
    public static final int TYPE_CAMERA = 2;

    private static FolderSettings instance;

    private final SharedPreferences prefs;

    private FolderSettings(Context context) {
        prefs = context.getSharedPreferences("folder_settings", Context.MODE_PRIVATE);
    }

    public static synchronized FolderSettings getInstance(Context context) {
        if (instance == null) {
            instance = new FolderSettings(context);
        }
        return instance;
    }

    private static String key(File folder) {
        return folder.getPath().toLowerCase(Locale.US);
    }

    /**
     * The flags saved for the folder, 0 when none were saved.
     */
    public int getFlags(FolderList folder) {
        return prefs.getInt(key(folder), 0);
    }

    /**
     * Saves the folder's flags; flags 0 (nothing chosen) drop the saved value.
     */
    public void saveFlags(FolderList folder) {
        SharedPreferences.Editor editor = prefs.edit();
        if (folder.flags != 0) {
            editor.putInt(key(folder), folder.flags);
        } else {
            editor.remove(key(folder));
        }
        editor.apply();
    }

    /**
     * TYPE_CAMERA for a folder right inside a DCIM folder (such as DCIM/Camera or DCIM/100ANDRO),
     * except hidden ones such as DCIM/.thumbnails; else 0.
     */
    public int getType(String path) {
        return isCameraFolder(path) ? TYPE_CAMERA : 0;
    }

    public boolean isCameraFolder(String path) {
        if (path == null) {
            return false;
        }
        File folder = new File(path);
        File parent = folder.getParentFile();
        return parent != null && "DCIM".equalsIgnoreCase(parent.getName()) && !folder.getName().startsWith(".");
    }
}
