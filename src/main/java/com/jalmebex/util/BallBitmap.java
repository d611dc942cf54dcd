package com.jalmebex.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.jalmebex.util.cache.BitmapCache;

import java.io.InputStream;

/**
 * A picture decoded for the viewer: the bitmap, often subsampled, with the size of the full
 * picture it stands for. Matrices given to draw map full-picture pixels to the canvas, whatever
 * the subsample. A failed load is a BallBitmap without a bitmap. Shares are counted as in
 * BitmapCache; the last release recycles the bitmap.
 */
public class BallBitmap extends BitmapCache {
    protected volatile Bitmap bitmap;
    protected final Uri uri;
    protected final char type;
    protected final int fullWidth;
    protected final int fullHeight;
    protected final String mimeType;
    /** The cache level it was loaded for: 1 and 2 screen size, 3 full size. */
    protected final int level;

    public BallBitmap(Uri uri, char type, Bitmap bitmap, int fullWidth, int fullHeight, String mimeType, int level) {
        this.uri = uri;
        this.type = type;
        this.bitmap = bitmap;
        this.fullWidth = fullWidth > 0 ? fullWidth : (bitmap != null ? bitmap.getWidth() : 0);
        this.fullHeight = fullHeight > 0 ? fullHeight : (bitmap != null ? bitmap.getHeight() : 0);
        this.mimeType = mimeType;
        this.level = level;
    }

    /**
     * The scale of a matrix given as its nine values, rotation left out: a matrix that scales by 2
     * and turns 90 degrees gives 2.
     */
    public static float getScale(float[] values) {
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Reads the picture's size and type, then decodes it subsampled by powers of two until its
     * longer side is at most maxSize (0: no limit). A picture that cannot be read or decoded gives
     * a failed BallBitmap.
     */
    public static BallBitmap decode(ContentResolver resolver, Uri uri, char type, int maxSize, int level) {
        BitmapFactory.Options bounds = readBounds(resolver, uri);
        if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return new BallBitmap(uri, type, null, 0, 0, bounds != null ? bounds.outMimeType : null, level);
        }
        DecodeOptions options = DecodeOptions.obtain();
        try {
            options.setDefaults();
            options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, maxSize);
            Bitmap decoded = null;
            InputStream in = null;
            try {
                in = resolver.openInputStream(uri);
                decoded = BitmapFactory.decodeStream(in, null, options);
            } catch (Throwable e) {
                decoded = null;
            } finally {
                closeQuietly(in);
            }
            return new BallBitmap(uri, type, decoded, bounds.outWidth, bounds.outHeight, bounds.outMimeType, level);
        } finally {
            DecodeOptions.release(options);
        }
    }

    /**
     * Only the size and mime type of the picture, or null when it cannot be opened.
     */
    public static BitmapFactory.Options readBounds(ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (Throwable e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The smallest power of two that brings the longer side to maxSize or below: 4000 with 1280
     * gives 4.
     */
    public static int sampleSizeFor(int width, int height, int maxSize) {
        int sample = 1;
        if (maxSize > 0) {
            int longer = Math.max(width, height);
            while (longer / sample > maxSize) {
                sample <<= 1;
            }
        }
        return sample;
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable e) {
            }
        }
    }

    public boolean isFailed() {
        Bitmap current = bitmap;
        return current == null || current.isRecycled();
    }

    /**
     * True when nothing better can be loaded: the full-size load was done or the bitmap is not
     * subsampled.
     */
    public boolean isComplete() {
        Bitmap current = bitmap;
        return level >= 3 || (current != null && current.getWidth() >= fullWidth && current.getHeight() >= fullHeight);
    }

    public boolean matchesUri(Uri other) {
        return uri != null && uri.equals(other);
    }

    public Uri getUri() {
        return uri;
    }

    public char getType() {
        return type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getLevel() {
        return level;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Width of the full picture. */
    public int getWidth() {
        return fullWidth;
    }

    /** Height of the full picture. */
    public int getHeight() {
        return fullHeight;
    }

    /**
     * Draws the picture with matrix mapping full-picture pixels to the canvas. src limits the
     * drawing to that part of the full picture, clip to that part of the canvas (null: no limit).
     * preview draws without bitmap filtering, for frames in motion.
     */
    public void draw(Canvas canvas, Matrix matrix, Rect src, RectF clip, Paint paint, boolean preview) {
        Bitmap current = bitmap;
        if (current == null || current.isRecycled() || fullWidth <= 0 || fullHeight <= 0) {
            return;
        }
        int saved = canvas.save();
        if (clip != null) {
            canvas.clipRect(clip);
        }
        canvas.concat(matrix);
        if (src != null) {
            canvas.clipRect(src);
        }
        // The bitmap is stretched over the full picture's pixels.
        canvas.scale((float) fullWidth / current.getWidth(), (float) fullHeight / current.getHeight());
        Paint p = paint;
        if (preview && paint != null && paint.isFilterBitmap()) {
            p = new Paint(paint);
            p.setFilterBitmap(false);
        }
        canvas.drawBitmap(current, 0, 0, p);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onFreed() {
        Bitmap current = bitmap;
        bitmap = null;
        if (current != null && !current.isRecycled()) {
            current.recycle();
        }
    }
}
