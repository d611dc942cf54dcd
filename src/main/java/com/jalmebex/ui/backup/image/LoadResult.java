package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;

import java.util.concurrent.Future;

/**
 * A load in progress or done. Cancelling it stops a job that has not started and tells a running
 * job, through JobContext, to give up.
 */
public class LoadResult implements JobContext {
    private volatile boolean cancelled;
    private volatile boolean done;
    private Bitmap bitmap;
    private Future future;

    void setFuture(Future future) {
        this.future = future;
    }

    synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.done = true;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
    }
}
