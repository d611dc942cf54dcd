/*
 * Keeps two persisted directory lists, backup dirs and scan dirs, saved as JSON arrays in
 * TaskPrefs under two keys. Both lists are loaded once when the eager singleton is created. Each
 * path is stored with a trailing separator and without duplicates. Replacing the backup list
 * rewrites its key and then adds scan dirs built from the cloud pictures' parent paths under each
 * SD card root. getAllDirs caches the union of both lists, and each change clears the valid flag.
 * isInBackupDir and isInAnyDir match a file's direct parent against these lists, ignoring case.
 */
package com.cmcm.cloud.core.picture;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoBackupDirHelper {

    /**
     * Built while the class initializes, so the prefs are read on first use of the class.
     */
    private static AutoBackupDirHelper instance = new AutoBackupDirHelper();
    /**
     * Union of scan dirs and backup dirs. It is null until the first getAllDirs call and is
     * trusted only while allDirsCacheValid is true.
     */
    private List allDirsCache;

    private boolean allDirsCacheValid;

    private List<String> backupDirs;
    private List<String> scanDirs;

    private AutoBackupDirHelper() {

        // The empty default parses to an empty list, so a missing key gives no directories.
        backupDirs = parseJson(TaskPrefs.getInstance().getString(
                "com.cmcm.cloud.engine.AutoBackupDir.BackupList", ""));
        this.allDirsCacheValid = false;

        scanDirs = parseJson(TaskPrefs.getInstance().getString(
                "com.cmcm.cloud.engine.AutoBackupDir.ScanList", ""));
        this.allDirsCacheValid = false;
    }

    public static AutoBackupDirHelper getInstance() {
        return instance;
    }

    /**
     * Returns false only for a null or empty path. An existing path still returns true but is not
     * added again. For example, "/sdcard/DCIM" is stored as "/sdcard/DCIM/".
     */
    private boolean addNormalized(String path, List<String> buffer) {

        if (TextUtils.isEmpty(path)) {
            return false;
        } else {

            path = ensureTrailingSeparator(path);

            if (!buffer.contains(path)) {
                buffer.add(path);
            }
        }
        return true;
    }

    /**
     * Leaves actualPath untouched and returns false when both lists hold the same entries in any
     * order. Otherwise it clears actualPath in place and refills it with normalized copies of
     * samplePath.
     */
    private boolean replaceIfChanged(List<String> samplePath, List<String> actualPath) {
        if (sameElements(samplePath, actualPath)) {
            return false;
        } else {
            actualPath.clear();

            for (String path : samplePath) {
                addNormalized(path, actualPath);
            }

            return true;
        }
    }

    /**
     * Order is ignored: equal sizes and every first entry present in second.
     */
    private boolean sameElements(List<String> first, List<String> second) {

        final int firstSize = first.size();
        final int secondSize = second.size();
        if (firstSize == secondSize) {
            // removeAll drops every occurrence of a value. With duplicates, [a, a, b] against [a,
            // b, b] leaves nothing behind and counts as equal.
            final List<String> absent = new ArrayList<String>(first);
            absent.removeAll(second);
            return absent.size() == 0;
        }
        return false;
    }

    private String toJson(List<String> dirs) {

        JSONArray jn = new JSONArray();
        for (String dir : dirs) {

            jn.put(dir);
        }

        return jn.toString();
    }

    /**
     * On malformed JSON the error is logged and whatever entries were read before the failure are
     * returned. A bad array text gives an empty list.
     */
    private List<String> parseJson(final String json) {
        List<String> ret = new ArrayList<String>();
        if (!TextUtils.isEmpty(json)) {

            try {
                final JSONArray jn = new JSONArray(json);
                final int len = jn.length();
                for(int i = 0; i < len; i++) {
                    ret.add(jn.getString(i));
                }
            } catch (JSONException e) {
                LogUtils.logWarn(LogModule.scan,"AutoBackupDirHelper parseRawData "+ LogUtils.formatException(e));
            }
        }
        return ret;
    }

    /**
     * The path must be non-empty, since an empty string makes charAt(-1) throw. Callers test
     * isEmpty first.
     */
    private String ensureTrailingSeparator(final String path) {
        return path.charAt(path.length() - 1) != File.separatorChar ? path + File.separatorChar
                : path;
    }


    /**
     * Forms every root-plus-relative pair, so 2 roots and 3 parent paths give 6 entries. The
     * strings are joined as they are, with no separator added. Entries are appended to the
     * existing scan list, and ones already in the backup list are skipped by addScanDir.
     */
    private boolean resetCustomScanDirs() {
        // reset scan list because backup directory changed.
        Set< String > pathSet = CloudPictureDao.getInstance( AppContext.getContext()).getCloudParentPathSet();
        List<String> customScanDirs = new ArrayList<String>(pathSet.size());
        List< String > rootList = PictureUtil.listSdCardDirs();
        for (String rel : pathSet) {
            for (String root : rootList) {
                customScanDirs.add( root+rel );
            }
        }
        LogUtils.logDebug(LogModule.backup, "auto backup dir helper, reset custom scan dir. "+ customScanDirs);
        return addScanDirs(customScanDirs);
    }

    /**
     * A directory that is already a backup dir after normalization returns true without being
     * added. An empty path returns false. Otherwise the whole scan list is rewritten to prefs and
     * the cache is cleared, even when the path was already present.
     */
    public boolean addScanDir(String rawScanDir) {
        if (!TextUtils.isEmpty(rawScanDir)
                && backupDirs.contains(ensureTrailingSeparator(rawScanDir))) {
            return true;
        } else if (!addNormalized(rawScanDir, scanDirs)) {
            return false;
        }

        String json = toJson(scanDirs);
        TaskPrefs.getInstance().putString("com.cmcm.cloud.engine.AutoBackupDir.ScanList",
                json);

        this.allDirsCacheValid = false;

        return true;
    }

    /**
     * Each entry is added on its own, and the result is true whatever the individual calls
     * returned.
     */
    public boolean addScanDirs(List<String> dirs) {
        for (String dir : dirs) {
            addScanDir(dir);
        }
        return true;
    }

    /**
     * The input is normalized and deduplicated first, so ["/a", "/a/"] against a stored ["/a/"]
     * counts as unchanged and returns false without writing anything.
     */
    public boolean addBackupDirs(List<String> rawScanDirs) {
        ArrayList<String> rawScanList = new ArrayList<String>(rawScanDirs.size());
        for (String rawScanDir : rawScanDirs) {
            addNormalized(rawScanDir, rawScanList);
        }

        boolean changed = replaceIfChanged(rawScanList, backupDirs);
        if (changed) {
            String json = toJson(backupDirs);
            TaskPrefs.getInstance().putString("com.cmcm.cloud.engine.AutoBackupDir.BackupList",
                    json);
            this.allDirsCacheValid = false;

            // since backup dirs changed, reset the custom scan dirs.
            resetCustomScanDirs();
        }

        return changed;
    }

    public List<String> getBackupDirs() {
        // A copy is returned, so changes by the caller do not reach the stored list.
        return new ArrayList<String>(backupDirs);
    }

    public void clearAll() {
        // An empty string is read back by parseJson as an empty list.
        TaskPrefs.getInstance().putString("com.cmcm.cloud.engine.AutoBackupDir.BackupList", "");
        TaskPrefs.getInstance().putString("com.cmcm.cloud.engine.AutoBackupDir.ScanList", "");
        backupDirs.clear();
        scanDirs.clear();
        if (allDirsCache != null) {
            allDirsCache.clear();
        }
        this.allDirsCacheValid = false;
    }

    /**
     * Check whether a path is in auto backup directories
     */
    public boolean isInBackupDir(String rawPath) {
        // The parent keeps its trailing separator to match the stored form, so
        // "/sdcard/DCIM/a.jpg" checks "/sdcard/DCIM/". Only the direct parent is compared, so
        // files in "/sdcard/DCIM/x/" do not match "/sdcard/DCIM/". A path with no separator
        // returns false.
        final int last = rawPath.lastIndexOf(File.separatorChar);
        if (last >= 0) {
            final String parent = rawPath.substring(0, last + 1);

            for (final String dir : getBackupDirs()) {
                if (parent.equalsIgnoreCase(dir)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasAnyDir() {
        return getAllDirs().size() > 0;
    }

    /**
     * Get all auto backup directories
     */
    public List<String> getAllDirs() {
        // On a cache hit the cache list itself is returned. A copy is returned only when the cache
        // is rebuilt.
        if (this.allDirsCacheValid) {
            return this.allDirsCache;
        }

        if (this.allDirsCache == null) {

            this.allDirsCache = new ArrayList<String>(5);
        }
        this.allDirsCache.clear();

        // Scan dirs come first and backup dirs after them. A path in both lists appears once,
        // because addNormalized skips entries already present.
        for (final String dir : scanDirs) {
            addNormalized(dir, allDirsCache);
        }

        for (final String dir : backupDirs) {
            addNormalized(dir, allDirsCache);
        }

        this.allDirsCacheValid = true;
        return new ArrayList<String>(this.allDirsCache);
    }

    /**
     * Check whether a path is in auto backup directories
     */
    public boolean isInAnyDir(String rawPath) {
        // Same direct-parent, case-insensitive match as isInBackupDir, but against the union of
        // both lists.
        final int last = rawPath.lastIndexOf(File.separatorChar);
        if (last >= 0) {
            final String parent = rawPath.substring(0, last + 1);
            for (final String dir : getAllDirs()) {
                if (parent.equalsIgnoreCase(dir)) {
                    return true;
                }
            }
        }
        return false;
    }
}
