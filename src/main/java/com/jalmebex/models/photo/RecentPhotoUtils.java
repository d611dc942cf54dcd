/*
 * Static helpers around the recent-photos view. They read the hide-button preference, lock and
 * unlock the gallery drawer, and wrap a list of entries in a FolderList. They also group entries
 * by calendar day and filter the recent subset that CacheUpdater stores. That subset is capped at
 * 100 and leaves out hidden path fragments.
 */
package com.jalmebex.models.photo;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.folder.ActivityBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RecentPhotoUtils {

    private static List hiddenPathFragments = new ArrayList();
    /**
     * Fixed at class initialisation, so fragments added to the list later are never checked by
     * isExcludedPath.
     */
    private static final int hiddenPathCount;

    static {
        // These fragments are matched against an entry's folder path in memory, unlike the SQL
        // patterns in RecentPhotoQuery.
        hiddenPathFragments.add("/WhatsApp");
        hiddenPathFragments.add("/Android/data/com.google.android.gms/files");
        hiddenPathFragments.add("/Android/data/com.facebook.katana/files/stickers");
        hiddenPathCount = hiddenPathFragments.size();
    }

    public static boolean isRecentButtonHidden(final Context context) {
        // The preference defaults to false, so the button shows until the user turns this setting
        // on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_recent_photos_btn", false);
    }

    public static void lockDrawer(final ActivityBase hostActivity) {
        // Lock mode 1 is DrawerLayout's locked-closed mode; unlockDrawer restores mode 0,
        // unlocked.
        if (hostActivity != null && hostActivity instanceof GalleryActivity && ((GalleryActivity) hostActivity).drawerLayout != null) {
            ((GalleryActivity) hostActivity).drawerLayout.setDrawerLockMode(1);
        }
    }

    /**
     * Returns null for a null list. An empty list gives a folder with an empty path; otherwise the
     * folder takes the first entry's directory, with access count 0.
     */
    public static FolderList createFolder(final List list) {
        FolderList folderList = null;
        if (list != null) {
            final FileEntry fileEntry;
            if (list.size() > 0) {
                fileEntry = (FileEntry) list.get(0);
            } else {
                fileEntry = null;
            }
            String dirPath;
            if (fileEntry != null) {
                dirPath = fileEntry.dirPath;
            } else {
                dirPath = "";
            }
            folderList = new FolderList(dirPath, 0);
            folderList.addAllList(list);
        }
        return folderList;
    }

    public static void unlockDrawer(final ActivityBase hostActivity) {
        if (hostActivity != null && hostActivity instanceof GalleryActivity && ((GalleryActivity) hostActivity).drawerLayout != null) {
            ((GalleryActivity) hostActivity).drawerLayout.setDrawerLockMode(0);
        }
    }

    /**
     * Only releases the drawer lock that lockDrawer set.
     */
    public static void unregister(final ActivityBase hostActivity) {
        unlockDrawer(hostActivity);
    }

    /** Empty paths count as excluded. */
    public static boolean isExcludedPath(final String path) {
        boolean result = true;
        if (!TextUtils.isEmpty(path)) {
            boolean found = false;
            for (int i = 0; i < hiddenPathCount; ++i) {
                final String fragment = (String) RecentPhotoUtils.hiddenPathFragments.get(i);
                // A substring test: "/sdcard/WhatsApp/Media" contains "/WhatsApp", so it is
                // excluded.
                if (fragment != null && path.indexOf(fragment) >= 0) {
                    found = true;
                    break;
                }
            }
            result = found;
        }
        return result;
    }

    /** Splits the entries into lists per day, keeping their order. */
    public static ArrayList groupByDate(final List list) {
        // A null or empty input returns null, not an empty list, which callers such as
        // GroupedPhotoList.getItems pass on.
        ArrayList<List<FileEntry>> arrayList = null;
        if (list != null && list.size() != 0) {
            // Days are keyed in the default time zone, so entries near midnight group by local
            // date.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            arrayList = new ArrayList<List<FileEntry>>();
            // The map keeps first-seen order of days, so groups follow input order. Entries from
            // one day that are not next to each other in the input still end up in the same group.
            final HashMap<String, ArrayList<FileEntry>> hashMap = new LinkedHashMap<String, ArrayList<FileEntry>>();
            for (int i = 0, size = list.size(); i < size; ++i) {
                final FileEntry fileEntry = (FileEntry) list.get(i);
                if (fileEntry != null) {
                    // Multiplying by a long literal turns the seconds into milliseconds without
                    // int overflow.
                    final String format = simpleDateFormat.format(fileEntry.time * 1000l);
                    ArrayList<FileEntry> value;
                    if (!hashMap.containsKey(format)) {
                        value = new ArrayList<FileEntry>();
                        hashMap.put(format, value);
                    }
                    value = hashMap.get(format);
                    value.add(fileEntry);
                }
            }
            for (final String key : hashMap.keySet()) {
                final List<FileEntry> dayEntries = hashMap.get(key);
                if (dayEntries != null) {
                    arrayList.add(dayEntries);
                }
            }
        }
        return arrayList;
    }

    /** Returns at most 100 entries younger than maxAge seconds outside the hidden paths. */
    public static ArrayList filterRecent(final List list, final long maxAge) {
        // A null input returns null, while an empty one returns an empty list.
        ArrayList<FileEntry> recent = null;
        if (list != null) {
            recent = new ArrayList<FileEntry>();
            for (int i = 0, size = list.size(); i < size; ++i) {
                final FileEntry fileEntry = (FileEntry) list.get(i);
                // Ages are compared strictly, and the hidden-fragment test uses the entry's folder
                // path, not the full file path.
                if (fileEntry != null && System.currentTimeMillis() / 1000L - fileEntry.time < maxAge && !isExcludedPath(fileEntry.dirPath)) {
                    recent.add(fileEntry);
                    // The scan stops at the 100th match, so later qualifying entries in the list
                    // are never examined.
                    if (recent.size() >= 100) {
                        return recent;
                    }
                }
            }
        }
        return recent;
    }
}
