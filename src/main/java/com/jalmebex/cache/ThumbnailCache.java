package com.jalmebex.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.cmcm.cloud.common.util.HashUtil;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.DecodeOptions;
import com.jalmebex.util.cache.BitmapCache;
import com.jalmebex.util.image.ImageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The thumbnails of files and folders. In memory it keeps the most recently used thumbnails, keyed
 * by FileEntry, CommonFile or FolderList; a cached value is shared, so a holder acquires its own
 * reference. On disk it keeps one decoded thumbnail per picture, valid while the picture's time
 * is unchanged; ThumbnailTask reads those with loadByPath / loadByUri and makes new ones with
 * decodeThumbnail.
 */
public class ThumbnailCache {
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Largest thumbnail size of the small kind (grid cells) and the large kind, in pixels.
     */
    public final int smallWidth;
    public final int smallHeight;
    public final int largeWidth;
    public final int largeHeight;
    /**
     * 1: thumbnails cover their size and are cropped, as the grid shows them; 0: they fit in it.
     */
    public final int scaleMode = 1;
    /**
     * How many thumbnails stay in memory, unless more are visible at once.
     */
    public final int maxSize;

    private int visibleCount = 0;
    private final LinkedHashMap items = new LinkedHashMap(64, 0.75f, true);

    public ThumbnailCache(int maxSize) {
        this.maxSize = maxSize;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Three cells across the narrow side of the screen.
        int side = Math.max(Math.min(metrics.widthPixels, metrics.heightPixels) / 3, 64);
        smallWidth = side;
        smallHeight = side;
        largeWidth = side * 2;
        largeHeight = side * 2;
    }

    /**
     * The cached thumbnail, still owned by the cache, or null.
     */
    public synchronized BitmapCache get(Object key) {
        return key != null ? (BitmapCache) items.get(key) : null;
    }

    public synchronized boolean contains(Object key) {
        return key != null && items.containsKey(key);
    }

    /**
     * Takes over the caller's reference to value. A thumbnail already cached for key is released.
     */
    public void put(Object key, BitmapCache value) {
        if (key == null || value == null) {
            return;
        }
        ArrayList dropped = new ArrayList();
        synchronized (this) {
            Object old = items.put(key, value);
            if (old != null && old != value) {
                dropped.add(old);
            }
            trim(dropped);
        }
        release(dropped);
    }

    public void remove(Object key) {
        BitmapCache old;
        synchronized (this) {
            old = (BitmapCache) items.remove(key);
        }
        if (old != null) {
            old.release();
        }
    }

    public void clear() {
        ArrayList dropped;
        synchronized (this) {
            dropped = new ArrayList(items.values());
            items.clear();
        }
        release(dropped);
    }

    /**
     * Empties the cache: the thumbnails in memory and those stored on disk.
     */
    public void clean() {
        clear();
        File[] stored = new File(QuickApp.getInstance().getCacheDir(), "thumbnails").listFiles();
        if (stored != null) {
            for (File file : stored) {
                file.delete();
            }
        }
    }

    /**
     * Marks the thumbnail of key as just used, so it is the last to be dropped.
     */
    public synchronized void preload(Object key) {
        if (key != null) {
            items.get(key);
        }
    }

    /**
     * The number of thumbnails on screen; the cache keeps at least that many.
     */
    public void setVisibleCount(int count) {
        ArrayList dropped = new ArrayList();
        synchronized (this) {
            visibleCount = count;
            trim(dropped);
        }
        release(dropped);
    }

    private void trim(ArrayList dropped) {
        int limit = Math.max(maxSize, visibleCount);
        Iterator iterator = items.entrySet().iterator();
        while (items.size() > limit && iterator.hasNext()) {
            dropped.add(((Map.Entry) iterator.next()).getValue());
            iterator.remove();
        }
    }

    private static void release(ArrayList dropped) {
        for (int i = 0; i < dropped.size(); i++) {
            ((BitmapCache) dropped.get(i)).release();
        }
    }

    /**
     * The stored thumbnail of the picture at path, if it was made while the picture had this time
     * (seconds); else null.
     */
    public BitmapRef loadByPath(String path, long time, DecodeOptions options) {
        return loadStored(path, time, options);
    }

    public BitmapRef loadByUri(Uri uri, long time, DecodeOptions options) {
        return uri != null ? loadStored(uri.toString(), time, options) : null;
    }

    private BitmapRef loadStored(String key, long time, DecodeOptions options) {
        File file = storedFile(key);
        if (file == null || !file.isFile() || file.lastModified() / 1000L != time) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        options.fromCache = true;
        return new BitmapRef(bitmap);
    }

    /**
     * Decodes a thumbnail of the image or video in source, scaled by scaleMode to dstWidth by
     * dstHeight, and stores it for the picture's time. Null when decoding fails or is cancelled.
     */
    public BitmapRef decodeThumbnail(ImageSource source, char kind, int dstWidth, int dstHeight, long time, DecodeOptions options) {
        Bitmap bitmap = null;
        try {
            if (kind == 'V') {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(source.getFileDescriptor());
                    bitmap = retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
            } else {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(source.getFileDescriptor(), null, options);
                options.inJustDecodeBounds = false;
                if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                options.sourceWidth = options.outWidth;
                int sampleSize = 1;
                // The largest power of two that keeps both sides at least the target size.
                while (options.outWidth / (sampleSize * 2) >= dstWidth && options.outHeight / (sampleSize * 2) >= dstHeight) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = BITMAP_CONFIG;
                bitmap = BitmapFactory.decodeFileDescriptor(source.getFileDescriptor(), null, options);
            }
        } catch (Throwable e) {
            bitmap = null;
        }
        if (bitmap == null || options.mCancel) {
            return null;
        }
        BitmapRef decoded = new BitmapRef(bitmap, bitmap.getWidth(), bitmap.getHeight());
        BitmapRef thumbnail = decoded.createScaled(dstWidth, dstHeight, scaleMode, BITMAP_CONFIG);
        if (thumbnail == null) {
            thumbnail = decoded;
        } else {
            decoded.release();
        }
        Uri uri = source.getUri();
        if (uri != null) {
            store("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(), time, thumbnail.getBitmap());
        }
        return thumbnail;
    }

    private void store(String key, long time, Bitmap bitmap) {
        File file = storedFile(key);
        if (file == null || bitmap == null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            out = null;
            // The stored thumbnail carries the picture's time, which loadStored checks.
            file.setLastModified(time * 1000L);
        } catch (Throwable e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                    // ignored
                }
            }
        }
    }

    /**
     * The picture at path now has the time (seconds), as when only its file time was corrected;
     * its stored thumbnail is kept valid for that time.
     */
    public void setModTime(String path, int time) {
        File file = storedFile(path);
        if (file != null && file.isFile()) {
            file.setLastModified(time * 1000L);
        }
    }

    /**
     * Drops the stored thumbnail of the picture at path.
     */
    public void removePath(String path) {
        File file = storedFile(path);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * The file that holds the stored thumbnail for key, named by the key's MD5.
     */
    private static File storedFile(String key) {
        try {
            return new File(new File(QuickApp.getInstance().getCacheDir(), "thumbnails"), HashUtil.computeHash(key));
        } catch (Exception e) {
            return null;
        }
    }
}
