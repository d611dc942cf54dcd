package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;

/**
 * One bitmap to load for one place on screen. start asks doLoad for the load, a failed load is
 * retried once through retryLoad, and the outcome goes to onBitmapLoaded on the loader's thread.
 * cancel stops a load in progress so that start may run it again; release ends the task for good
 * and hands its bitmap to onBitmapReleased.
 */
public abstract class BitmapTask implements LoadContext {
    private static final int STATE_INIT = 0;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_RELEASED = 4;

    private int state = STATE_INIT;
    private LoadResult result;
    private Bitmap bitmap;
    private boolean retried;

    /**
     * Starts the load, normally ImageLoader.load(job, context), and returns it.
     */
    protected abstract LoadResult doLoad(LoadContext context);

    protected abstract void onBitmapReleased(Bitmap bitmap);

    protected abstract void onBitmapLoaded(Bitmap bitmap);

    /**
     * Called once after a load gave no bitmap; loads the same way again unless overridden.
     */
    protected LoadResult retryLoad(LoadContext context) {
        return doLoad(context);
    }

    public synchronized void start() {
        if (state == STATE_INIT) {
            state = STATE_REQUESTED;
            retried = false;
            result = doLoad(this);
        }
    }

    public synchronized void cancel() {
        if (state == STATE_REQUESTED) {
            state = STATE_INIT;
            if (result != null) {
                result.cancel();
                result = null;
            }
        }
    }

    public synchronized void release() {
        state = STATE_RELEASED;
        if (result != null) {
            result.cancel();
            result = null;
        }
        if (bitmap != null) {
            onBitmapReleased(bitmap);
            bitmap = null;
        }
    }

    public synchronized boolean isLoaded() {
        return state == STATE_LOADED;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onLoadDone(LoadResult done) {
        Bitmap loaded = done.getBitmap();
        synchronized (this) {
            // A load that was cancelled or replaced in the meantime is dropped.
            if (done != result || state != STATE_REQUESTED) {
                if (loaded != null) {
                    onBitmapReleased(loaded);
                }
                return;
            }
            if (loaded == null && !done.isCancelled() && !retried) {
                retried = true;
                result = retryLoad(this);
                return;
            }
            result = null;
            bitmap = loaded;
            state = loaded == null ? STATE_ERROR : STATE_LOADED;
        }
        onBitmapLoaded(loaded);
    }
}
