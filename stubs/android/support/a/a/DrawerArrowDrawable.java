/*
 * Stands in for the drawer toggle's arrow drawable, DrawerArrowDrawable, which the project's
 * drawer toggle classes in android.support.a.a extend and which no registry here serves. Written from what the callers use: color, progress, the mirror flag and the
 * right-to-left hook.
 */
package android.support.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Three bars (the drawer icon) that turn into a back arrow as progress goes from 0 to 1.
 */
public class DrawerArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final float barLength;
    private final float barGap;
    private final float headLength;
    private float progress;
    private boolean mirrored;

    public DrawerArrowDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density + 0.5f);
        barLength = 18 * density;
        barGap = 5 * density;
        headLength = 9 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(0xffffffff);
    }

    /**
     * Whether the layout runs right to left, so the arrow points right. Subclasses that know
     * their host override this.
     */
    protected boolean isLayoutRtl() {
        return false;
    }

    /** Sets the color of the bars. */
    public void setColor(int color) {
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    /** The color of the bars. */
    public int getColor() {
        return paint.getColor();
    }

    /**
     * Picks the way the icon turns: false while it goes from bars to arrow, true while it goes
     * back, so both ways keep turning clockwise.
     */
    public void setVerticalMirror(boolean mirrored) {
        if (this.mirrored != mirrored) {
            this.mirrored = mirrored;
            invalidateSelf();
        }
    }

    /** Sets the progress, 0 for the bars, 1 for the arrow. */
    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float p = progress;
        float half = barLength / 2;
        // The shape is drawn with its head on the right, then turned half a turn by full progress
        // so the arrow points left (right when mirrored for right to left).
        float headX = half - headLength * 0.7071f;
        float headY = headLength * 0.7071f;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (isLayoutRtl()) {
            canvas.scale(-1, 1);
        }
        canvas.rotate(mirrored ? 360 - 180 * p : 180 * p);
        // Outer bars: their left ends slide to the arrow head's barbs, their right ends meet at
        // the tip.
        canvas.drawLine(lerp(-half, headX, p), lerp(-barGap, -headY, p), lerp(half, half, p), lerp(-barGap, 0, p), paint);
        canvas.drawLine(lerp(-half, headX, p), lerp(barGap, headY, p), lerp(half, half, p), lerp(barGap, 0, p), paint);
        // Middle bar: the shaft, a little shorter at the tip so the stroke ends stay sharp.
        canvas.drawLine(-half, 0, lerp(half, half - paint.getStrokeWidth() / 2, p), 0, paint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
