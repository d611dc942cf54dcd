/*
 * An ImageView that can hide its upper part. onDraw clips the canvas to the rows from clipTop
 * downward, so raising clipTop through setCurLeave hides more of the image from the top.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoCloudView extends ImageView {

    /**
     * Number of pixels from the top to hide; 0 draws the whole image.
     */
    public int clipTop = 0;

    public PhotoCloudView(Context context) {
        this(context, null);
    }

    public PhotoCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Only draw the part below clipTop
        canvas.clipRect(0, clipTop, getRight(), getBottom());
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Only stores w as the clip offset and does not invalidate, so the change appears on the next
     * redraw.
     */
    public void setCurLeave(int w) {
        clipTop = w;
    }

}
