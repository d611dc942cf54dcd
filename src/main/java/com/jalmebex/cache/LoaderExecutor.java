/*
 * Ties the bounded executor to a ThumbnailLoader. A worker waits in beforeExecute while the loader
 * is paused. A ThumbnailTask's key leaves the loader's pending map when the task finishes or is
 * discarded, so the same file can be submitted again.
 */
package com.jalmebex.cache;

import com.jalmebex.util.concurrent.BoundedExecutor;

class LoaderExecutor extends BoundedExecutor {
    final ThumbnailLoader loader;

    LoaderExecutor(ThumbnailLoader loader, int corePoolSize, int maximumPoolSize, int keepAliveTime, int retrySeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, retrySeconds);
        this.loader = loader;
    }

    @Override
    protected void onDiscarded(Runnable r) {
        super.onDiscarded(r);

        if (r instanceof ThumbnailTask) {
            loader.pending.remove(((ThumbnailTask) r).getKey());
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        loader.waitWhilePaused();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        if (r instanceof ThumbnailTask) {
            loader.pending.remove(((ThumbnailTask) r).getKey());
        }
    }
}
