/*
 * TextView that, once enabled with setCornerVisible, paints a filled triangle inside the padding
 * at its bottom-right and widens itself to make room for it. Enabling computes the corner size,
 * then requests layout and redraw. onMeasure can then add the width, and onDraw can paint. onDraw
 * rebuilds one reused Path from the current size and padding on each frame. It draws with the text
 * paint at a fixed alpha, so the mark takes the text colour.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Title text that can draw a small triangle mark in its bottom-right corner.
 *
 */
public class TitleView extends TextView {
    private boolean cornerVisible;
    private int cornerSize;
    private Path cornerPath;
    public TitleView(Context context){
    	this(context,null);
    }
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerVisible(boolean visible) {
        cornerVisible = visible;
        if (cornerVisible) {
            float density = getResources().getDisplayMetrics().density;
            // Twelve dp in pixels, truncated: density 2.0 gives 24, and 1.33 gives 15. Disabling
            // keeps the old value, which is unused while hidden.
            cornerSize = (int) (12 * density);
        }
        // Layout is needed because onMeasure changes the width when the corner is shown.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cornerVisible) {
            int width = getWidth(), height = getHeight();
            int padding_right = getPaddingRight(), padding_bottom = getPaddingBottom();
            Paint paint = getPaint();
            if (cornerPath == null) {
                cornerPath = new Path();
            } else {
                cornerPath.rewind();
            }
            // Example with width 200, paddingRight 10, height 50, paddingBottom 5 and size 24: the
            // vertices are (190,45), (166,45) and (190,21).
            cornerPath.moveTo(width - padding_right, height - padding_bottom);
            cornerPath.lineTo(width - padding_right - cornerSize, height - padding_bottom);
            cornerPath.lineTo(width - padding_right, height - padding_bottom - cornerSize);
            cornerPath.close();
            int alpha = paint.getAlpha();
            // getPaint is the paint the text is drawn with, so its alpha is restored after the
            // corner is drawn.
            paint.setAlpha(192);
            canvas.drawPath(cornerPath, paint);
            paint.setAlpha(alpha);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only WRAP_CONTENT widths grow, by exactly cornerSize; fixed or parent-matched widths and
        // the height stay as measured.
        if (cornerVisible && params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int desired_width = getMeasuredWidth();
            int desired_height = getMeasuredHeight();
            desired_width += cornerSize; // extra space for indicator.
            setMeasuredDimension(desired_width, desired_height);
        }
    }
}
