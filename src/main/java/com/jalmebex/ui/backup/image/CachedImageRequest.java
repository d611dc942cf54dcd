package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;

/**
 * A job for one image at one type whose result is kept, compressed, in the application's image
 * cache: a later request for the same path and type decodes the kept data instead of loading
 * again.
 */
public abstract class CachedImageRequest extends BitmapJob {
    protected final String path;
    protected final int type;
    protected final int targetSize;
    protected final AppCache application = AppCache.getInstance();

    public CachedImageRequest(String path, int type, int targetSize) {
        this.path = path;
        this.type = type;
        this.targetSize = targetSize;
    }

    @Override
    public String getKey() {
        return path + "#" + type;
    }

    public abstract Bitmap loadBitmap(JobContext job);

    public abstract Bitmap decodeBitmap(JobContext job, int type);

    @Override
    public Object loadBitmapObject(JobContext job) {
        byte[] bits = application.getImageCache().getImageData(path, type);
        if (bits != null) {
            Bitmap cached = DecodeUtils.decodeBytes(job, bits);
            if (cached != null) {
                return cached;
            }
        }
        Bitmap bitmap = loadBitmap(job);
        if (bitmap == null || job.isCancelled()) {
            return null;
        }
        application.getImageCache().putImageData(path, type, BitmapUtils.compressToBytes(bitmap));
        return bitmap;
    }
}
