/*
 * Paints one red anti-aliased disc centred in the view; both constructors reach the two-argument
 * one, so the colour is always set.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small red dot marking something new, drawn as a circle filling the view.
 */
public class RedTipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTipView(Context context) {
        this(context, null);
    }

    public RedTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius so the disc fits: a 20 by 30 view gets radius 10,
        // centred at (10, 15).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
