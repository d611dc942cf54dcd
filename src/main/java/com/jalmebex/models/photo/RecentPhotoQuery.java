/*
 * Finds recent photos in two ways. loadRecentItems scans the folders already held in
 * QuickApp.gallery and keeps entries younger than an age bound. loadRecentSequence queries the
 * media store with a selection that leaves out ignored paths, takes the first usable row, and
 * follows it with same-folder rows close in time. buildSelection, readItem, findFirstValid and
 * isBurstSibling serve that query path.
 */
package com.jalmebex.models.photo;

import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.ExcludedPaths;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.jni.JniUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.push.util.BackgroundThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentPhotoQuery {

    /**
     * Matched anywhere in the media file path, after toLikeClause wraps each entry in %.
     */
    public static String[] excludedPaths;

    /**
     * Each clause starts with " and ", so buildSelection must strip the first one to make a valid
     * expression.
     */
    private String exclusionClause() {
        final StringBuilder sb = new StringBuilder();
        sb.append(" and ").append("_data").append(" not like ").append("?");
        return sb.toString();
    }

    private String[] toStringArray(final List list) {
        final String[] array = new String[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String) list.get(i);
        }
        return array;
    }

    /** Builds the selection and its arguments that leave out all ignored paths. */
    private Pair buildSelection() {
        final ArrayList list = new ArrayList();
        final StringBuilder sb = new StringBuilder();
        // For two paths the text becomes "_data not like ? and _data not like ?" with arguments
        // "%a%" and "%b%", one placeholder per argument in the same order.
        final String[] paths = ExcludedPaths.paths;
        for (int i = 0, length = paths.length; i < length; ++i) {
            sb.append(this.exclusionClause());
            list.add(this.toLikeClause(paths[i]));
        }

        final String[] recentExcludedPaths = RecentPhotoQuery.excludedPaths;
        for (int j = 0, length = recentExcludedPaths.length; j < length; ++j) {
            sb.append(this.exclusionClause());
            list.add(this.toLikeClause(recentExcludedPaths[j]));
        }

        // getPaths(true) returns the user's own excluded folders, which are added after the
        // built-in lists.
        final ArrayList<String> userExcludedPaths = (ArrayList<String>) ExcludeStore.getInstance(QuickApp.getAppContext()).getPaths(true);
        for (int n = 0, size = userExcludedPaths.size(); n < size; ++n) {
            sb.append(this.exclusionClause());
            list.add(this.toLikeClause(userExcludedPaths.get(n)));
        }

        // drop the leading " and "
        sb.replace(0, " and ".length(), "");
        LogUtils.logDebug(LogModule.alone, "RecentPhotoData buildIgnorePath " + sb.toString());
        // If no paths exist, the replace clamps to the empty builder and the selection comes back
        // empty.
        return new Pair(sb.toString(), this.toStringArray(list));
    }

    /**
     * Works on the in-memory gallery, not the media store, so entries not yet loaded into a folder
     * are missed.
     */
    public List loadRecentItems(final long maxAgeSeconds) {
        final ArrayList list = new ArrayList();
        final int folderCount = QuickApp.gallery.size();
        try {
            for (int i = 0; i < folderCount; ++i) {
                final FolderList folder = QuickApp.gallery.getItem(i);
                if (folder != null) {
                    for (int j = 0; j < folder.entryCount(); ++j) {
                        final FileEntry entryAt = folder.entryAt(j);
                        if (this.isRecent(entryAt, maxAgeSeconds)) {
                            list.add(entryAt);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the scan but keeps the entries found so far; they are still sorted
            // and returned.
            e.printStackTrace();
        }
        FileUtils.sort(list, FolderList.typeComparator);
        return list;
    }

    /**
     * Reads column 0 as a millisecond date and column 1 as the file path, so it depends on that
     * column order in queryImages.
     */
    private FileEntry readItem(Cursor query) {
        long millis = query.getLong(0);
        String pathForFileUtil = query.getString(1);
        File file = new File(pathForFileUtil);
        // The millisecond value is converted to seconds and truncated to int; 1700000000123 ms
        // becomes 1700000000.
        FileEntry fileEntry = new FileEntry(file, 'I', (int) (millis / 1000));
        if (fileEntry.time <= 0) {
            // A missing or zero date falls back to the file time read natively from disk.
            fileEntry.time = fileEntry.timeSeconds = JniUtils.fuGetFileTime(fileEntry.getFullPath());
        }
        return fileEntry;
    }

    /**
     * Returns the newest photo, if it is younger than maxAge, together with the photos
     * taken in the same folder right before it, each at most maxGap seconds apart.
     */
    public List loadRecentSequence(final long maxAge, final long maxGap) {
        final ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            final Pair selection = this.buildSelection();
            cursor = QuickApp.mediaQuery.queryImages((String) selection.first, (String[]) selection.second);
            // The cursor is left on the returned row, so the loop below continues with the
            // following rows.
            FileEntry fileEntry = this.findFirstValid(cursor);
            if (fileEntry == null) {
                return Collections.EMPTY_LIST;
            }
            // With maxAge 60, a newest photo taken 100 seconds ago gives 100 > 60, and the method
            // returns an empty list.
            int tooOld = System.currentTimeMillis() / 1000l - fileEntry.time > maxAge ? 1 : 0;
            if (tooOld != 0) {
                return Collections.EMPTY_LIST;
            }
            list.add(fileEntry);
            // Each row is compared with the last accepted one, so a chain can span more than
            // maxGap in total. With maxGap 300, times 1000, 800 and 550 all join (gaps 200 and
            // 250), but 200 stops the chain (gap 350).
            while (cursor.moveToNext()) {
                FileEntry candidate = this.readItem(cursor);
                if (!this.isBurstSibling(fileEntry, candidate, maxGap)) {
                    break;
                }
                list.add(candidate);
                fileEntry = candidate;
            }
        } catch (final Exception exception) {
            // Any failure, including one in buildSelection, yields an empty list. The finally
            // block still closes the cursor on every path, including the early returns.
            exception.printStackTrace();
            return Collections.EMPTY_LIST;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private boolean isRecent(final FileEntry fileEntry, final long maxAge) {
        // A strict comparison, so an entry exactly maxAge seconds old does not count; a null entry
        // is never recent.
        return fileEntry != null && System.currentTimeMillis() / 1000l - fileEntry.time < maxAge;
    }

    private boolean isBurstSibling(final FileEntry fileEntry, final FileEntry candidate, final long maxGap) {
        // Folder paths are compared ignoring case. The time difference is not absolute, so a
        // candidate newer than fileEntry always passes the gap test.
        return fileEntry.dirPath.equalsIgnoreCase(candidate.dirPath) && fileEntry.time - candidate.time <= maxGap;
    }

    /**
     * Skips rows whose file has no gallery folder, whose folder reports isDirectoryCached(true),
     * or whose time lies in the future. It returns null for a null or empty cursor or when no row
     * qualifies.
     */
    private FileEntry findFirstValid(final Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final FileEntry item = this.readItem(cursor);
                final FolderList folder = QuickApp.gallery.findItemByUri(QuickApp.getInstance(), Uri.fromFile(new File(item.getFullPath())));
                if (folder != null && !folder.isDirectoryCached(true) && item.time <= System.currentTimeMillis() / 1000L) {
                    return item;
                }
            } while (cursor.moveToNext());
            return null;
        }
        return null;
    }

    public void loadRecentAsync(final RecentPhotosCallback recentPhotosCallback, final long maxAge) {
        BackgroundThread.post(new RecentPhotoLoader(this, maxAge, recentPhotosCallback));
    }

    /**
     * Wraps the path so LIKE matches it anywhere in _data.
     */
    private String toLikeClause(final String path) {
        return "%" + path + "%";
    }

    static {
        RecentPhotoQuery.excludedPaths = new String[]{"WhatsApp/", "Android/data/com.google.android.gms/files", "Android/data/com.facebook.katana/files/stickers"};
    }
}
