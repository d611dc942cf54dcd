/*
 * Builds a ring with a short diagonal tail, plus either a plus sign (when toothed is true) or a
 * horizontal bar inside it. The shape is laid out in 96-unit space centred at (44,44) and scaled
 * by the smaller side. A 6-unit outline is requested for BufferedIcon's stroke pass.
 */
package com.jalmebex.ui.icons;

import android.graphics.Path;
import android.graphics.RectF;

public class GearIcon extends BufferedIcon {
    private boolean toothed = true;
    private float cosAngle, sinAngle;
    private RectF bounds = new RectF();

    public GearIcon(boolean toothed) {
        this.toothed = toothed;
        cosAngle = (float) Math.cos((float) (Math.PI * 52 / 180));
        sinAngle = (float) Math.sin((float) (Math.PI * 52 / 180));
    }

    @Override
    protected Object createPath(float width, float height) {
        final float ratio = Math.min(width, height) / 96.f;
        final float r = 44 * ratio, r1 = 32 * ratio, r2 = 16 * ratio, d = 5 * ratio, h = 2 * ratio;
        Path path = this.path;
        RectF bounds = this.bounds;
        float left, top, right, bottom;

        // This radius-27 circle is wound opposite to the radius-32 outer arc, leaving a ring 5
        // units thick.
        path.addCircle(r, r, r1 - d, Path.Direction.CCW);
        bounds.set(r - r1, r - r1, 0, 0);
        bounds.right = bounds.left + 2 * r1;
        bounds.bottom = bounds.top + 2 * r1;
        left = r + r1 * cosAngle; // 52 degrees
        top = r + r1 * sinAngle;
        right = left + d * 2;
        bottom = top + d * 2;
        path.moveTo(left, top);
        // Sweeping 346 degrees from 52 leaves a 14-degree gap. At ratio 1, the tail runs from
        // (63.7,69.2) to (79.2,73.7) and (73.7,79.2), which are mirror points across the diagonal.
        path.arcTo(bounds, 52, 346);
        path.lineTo(bottom, right);
        path.lineTo(right, bottom);
        path.close();
        if (toothed) {
            // At ratio 1 the vertices go from (28,42) through (42,42), (42,28), (46,28) and on
            // around, making arms 16 long and 4 thick. The last six steps reuse the first six
            // offsets, negated.
            float dxh, dyh;
            path.moveTo(r - r2, r - h);
            for (int i = 1; i < 12; i++) {
                int a = i % 6;

                dxh = (a < 3 ? -1 : 1) * (a == 0 || a == 5 ? r2 : h);
                dyh = -(a == 2 || a == 3 ? r2 : h);
                if (i >= 6) {
                    dxh = -dxh;
                    dyh = -dyh;
                }
                path.lineTo(r + dxh, r + dyh);
            }
            path.close();
        } else {
            bounds.set(r - r2, r - h, 0, 0);
            bounds.right = bounds.left + r2 * 2;
            bounds.bottom = bounds.top + h * 2;
            path.addRect(bounds, Path.Direction.CW);
        }

        strokeWidth = 6.f;
        return this.path;
    }
}
