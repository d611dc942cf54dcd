package com.jalmebex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalmebex.ui.icons.PlaybackIcon;
import com.jalmebex.util.cache.BitmapCache;

/**
 * A shared thumbnail bitmap with the size of the picture it was made from. Holders take a share
 * with acquire and give it back with release; when the last share is released the reference to
 * the bitmap is dropped. The bitmap itself is not recycled, because placeholder bitmaps are
 * wrapped too and stay in use elsewhere.
 */
public class BitmapRef extends BitmapCache {
    private volatile Bitmap bitmap;
    private final int sourceWidth;
    private final int sourceHeight;
    private final boolean partial;

    public BitmapRef(Bitmap bitmap) {
        this(bitmap, 0, 0);
    }

    /**
     * A source size of 0 stands for the bitmap's own size.
     */
    public BitmapRef(Bitmap bitmap, int sourceWidth, int sourceHeight) {
        this(bitmap, sourceWidth, sourceHeight, false);
    }

    /**
     * partial marks a bitmap that is not the final result, such as a lower quality thumbnail
     * shown until the full one is decoded.
     */
    public BitmapRef(Bitmap bitmap, int sourceWidth, int sourceHeight, boolean partial) {
        this.bitmap = bitmap;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.partial = partial;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public boolean isPartial() {
        return partial;
    }

    public int getWidth() {
        Bitmap current = bitmap;
        return current != null ? current.getWidth() : 0;
    }

    public int getImageWidth() {
        return getWidth();
    }

    public int getHeight() {
        Bitmap current = bitmap;
        return current != null ? current.getHeight() : 0;
    }

    public int getImageHeight() {
        return getHeight();
    }

    public int getSourceWidth() {
        return sourceWidth > 0 ? sourceWidth : getWidth();
    }

    public int getSourceHeight() {
        return sourceHeight > 0 ? sourceHeight : getHeight();
    }

    /**
     * Draws the src part of the bitmap (all of it when src is null) into dst. Does nothing when
     * there is no bitmap or it was recycled.
     */
    public void draw(Canvas canvas, Rect src, RectF dst, Paint paint) {
        Bitmap current = bitmap;
        if (current != null && !current.isRecycled()) {
            canvas.drawBitmap(current, src, dst, paint);
        }
    }

    public void drawTo(Canvas canvas, Rect src, RectF dst, Paint paint) {
        draw(canvas, src, dst, paint);
    }

    /**
     * Returns a new reference to a copy scaled to fit within width by height, or, for a nonzero
     * scaleMode, to cover it. The source size carries over. Returns null when there is no bitmap
     * or scaling fails.
     */
    public BitmapRef createScaled(int width, int height, int scaleMode, Bitmap.Config config) {
        Bitmap current = bitmap;
        if (current == null || current.isRecycled() || current.getWidth() <= 0 || current.getHeight() <= 0) {
            return null;
        }
        float sx = (float) width / current.getWidth();
        float sy = (float) height / current.getHeight();
        float scale = scaleMode != 0 ? Math.max(sx, sy) : Math.min(sx, sy);
        int w = Math.max(1, Math.round(current.getWidth() * scale));
        int h = Math.max(1, Math.round(current.getHeight() * scale));
        try {
            Bitmap scaled = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            canvas.drawBitmap(current, null, new RectF(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
            return new BitmapRef(scaled, getSourceWidth(), getSourceHeight(), partial);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Draws icon in the middle of the bitmap, sized to fraction of the smaller of width and
     * height. An immutable bitmap is replaced by a mutable copy first.
     */
    public void drawOverlay(int width, int height, float fraction, PlaybackIcon icon, Paint paint) {
        Bitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return;
        }
        if (!current.isMutable()) {
            Bitmap copy = current.copy(current.getConfig() != null ? current.getConfig() : Bitmap.Config.ARGB_8888, true);
            if (copy == null) {
                return;
            }
            bitmap = current = copy;
        }
        float size = Math.min(width, height) * fraction;
        Canvas canvas = new Canvas(current);
        canvas.translate((current.getWidth() - size) / 2, (current.getHeight() - size) / 2);
        icon.resize(size, size);
        icon.draw(canvas, paint);
    }

    @Override
    protected void onFreed() {
        bitmap = null;
    }
}
