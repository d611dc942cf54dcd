package com.jalmebex.cache;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.BitmapRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The cover thumbnails of the gallery's folders: the thumbnail of a folder's first entry, kept by
 * folder path until the folder is invalidated. GalleryList invalidates a folder whose first
 * entries changed.
 */
public class FolderCache {
    private final HashMap covers = new HashMap();

    private static String key(FolderList folder) {
        return folder.getPath().toLowerCase(Locale.US);
    }

    /**
     * The folder's cover, still owned by the cache; made from its first entry when not cached (on
     * the calling thread). Null for a folder without entries or when decoding fails.
     */
    public BitmapRef load(FolderList folder) {
        synchronized (this) {
            BitmapRef cover = (BitmapRef) covers.get(key(folder));
            if (cover != null) {
                return cover;
            }
        }
        FileEntry first = folder.entryAt(0);
        if (first == null) {
            return null;
        }
        final BitmapRef[] result = new BitmapRef[1];
        new ThumbnailTask(QuickApp.thumbnailLoader, first, false, new ThumbnailCallback() {
            @Override
            public void onThumbnail(Object key, BitmapRef bitmap) {
                result[0] = (BitmapRef) bitmap.acquire();
            }
        }).run();
        if (result[0] == null) {
            return null;
        }
        BitmapRef old;
        synchronized (this) {
            old = (BitmapRef) covers.get(key(folder));
            if (old == null) {
                covers.put(key(folder), result[0]);
            }
        }
        if (old != null) {
            result[0].release();
            return old;
        }
        return result[0];
    }

    /**
     * Drops the folder's cover, so the next load makes it again.
     */
    public void invalidate(FolderList folder) {
        if (folder == null) {
            return;
        }
        BitmapRef old;
        synchronized (this) {
            old = (BitmapRef) covers.remove(key(folder));
        }
        if (old != null) {
            old.release();
        }
    }

    /**
     * Drops every cover, so all are made again.
     */
    public void reload() {
        ArrayList dropped;
        synchronized (this) {
            dropped = new ArrayList(covers.values());
            covers.clear();
        }
        for (int i = 0; i < dropped.size(); i++) {
            ((BitmapRef) dropped.get(i)).release();
        }
    }
}
