/*
 * Queries the MediaStore for the newest images and returns one burst. A burst is the newest image
 * outside the excluded folders, if it was taken within the last minute, plus the images that
 * follow it from the same folder. Rows come newest first by DATE_TAKEN, and buildIgnoreFilter
 * supplies a selection that leaves out three sets of folder paths. findFirstValid picks the
 * starting row, and isDuplicate decides where the burst ends. Any failure yields an empty list.
 */
package com.jalmebex.albumwin;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.ExcludedPaths;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.jni.JniUtils;
import com.jalmebex.models.photo.RecentPhotoQuery;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentPhotoLoader {
    /**
     * Build the ignore filter statement to only retrieve items that are not in these folders.
     *
     * @return a pair of "statement" and "args"
     */
    private Pair buildIgnoreFilter() {
        List argList = new ArrayList();
        StringBuilder stmt = new StringBuilder();
        // Each excluded path adds one placeholder clause and one bound argument, which keeps the
        // statement and the argument array in step.
        for (String path : ExcludedPaths.paths) {
            stmt.append(notLikeClause());
            argList.add(toLikePattern(path));
        }

        for (String p : RecentPhotoQuery.excludedPaths) {
            stmt.append(notLikeClause());
            argList.add(toLikePattern(p));
        }
        for (String p : (ArrayList<String>) ExcludeStore.getInstance(QuickApp.getContext()).getPaths(true)) {
            stmt.append(notLikeClause());
            argList.add(toLikePattern(p));
        }

        // Every clause begins with " and ", so cutting the first five characters leaves, for two
        // paths, "_data not like ? and _data not like ?"; with no paths the selection is an empty
        // string.
        stmt.replace(0, " and ".length(), "");

        LogUtils.logDebug(LogModule.alone,
                "RecentPhotoData buildIgnorePath " + stmt.toString());

        return new Pair(stmt.toString(), toStringArray(argList));
    }

    /**
     * Column 0 is DATE_TAKEN in milliseconds and is stored as whole seconds; a time of zero or
     * less falls back to JniUtils.fuGetFileTime on the file path.
     */
    private FileEntry readPhoto(Cursor c) {
        long time = c.getLong(0);
        String path = c.getString(1);
        File file = new File(path);
        FileEntry entry = new FileEntry(file, 'I', (int) (time / 1000));
        if (entry.time <= 0) {
            entry.time = entry.timeSeconds = JniUtils.fuGetFileTime(entry.getFullPath());
        }
        return entry;
    }

    private List queryRecent(Context cr, long REFRESH_INTERVAL, long GROUP_INTERVAL) {
        Cursor c = null;
        try {
            Pair filter = buildIgnoreFilter();

            c = MediaStore.Images.Media.query(
                    cr.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA},
                    (String) filter.first,
                    (String[]) filter.second,
                    MediaStore.Images.Media.DATE_TAKEN + " desc");
            // The first row whose directory is not flagged by JniUtils.fuHasNoMedia starts the
            // burst; later rows are not checked this way.
            FileEntry current = findFirstValid(c);

            // Times are in seconds: with REFRESH_INTERVAL at 60, a newest photo taken 30 seconds
            // ago passes, while one taken 90 seconds ago returns the empty list.
            if (null == current
                    || System.currentTimeMillis() / 1000 - current.time > REFRESH_INTERVAL) {
                return Collections.EMPTY_LIST;
            }

            List photos = new ArrayList();
            photos.add(current);
            FileEntry last = null;

            // Each row is compared with the row just before it, not with the first. With a
            // 300-second interval, photos at 1000, 800 and 400 keep only the first two, because
            // 800 minus 400 is 400, and the loop stops at that first miss.
            while (c.moveToNext()) {
                last = current;
                current = readPhoto(c);
                if (isDuplicate(last, current, GROUP_INTERVAL)) {
                    photos.add(current);
                } else {
                    break;
                }
            }

            return photos;
        } catch (Exception e) {
            // Any failure, including one from the query, is printed and yields an empty list; the
            // finally block closes the cursor on every return path.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * A photo belongs to the burst if it is in the same folder, compared ignoring case, and was
     * taken no more than the interval before the previous photo.
     */
    private boolean isDuplicate(FileEntry last, FileEntry cur, long DUPLICATE_INTERVAL) {
        return last.dirPath.equalsIgnoreCase(cur.dirPath)
                && last.time - cur.time <= DUPLICATE_INTERVAL;
    }

    private String[] toStringArray(List list) {
        String[] res = new String[list.size()];
        for (int i = 0; i < res.length; ++i) {
            res[i] = (String) list.get(i);
        }
        return res;
    }

    private FileEntry findFirstValid(Cursor c) {
        if (null == c || !c.moveToFirst()) {
            return null;
        }
        FileEntry entry;

        do {
            entry = readPhoto(c);
            if (!JniUtils.fuHasNoMedia(entry.dirPath)) {
                return entry;
            }
        } while (c.moveToNext());
        return null;
    }

    /**
     * Load recent photos from mediastore.
     */
    public List loadRecent(Context cr) {
        // Allows 60 seconds for the age of the newest photo and 300 seconds for the gap between
        // neighbouring photos of a burst.
        return queryRecent(
                cr, 60, 5 * 60);
    }

    // the pattern is bound as a selection argument, so it carries no quotes
    private static String toLikePattern(String pattern) {
        // The % wildcards on both sides let a row match when its data path contains the excluded
        // path anywhere.
        return "%" + pattern + "%";
    }

    private static String notLikeClause() {
        StringBuilder builder = new StringBuilder();
        builder.append(" and ").append(MediaStore.Images.ImageColumns.DATA).append(" not like ").append("?");
        return builder.toString();
    }
}
