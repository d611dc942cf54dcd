package com.jalmebex.ui.backup.image;

/**
 * One piece of decoding work, run on an ImageLoader thread. The key names the result, so equal
 * keys give equal bitmaps.
 */
public abstract class BitmapJob {

    public abstract String getKey();

    /**
     * Returns the bitmap, or null when it cannot be made or the job was cancelled.
     */
    public abstract Object loadBitmapObject(JobContext job);
}
