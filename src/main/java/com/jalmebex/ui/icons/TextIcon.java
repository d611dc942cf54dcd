/*
 * Draws a string as the icon. createPath returns the text, and prepareCanvas and restoreCanvas
 * move the canvas to the centred baseline and back around the draw. A null text draws nothing.
 */
package com.jalmebex.ui.icons;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextIcon extends BufferedIcon {
    private String text;
    private float offsetX, offsetY;

    public TextIcon(String text) {
        this.text = text;
    }

    @Override
    protected Object createPath(float width, float height) {
        strokeWidth = 6.f;
        return text;
    }

    @Override
    protected void prepareCanvas(Canvas canvas, Paint paint, float width, float height) {
        // The text is 72 units tall; on a 96-pixel square the baseline sits at 36 + 48 minus three
        // quarters of the descent.
        float ratio = Math.min(width, height) / 96.f, size = ratio * 72;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        offsetX = width / 2;
        offsetY = size / 2 + height / 2 - paint.descent() * 3 / 4;
        canvas.translate(offsetX, offsetY);
    }

    @Override
    protected void restoreCanvas(Canvas canvas, Paint paint, float width, float height) {
        canvas.translate(-offsetX, -offsetY);
    }
}
