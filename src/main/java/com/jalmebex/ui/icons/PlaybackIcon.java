/*
 * Draws the glyph chosen by mode, in 96-unit space scaled by the smaller side: play, pause bars, a
 * right or left double arrow, or a diagonal quad with a centre circle. Other modes add no glyph.
 * With hasCircle set, a thin ring and a translucent disc are added and the outline pass is
 * skipped. setMode marks the icon dirty only on a real change.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PlaybackIcon extends BufferedIcon {
    public static final float[][] PLAY_POINTS = {
            {36.23F, 30.41F}, {67.11F, 48.24F}, {36.23F, 66.07F}
    };
    public static final float[][] PAUSE_BAR_POINTS = {
            {32.53F, 32.53F}, {43.91F, 32.53F}, {43.91F, 63.47F}, {32.53F, 63.47F}
    };
    public static final float[][] ARROW_POINTS = {
            {28, 34}, {51, 47}, {51, 34}, {74, 48}, {51, 62}, {51, 49}, {28, 62}
    };
    public static final float[][] CROSS_POINTS = {
            {28.8F, 67.2F}, {40, 40}, {67.2F, 28.8F}, {56, 56}
    };
    public boolean hasCircle = true;
    private int mode;

    public PlaybackIcon(int mode) {
        this.mode = mode;
    }

    @Override
    protected Object createPath(float width, float height) {
        float ratio = Math.min(width, height) / 96.f, len;
        float x = width / 2, y = height / 2;

        len = 40 * ratio;
        Path path = this.path;
        if (hasCircle) {
            // An outer radius of 40 and an inner radius of 36, wound oppositely, leave a ring 4
            // units wide.
            path.addCircle(x, y, len, Path.Direction.CW);
            path.addCircle(x, y, len - 4 * ratio, Path.Direction.CCW);
        }

        if (mode == 0) {
            PathShape.addPolygon(path, PLAY_POINTS, ratio, true);
        } else if (mode == 1) {
            // 52.09 - 32.53 = 19.56, so the second bar spans x from 52.09 to 63.47.
            len = 52.09F - PAUSE_BAR_POINTS[0][0];

            // second bar: shift the first one right, draw, then shift back
            PathShape.addPolygon(path, PAUSE_BAR_POINTS, ratio, true);
            for (float[] point : PAUSE_BAR_POINTS) {
                point[0] += len;
            }
            PathShape.addPolygon(path, PAUSE_BAR_POINTS, ratio, true);

            for (float[] point : PAUSE_BAR_POINTS) {
                point[0] -= len;
            }
        } else if (mode == 2) {
            PathShape.addPolygon(path, ARROW_POINTS, ratio, true);
        } else if (mode == 3) {
            // mirror horizontally, draw, then restore
            for (float[] point : ARROW_POINTS) {
                // Each x becomes 96 - x, so 28 maps to 68 and 74 to 22; applying the same map
                // again in the second loop restores the shared array.
                point[0] = 96 - point[0];
            }
            PathShape.addPolygon(path, ARROW_POINTS, ratio, true);
            for (float[] point : ARROW_POINTS) {
                point[0] = 96 - point[0];
            }
        } else if (mode == 4) {
            PathShape.addPolygon(path, CROSS_POINTS, ratio, true);
            path.addCircle(width / 2, height / 2, 4 * ratio, Path.Direction.CCW);
        }

        strokeWidth = hasCircle ? 0.f : 6.f;

        return path;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            dirty = true;
        }
    }

    @Override
    protected void prepareCanvas(Canvas canvas, Paint paint, float width, float height) {
        // Runs before createPath, so the disc lies beneath the ring and glyph; the original color
        // is put back afterwards.
        final float ratio = Math.min(width, height) / 96.f, radius = ratio * 40;
        float x = width / 2, y = height / 2;

        if (hasCircle) {
            int color = paint.getColor();
            paint.setColor(0x60000000);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(color);
        }
    }

    @Override
    protected void onResize(float width, float height) {
        // With the ring shown, no bitmap is allocated here, so draw paints straight onto the
        // canvas unless a bitmap was made earlier.
        if (!hasCircle) {
            super.onResize(width, height);
        }
    }
}
