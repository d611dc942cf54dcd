/*
 * Turns a device image into a decode job: the type's target size is cut to the picture's known
 * width, and the job decodes the file at that size through decodeThumbnail.
 */
package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image file on the device. width is the picture's own width when known (0 otherwise); the
 * decode never aims above it.
 */
public class LocalImageRequest extends ImageItem {
    private final int width;

    public LocalImageRequest(String path, int width) {
        super(path);
        this.width = width;
    }

    @Override
    public BitmapJob createPage(int type) {
        int target = ImageItem.getTargetSize(type);
        // Type 1 (640) with a width of 500 aims at 500; a width of 0 keeps 640.
        if (width > 0 && width < target) {
            target = width;
        }
        return new FileRequest(path, type, target);
    }

    public BitmapJob withMode(int type) {
        return createPage(type);
    }

    static class FileRequest extends CachedImageRequest {
        FileRequest(String path, int type, int targetSize) {
            super(path, type, targetSize);
        }

        @Override
        public Bitmap loadBitmap(JobContext job) {
            return decodeBitmap(job, type);
        }

        @Override
        public Bitmap decodeBitmap(JobContext job, int type) {
            // New Options on each call, since decodeThumbnail writes bounds, sample size and
            // inBitmap into them.
            return DecodeUtils.decodeThumbnail(job, path, new BitmapFactory.Options(), targetSize, type);
        }
    }
}
