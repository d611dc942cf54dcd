package com.jalmebex.media;

import com.jalmebex.util.BitmapRef;

/**
 * The preview thumbnails of one folder tile, by position. It keeps its own reference to each
 * bitmap it is given; once released it is no longer valid and takes no more bitmaps.
 */
public class ThumbnailSet {
    private final BitmapRef[] bitmaps;
    private boolean valid = true;

    public ThumbnailSet(int count) {
        this.bitmaps = new BitmapRef[count];
    }

    public synchronized boolean isValid() {
        return this.valid;
    }

    /**
     * Keeps bitmap (null clears the slot) at index and gives up the one it replaces.
     */
    public synchronized void setBitmap(int index, BitmapRef bitmap) {
        if (!this.valid) {
            return;
        }
        if (bitmap != null) {
            bitmap.acquire();
        }
        if (this.bitmaps[index] != null) {
            this.bitmaps[index].release();
        }
        this.bitmaps[index] = bitmap;
    }

    /**
     * Gives up every bitmap; the set is no longer valid.
     */
    public synchronized void release() {
        this.valid = false;
        for (int i = 0; i < this.bitmaps.length; i++) {
            if (this.bitmaps[i] != null) {
                this.bitmaps[i].release();
                this.bitmaps[i] = null;
            }
        }
    }
}
