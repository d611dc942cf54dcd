/*
 * Draws the rounded label background of a ScrollBarIndicator, then adds a small triangle pointing
 * out of the label on the side set by the owner's current gripScrollMode.
 */
package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;

class ArrowDrawable
extends PaintDrawable {
    final ScrollBarIndicator owner;
    private final Path arrowPath = new Path();

    ArrowDrawable(ScrollBarIndicator scrollBarIndicator) {
        this.owner = scrollBarIndicator;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect rect = this.getBounds();
        // The triangle's half-width is a sixth of the shorter side, so a 120 by 48 bound gives 8.
        float size = Math.min(rect.width(), rect.height()) / 6.0f;
        this.arrowPath.reset();
        // Mode 1 places the triangle under the bottom edge pointing down, and mode 2 past the
        // right edge pointing right; any other mode leaves the path empty, so nothing extra is
        // drawn.
        if (this.owner.gripScrollMode == 1) {
            float centerX = rect.exactCenterX();
            this.arrowPath.moveTo(centerX - size, rect.bottom);
            this.arrowPath.lineTo(centerX, rect.bottom + size);
            this.arrowPath.lineTo(centerX + size, rect.bottom);
        } else if (this.owner.gripScrollMode == 2) {
            float centerY = rect.exactCenterY();
            this.arrowPath.moveTo(rect.right, centerY - size);
            this.arrowPath.lineTo(rect.right + size, centerY);
            this.arrowPath.lineTo(rect.right, centerY + size);
        }
        // The triangle uses the background's own paint, so it shares its color and alpha.
        canvas.drawPath(this.arrowPath, this.getPaint());
    }
}
