/*
 * Draws a card as a flat fill, then a background drawable, then the children, and mirrors the
 * pressed state onto that drawable. Each constructor loads the drawable and registers a
 * PreDrawListener built with this view. dispatchDraw places the drawable using the bounds rect.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmebex.PicFolder.R;

public class PlayCard extends RelativeLayout {

	Drawable drawable;
	Rect bounds = new Rect();

	public PlayCard(Context context) {
		super(context);
		initBackground();
	}

	public PlayCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBackground();
	}

	public PlayCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBackground();
	}

	protected void initBackground() {
		drawable = getResources().getDrawable(R.drawable.playcard_bg);
		getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
	    // The filter turns on anti-aliasing, dithering and bitmap filtering for this canvas before
	    // anything is drawn.
	    canvas.setDrawFilter(drawFilter);
		canvas.drawColor(Color.parseColor("#f4f4f4"));    // 新卡片默认背景
	    drawable.setBounds(bounds);
	    // Before Ice Cream Sandwich the canvas is clipped to the bounds first, and that clip also
	    // applies to the children drawn afterwards.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            canvas.clipRect(bounds);
            drawable.draw(canvas);
        } else {
            drawable.draw(canvas);
        }
	    super.dispatchDraw(canvas);
	}

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
	    Drawable d = drawable;
	    // The drawable follows the press state only while pressEnabled is true; invalidate redraws
	    // it with the new state.
	    if (d != null && d.isStateful() && pressEnabled) {
	        d.setState(isPressed() ? new int[] { android.R.attr.state_pressed } : new int[0]);
	        invalidate();
	    }
	}
	
	boolean pressEnabled = true;
	
	/**
	 * Takes effect at the next drawable state change; the drawable's current state is not reset
	 * here.
	 */
	public void setPressEnabled(boolean enable) {
	    pressEnabled = enable;
	}
}
