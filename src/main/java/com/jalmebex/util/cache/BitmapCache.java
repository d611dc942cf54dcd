package com.jalmebex.util.cache;

/**
 * A reference-counted entry of the thumbnail caches. It starts with one reference, held by
 * whoever made it; acquire adds one and release drops one. The last release frees the content
 * through onFreed, so every acquire must be paired with a release.
 */
public abstract class BitmapCache {
    private int refCount = 1;

    /**
     * Adds a reference and returns this entry, so a holder can keep or cache it.
     */
    public BitmapCache acquire() {
        synchronized (this) {
            refCount++;
        }
        return this;
    }

    public BitmapCache retain() {
        return acquire();
    }

    public BitmapCache addRef() {
        return acquire();
    }

    /**
     * Drops a reference. Only the call that drops the count to zero frees the content.
     */
    public void release() {
        boolean freed;
        synchronized (this) {
            freed = --refCount == 0;
        }
        if (freed) {
            onFreed();
        }
    }

    public void recycle() {
        release();
    }

    protected abstract void onFreed();
}
