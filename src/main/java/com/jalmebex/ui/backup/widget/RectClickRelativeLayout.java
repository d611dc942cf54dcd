/*
 * A RelativeLayout that hands drawing, sizing and touch events to a RippleView helper, and routes
 * click listeners through that helper instead of the view.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout capable of displaying a Rectangle clicked animation.
 *
 */
public class RectClickRelativeLayout extends RelativeLayout {

	/** The helper to process click and draw animations */
	private RippleView helper = null;

	/** Whether display the click animation for this button. */
	protected boolean clickAnimEnabled = true;

	public RectClickRelativeLayout(Context context) {
		this(context, null);
	}

	public RectClickRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ViewGroups skip onDraw by default; clearing the flag lets onDraw paint the helper.
		setWillNotDraw(false);

		helper = new RippleView(this, false);
		helper.cancelClickDelay();

		// Setting a listener on the superclass makes the view clickable, so super.onTouchEvent
		// reports events as handled and they reach the helper.
		super.setOnClickListener(new RectClickListener(this));
	}

	//draw the RippleView
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		helper.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The helper takes height first, then width.
		if (w > 0 && h > 0 && helper != null)
			helper.setSize(h, w);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		// Only events the view handled go to the helper, and only while the animation is enabled.
		if (clickAnimEnabled && ret) {
			helper.onTouchEvent(event);
		}
		return ret;
	}

	public void setClickAnimEnabled(boolean enabled) {
		clickAnimEnabled = enabled;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The caller's listener is stored in the helper rather than on the view, so the
		// RectClickListener set in the constructor stays in place.
		helper.setClickListener(listener);
	}
}
