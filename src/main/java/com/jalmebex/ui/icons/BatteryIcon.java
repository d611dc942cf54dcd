/*
 * Builds a battery outline with a hollow body, then fills a charge bar whose width follows the
 * level percentage. createPath leaves bounds holding the bar's area, and restoreCanvas reads it
 * afterwards, so the two must run in that order. setLevel marks the cached bitmap stale.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class BatteryIcon extends BufferedIcon {
    public static final float[][] BATTERY_OUTLINE = {
            {8, 38}, {14, 38}, {14, 26}, {88, 26}, {88, 70}, {14, 70}, {14, 58}, {8, 58}
    };
    protected RectF bounds = new RectF();
    protected int level;
    protected boolean dimmed;

    @Override
    protected Object createPath(float width, float height) {
        final float ratio = Math.min(width, height) / 96.f, delta = 6 * ratio;
        Path path = this.path;
        RectF bounds = this.bounds;

        PathShape.addPolygon(path, BATTERY_OUTLINE, ratio, true);
        // The body corners come from outline points 2 and 4, which are (14,26) and (88,70). An
        // inset of 6 units gives (20,32)-(82,64), added as a rectangle wound opposite to the
        // outline.
        bounds.set(BATTERY_OUTLINE[2][0] * ratio, BATTERY_OUTLINE[2][1] * ratio,
                BATTERY_OUTLINE[4][0] * ratio, BATTERY_OUTLINE[4][1] * ratio);
        bounds.inset(delta, delta);
        path.addRect(bounds, Path.Direction.CCW);

        // The second inset, to (23,35)-(79,61) at ratio 1, leaves a 3-unit gap between the hollow
        // and the bar.
        bounds.inset(delta / 2, delta / 2);
        return this.path;
    }

    public void setLevel(int level, boolean dimmed) {
        this.dimmed = dimmed;
        this.level = level;
        dirty = true;
    }

    @Override
    protected void restoreCanvas(Canvas canvas, Paint paint, float width, float height) {
        final RectF bounds = this.bounds;
        // The bar grows from the right edge: at level 50 and ratio 1, left = 79 - 56*50/100 = 51.
        // This line overwrites bounds.left, which the next createPath resets.
        bounds.left = bounds.right - bounds.width() * level / 100.f;
        int color = paint.getColor();
        if (dimmed) {
            paint.setColor(0x9900FF00);
        }
        canvas.drawRect(bounds, paint);
        paint.setColor(color);
    }
}
