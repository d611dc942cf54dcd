/*
 * Renders an icon shape through overridable hooks and caches the result in a bitmap sized by
 * onResize. draw repaints that bitmap only when dirty is set, which subclasses and onResize do,
 * and otherwise just copies it onto the canvas; with no bitmap it paints directly. drawIcon runs
 * prepareCanvas, createPath, an optional outline pass, the fill and restoreCanvas, then rewinds
 * the shared path so the next createPath starts empty.
 */
package com.jalmebex.ui.icons;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public class BufferedIcon extends PathShape {
    protected float strokeWidth;
    protected float shadowRadius;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Subclasses return a Path or a String, the two types drawShape handles. They may also set
     * strokeWidth here, because drawIcon reads it only after this call.
     */
    protected Object createPath(float width, float height) {
        return path;
    }

    protected void restoreCanvas(Canvas canvas, Paint paint, float width, float height) {
    }

    protected void prepareCanvas(Canvas canvas, Paint paint, float width, float height) {
    }

    protected void drawShape(Canvas canvas, Object shape, Paint paint) {
        if (shape instanceof Path) {
            canvas.drawPath((Path) shape, paint);
        } else if (shape instanceof String) {
            canvas.drawText((String) shape, 0, 0, paint);
        }
    }

    protected void drawIcon(Canvas canvas, Paint paint) {
        final float width = getWidth();
        final float height = getHeight();
        final float ratio = Math.min(width, height) / 96.f;

        this.paint.set(paint);
        this.paint.setAntiAlias(true);

        prepareCanvas(canvas, this.paint, width, height);
        Object shape = createPath(width, height);

        // strokeWidth and shadowRadius are in 96-unit icon space, so a width of 6 on a 48-pixel
        // icon (ratio 0.5) gives a 3-pixel stroke.
        final float stroke = ratio * strokeWidth, shadow = ratio * shadowRadius;
        if (shadow > 0) this.paint.setShadowLayer(shadow, 0, 0, 0xA0000000);
        if (stroke > 0) {
            // outline first, then punch out the inner area
            this.paint.setColor(0xA0000000);
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeWidth(stroke);
            drawShape(canvas, shape, this.paint);

            // The CLEAR fill erases everything inside the shape, so only the outer half of the
            // stroke survives as a dark rim. The previous transfer mode is then restored for the
            // real fill.
            Xfermode xfermode = this.paint.getXfermode();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setXfermode(clearXfermode);
            drawShape(canvas, shape, this.paint);
            this.paint.setXfermode(xfermode);
        }

        // Color and style go back to the caller's values, while the round joins and stroke width
        // stay set.
        this.paint.setColor(paint.getColor());
        this.paint.setStyle(paint.getStyle());
        drawShape(canvas, shape, this.paint);

        restoreCanvas(canvas, paint, width, height);
        path.rewind();
    }

    @SuppressLint("WrongCall")
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (cache == null) {
            drawIcon(canvas, paint);
        } else {
            if (dirty) {
                // Erased first because the translucent outline and shadow would otherwise build up
                // over the previous frame.
                cache.eraseColor(0);
                drawIcon(new Canvas(cache), paint);
                dirty = false;
            }
            canvas.drawBitmap(cache, 0, 0, null);
        }
    }

    protected Bitmap cache;
    protected boolean dirty;

    protected final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    @Override
    protected void onResize(float width, float height) {
        // Sizes are truncated to whole pixels. If allocation throws, for example on a zero size,
        // cache stays null and draw paints directly instead. An unchanged size reuses the bitmap
        // but still marks it dirty.
        final int w = (int) width, h = (int) height;

        if (cache == null || cache.getWidth() != w || cache.getHeight() != h) {
            if (cache != null) cache.recycle();
            try {
                cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (Throwable ignored) {
                cache = null;
            }
        }
        dirty = true;
    }
}
