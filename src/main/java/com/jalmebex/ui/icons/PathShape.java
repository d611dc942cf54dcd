/*
 * A Shape that draws one shared Path; subclasses fill it, and addPolygon appends scaled polygons
 * to any path.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

public class PathShape extends Shape {
    protected final Path path = new Path();

    /**
     * Needs at least one point. Each coordinate is multiplied by ratio, so (14,26) at ratio 0.5
     * becomes (7,13).
     */
    public static void addPolygon(Path path, float[][] points, float ratio, boolean close) {
        int i;

        path.moveTo(points[0][0] * ratio, points[0][1] * ratio);
        for (i = 1; i < points.length; i++) {
            path.lineTo(points[i][0] * ratio, points[i][1] * ratio);
        }
        if (close) {
            path.close();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
