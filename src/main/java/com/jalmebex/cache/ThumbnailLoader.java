/*
 * Schedules thumbnail decoding on a small thread pool and tracks the work in flight. submitLoad
 * and submitFileLoad register each task in pending under its file key, so repeat requests are
 * ignored until LoaderExecutor removes that key. A running ThumbnailTask adds itself to queue,
 * which cancelAll uses to stop decodes in progress. setPaused holds workers before they start a
 * task. Tasks borrow the pooled PlaybackIcon objects and share the paint to draw video overlays.
 */
package com.jalmebex.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Paint;

import com.jalmebex.bean.CommonFile;
import com.jalmebex.ui.icons.PlaybackIcon;
import com.jalmebex.util.concurrent.BoundedExecutor;
import com.jalmebex.util.pool.ObjectPool;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

public class ThumbnailLoader {

    private static final int threadCount;
    static {
        // Uses two core threads on multi-core devices and one otherwise; the pool may grow to two
        // more than that.
        threadCount = BoundedExecutor.CPU_COUNT > 1
                ? 2 : 1;
    }
    private final BoundedExecutor executor = new LoaderExecutor(this,
            threadCount, threadCount + 2, 512, 5);
    final ConcurrentHashMap pending = new ConcurrentHashMap(512);
    final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    final Paint paint;
    private final ObjectPool optionsPool = new ObjectPool(4);
    final ContentResolver resolver;
    private boolean paused = false;
    private final Object pauseLock = new Object();

    public ThumbnailLoader(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        executor.prestartCoreThread();
        paint.setColor(0xccffffff);
        resolver = context.getContentResolver();
    }

    protected PlaybackIcon obtainOptions() {
        PlaybackIcon options = null;
        synchronized(optionsPool) {
            options = (PlaybackIcon) optionsPool.acquire();
        }
        // An empty pool yields a fresh icon, so callers always get one and hand it back through
        // releaseOptions.
        if(null == options) {
            return new PlaybackIcon(0);
        } else {
            return options;
        }
    }

    public void submitLoad(FileEntry fileEntry, boolean force, ThumbnailCallback list) {
        // A request for an entry that is already pending is dropped, even if force or the callback
        // differ; the key stored is the entry itself, which matches this check.
        if(fileEntry != null && !pending.containsKey(fileEntry)) {
            ThumbnailTask task = new ThumbnailTask(this, fileEntry, force, list);
            pending.put(task.getKey(), task);
            executor.execute(task);
        }
    }

    public void submitFileLoad(CommonFile commonFile, boolean force, ThumbnailCallback callback) {
        if (commonFile != null && !pending.containsKey(commonFile)) {
            ThumbnailTask task = new ThumbnailTask(this, commonFile, force, callback);
            pending.put(task.getKey(), task);
            executor.execute(task);
        }
    }

    /**
     * While paused, no task starts decoding; queued and new tasks wait until it is resumed.
     */
    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            if (!paused) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * Called by a worker before it runs a task.
     */
    void waitWhilePaused() {
        // The loop rechecks after each wakeup; an interrupt ends the wait, and the task then runs
        // even while paused.
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    protected void releaseOptions(PlaybackIcon options) {
        synchronized(optionsPool) {
            optionsPool.recycle(options);
        }
    }

    public void cancelAll(boolean poses) {
        // Queued tasks are dropped first; with poses set, tasks already decoding are also taken
        // from queue, removed from pending and asked to cancel.
        executor.clearQueue();
        if(poses) {
            ThumbnailTask task = null;

            while ((task = (ThumbnailTask)queue.poll()) != null) {
                pending.remove(task.getKey());
                task.cancelDecode();
            }
        }
    }

    /**
     * Unlike submitLoad, this does not register the task in pending, so duplicate requests are not
     * filtered; a null entry returns null.
     */
    public Future submitFuture(FileEntry fileEntry, boolean force, ThumbnailCallback list) {
        Future future = null;

        if (fileEntry != null) {
            ThumbnailTask ta = new ThumbnailTask(this, fileEntry, force, list);
            future = executor.submit(ta);
        }

        return future;
    }
}
