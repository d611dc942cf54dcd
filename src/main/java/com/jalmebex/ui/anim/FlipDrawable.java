/*
 * Draws a wrapped drawable flat, or with its upper band tilted up to 30 degrees about a fixed
 * pivot, and animates between the two over 300 ms. startFlip starts the opening, draw advances the
 * state from elapsed time and keeps invalidating until the animation ends, and onBoundsChange
 * pre-renders the upper band into a bitmap that draw rotates.
 */
package com.jalmebex.ui.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.animation.AnimationUtils;

import com.jalmebex.util.BitmapFactoryHelper;

public class FlipDrawable extends InsetDrawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap bitmap;
    // 0: closed, 1: opening, 2: open, 3: closing
    private int state;
    private long startTime;

    public FlipDrawable(Drawable drawable, boolean showBack) {
        super(drawable, 0);
        // Starting open needs no animation: startTime is 0, so elapsed time caps at 300 and
        // progress is 1.
        this.state = showBack ? 2 : 0;
    }

    public void startFlip() {
        this.state = 1;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // E.g. 150 ms into opening gives fraction 0.5 and a 15-degree tilt; the cap keeps progress
        // at most 1.
        float time = (float) Math.min(300, AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        if (time >= 300.0f) {
            if (this.state == 1) {
                this.state = 2;
            } else if (this.state == 3) {
                this.state = 0;
                setColorFilter(null);
            }
        }
        if (this.state == 0) {
            super.draw(canvas);
        } else {
            float progress;
            float fraction = time / 300.0f;
            if (this.state == 3) {
                progress = 1.0f - fraction;
            } else {
                progress = fraction;
            }
            Rect rect = getBounds();
            float width = (float) rect.width();
            // For 320x160 bounds at the origin the pivot is (90, 50); everything above pivotY
            // tilts.
            float pivotX = rect.left + (0.28125f * width);
            float pivotY = 0.3125f * ((float) rect.height()) + ((float) rect.top);
            // Rotate the upper part around the pivot, draw the lower part unchanged
            canvas.save(3);
            canvas.rotate((-30.0f) * progress, pivotX, pivotY);
            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, (float) rect.left, (float) rect.top, this.paint);
            } else {
                canvas.clipRect((float) rect.left, (float) rect.top, (float) rect.right, pivotY);
                super.draw(canvas);
            }
            canvas.restore();
            canvas.save(2);
            canvas.clipRect((float) rect.left, pivotY, (float) rect.right, (float) rect.bottom);
            super.draw(canvas);
            canvas.restore();
        }
        if (this.state == 1 || this.state == 3) {
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        // Only the top band is cached, its height rounded from 31.25% of the bounds; when no
        // bitmap is returned, draw clips the live drawable instead.
        this.bitmap = BitmapFactoryHelper.createBitmap(bounds.width(), Math.round(((float) bounds.height()) * 0.3125f), Bitmap.Config.ARGB_8888);
        if (this.bitmap != null) {
            super.draw(new Canvas(this.bitmap));
        }
    }
}
