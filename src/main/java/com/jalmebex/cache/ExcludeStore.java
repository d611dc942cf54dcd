package com.jalmebex.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmebex.util.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders the user took out of the gallery (excluded, with everything below them) and the
 * folders the user added to it (included), kept in preferences.
 */
public class ExcludeStore {
    private static ExcludeStore instance;

    private final SharedPreferences prefs;

    private ExcludeStore(Context context) {
        prefs = context.getSharedPreferences("folder_paths", Context.MODE_PRIVATE);
    }

    public static synchronized ExcludeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ExcludeStore(context);
        }
        return instance;
    }

    private static String key(boolean exclude) {
        return exclude ? "excluded" : "included";
    }

    /**
     * A new list of the excluded (exclude true) or included folder paths.
     */
    public synchronized ArrayList getPaths(boolean exclude) {
        ArrayList paths = new ArrayList();
        String saved = prefs.getString(key(exclude), "");
        for (String path : saved.split("\n")) {
            if (path.length() > 0) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Replaces the excluded (exclude true) or included folder paths.
     */
    public synchronized void savePaths(List paths, boolean exclude) {
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            if (i > 0) {
                saved.append('\n');
            }
            saved.append((String) paths.get(i));
        }
        prefs.edit().putString(key(exclude), saved.toString()).apply();
    }

    /**
     * Excludes the folder, unless it is excluded already.
     */
    public synchronized void add(FolderList folder) {
        ArrayList paths = getPaths(true);
        if (!paths.contains(folder.getPath())) {
            paths.add(folder.getPath());
            savePaths(paths, true);
        }
    }

    /**
     * True for an excluded folder or one below an excluded folder.
     */
    public synchronized boolean isExcluded(String path) {
        ArrayList paths = getPaths(true);
        for (int i = 0; i < paths.size(); i++) {
            String excluded = (String) paths.get(i);
            if (excluded.equalsIgnoreCase(path) || FileUtils.isSubPath(excluded.toLowerCase(), path.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
