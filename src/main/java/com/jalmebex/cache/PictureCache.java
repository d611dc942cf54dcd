package com.jalmebex.cache;

import android.content.Context;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.jalmebex.core.image.RegionPicture;
import com.jalmebex.util.BallBitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The viewer's pictures: the last few decoded ones by uri, and the loads that make them, run one
 * at a time in the background. Levels 1 and 2 decode to the screen size, level 3 to the full size
 * (large pictures as a RegionPicture).
 */
public class PictureCache {
    /** What of the handler message a finished load sends. */
    public static final int MSG_LOADED = 3000;

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PARTIAL = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 4;

    private final ContentResolver resolver;
    private final int screenSize;
    private final int capacity;
    private final LinkedHashMap entries = new LinkedHashMap(8, 0.75f, true);
    private final ArrayList pending = new ArrayList();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PictureCache(Context context, int capacity) {
        this.resolver = context.getContentResolver();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        this.capacity = capacity;
    }

    /**
     * True for the states in which nothing more is to be loaded.
     */
    public static boolean isLoaded(int state) {
        return state >= STATE_COMPLETE;
    }

    /**
     * A share of the cached picture (to be released), or null.
     */
    public synchronized BallBitmap get(Uri uri) {
        BallBitmap bitmap = (BallBitmap) entries.get(uri);
        return bitmap != null ? (BallBitmap) bitmap.acquire() : null;
    }

    public synchronized boolean contains(Uri uri) {
        return entries.containsKey(uri);
    }

    /**
     * Keeps a share of bitmap under its uri, unless a better one (higher level, not failed) is
     * already there. Past capacity the least recently used picture is dropped.
     */
    public synchronized void put(BallBitmap bitmap) {
        if (bitmap == null || bitmap.getUri() == null) {
            return;
        }
        BallBitmap old = (BallBitmap) entries.get(bitmap.getUri());
        if (old == bitmap) {
            return;
        }
        if (old != null && !old.isFailed() && old.getLevel() > bitmap.getLevel()) {
            return;
        }
        entries.put(bitmap.getUri(), bitmap.acquire());
        if (old != null) {
            old.release();
        }
        Iterator it = entries.entrySet().iterator();
        while (entries.size() > capacity && it.hasNext()) {
            BallBitmap eldest = (BallBitmap) ((Map.Entry) it.next()).getValue();
            it.remove();
            eldest.release();
        }
    }

    /**
     * Drops the picture of uri; with cancelLoads its pending loads are cancelled too.
     */
    public void remove(Uri uri, boolean cancelLoads) {
        BallBitmap old;
        synchronized (this) {
            old = (BallBitmap) entries.remove(uri);
        }
        if (old != null) {
            old.release();
        }
        if (cancelLoads) {
            for (Iterator it = snapshotPending().iterator(); it.hasNext();) {
                LoadTask task = (LoadTask) it.next();
                if (task.isFor(uri)) {
                    task.cancel(false);
                }
            }
        }
    }

    /**
     * Starts loading uri at level; the result goes to h (see LoadTask).
     */
    public LoadTask load(Uri uri, char type, int level, Handler h) {
        LoadTask task = new LoadTask(this, uri, type, level, h);
        synchronized (pending) {
            pending.add(task);
        }
        task.future = executor.submit(task);
        return task;
    }

    /**
     * Drops every cached picture and cancels the loads not yet delivered.
     */
    public void clear() {
        ArrayList dropped;
        synchronized (this) {
            dropped = new ArrayList(entries.values());
            entries.clear();
        }
        for (int i = 0; i < dropped.size(); i++) {
            ((BallBitmap) dropped.get(i)).release();
        }
        cancelPending();
    }

    /**
     * Cancels every load not yet delivered.
     */
    public void cancelPending() {
        for (Iterator it = snapshotPending().iterator(); it.hasNext();) {
            ((LoadTask) it.next()).cancel(false);
        }
    }

    public int getState(Uri uri) {
        synchronized (this) {
            BallBitmap bitmap = (BallBitmap) entries.get(uri);
            if (bitmap != null) {
                if (bitmap.isFailed()) {
                    return STATE_FAILED;
                }
                return bitmap.isComplete() ? STATE_COMPLETE : STATE_PARTIAL;
            }
        }
        for (Iterator it = snapshotPending().iterator(); it.hasNext();) {
            if (((LoadTask) it.next()).isFor(uri)) {
                return STATE_LOADING;
            }
        }
        return STATE_NONE;
    }

    private ArrayList snapshotPending() {
        synchronized (pending) {
            return new ArrayList(pending);
        }
    }

    void onTaskEnded(LoadTask task) {
        synchronized (pending) {
            pending.remove(task);
        }
    }

    /**
     * Runs on the load thread. A level 3 picture larger than twice the screen on its longer side
     * is opened for region decoding; when that is not possible it is decoded at that size.
     */
    BallBitmap decode(Uri uri, char type, int level) {
        if (level >= 3) {
            android.graphics.BitmapFactory.Options bounds = BallBitmap.readBounds(resolver, uri);
            if (bounds != null && Math.max(bounds.outWidth, bounds.outHeight) > 2 * screenSize) {
                RegionPicture region = RegionPicture.open(resolver, uri, type, screenSize);
                if (region != null) {
                    return region;
                }
                return BallBitmap.decode(resolver, uri, type, 2 * screenSize, level);
            }
            return BallBitmap.decode(resolver, uri, type, 0, level);
        }
        return BallBitmap.decode(resolver, uri, type, screenSize, level);
    }
}
