package com.jalmebex.ui.icons;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import com.jalmebex.util.BitmapFactoryHelper;

/**
 * A drawable that draws another drawable in a circle clip.
 */
final class CircleClipDrawable extends InsetDrawable {
    private final Path circlePath = new Path();
    private int lastSize = 0;
    private final Rect lastBounds = new Rect();
    private Bitmap buffer;
    private Canvas bufferCanvas;

    /**
     * @param drawable The drawable to draw in a circle clip
     * @param inset    The inset from the border of this drawable
     */
    CircleClipDrawable(Drawable drawable, int inset) {
        super(drawable, inset);
    }

    // clipPath is not supported on hardware accelerated canvases between API 11 and 17
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean supportsDirectDraw(Canvas canvas) {
        // Direct drawing is used wherever clipPath works on the given canvas.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !canvas.isHardwareAccelerated();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        boolean direct = supportsDirectDraw(canvas);
        int w = bounds.width(), h = bounds.height();
        int side = Math.min(w, h);

        // The path and buffer are rebuilt only when the bounds change. lastSize starts at
        // 0, so the first draw always builds them.
        if (lastSize != side || !bounds.equals(lastBounds)) {
            circlePath.reset();
            // The radius is 39/96 of the side; a 96 px side gives a 39 px radius.
            final float radius = 39.0f * side / 96;

            circlePath.addCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    radius, Path.Direction.CW);
            lastSize = side;
            lastBounds.set(bounds);

            if (!direct) {
                if (buffer != null) {
                    buffer.recycle();
                }
                // The code allows for a null result here; drawing then falls back to the target
                // canvas.
                buffer = BitmapFactoryHelper.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                bufferCanvas = buffer != null ? new Canvas(buffer) : null;
            }
        }
        if (buffer != null) {
            // The buffer is cleared every frame so the previous frame never shows through.
            buffer.eraseColor(0);
        }

        Canvas drawCanvas;
        if (direct || bufferCanvas == null) {
            drawCanvas = canvas;
        } else {
            drawCanvas = bufferCanvas;
        }
        drawCanvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
        if (drawCanvas == bufferCanvas) {
            // The buffer holds the centered side x side square of the bounds.
            drawCanvas.translate(-bounds.left - ((float) w - side) / 2, -bounds.top - ((float) h - side) / 2);
        }

        // An unsupported canvas with no buffer gets no clip, so the content is drawn unclipped.
        if (direct || drawCanvas == bufferCanvas) {
            drawCanvas.clipPath(circlePath);
        }
        super.draw(drawCanvas);
        drawCanvas.restore();

        if (drawCanvas == bufferCanvas && buffer != null) {
            // The side x side buffer is centered in the bounds; 100x60 bounds place it at (20,0).
            canvas.drawBitmap(buffer, bounds.left + ((float) w - side) / 2, bounds.top + ((float) h - side) / 2, null);
        }
    }
}
