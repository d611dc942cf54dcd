/*
 * An ImageButton that draws a RippleView effect over its image. The helper is resized with the
 * view and fed the touch events the button handles, and click listeners are kept by the helper
 * rather than by the button.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/** A image button capable of displaying a ripple-effect when it is pressed. */
public class RiffEffectImageButton extends ImageButton {

	/** The helper to process click and draw animations */
	private RippleView helper = null;

	public RiffEffectImageButton(Context context) {
		super(context);
		initHelper();
	}

	public RiffEffectImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper();
	}

	public RiffEffectImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHelper();
	}

	private void initHelper() {
		// No helper is created in the layout editor preview, where isInEditMode is true; onDraw
		// and onSizeChanged check for null for this reason.
		if (!isInEditMode()) {
			helper = new RippleView(this, true);
			helper.cancelClickDelay();
            helper.setAlphas(80, 0, 7, 80);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (helper != null)
			helper.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The helper takes height first, then width, and sizes of zero are skipped.
		if (w > 0 && h > 0 && helper != null)
			helper.setSize(h, w);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Only events the button itself handled go to the helper.
		if (handled) {
			LogUtils.logDebug(LogModule.alone, "mHelper.handleClick()");
		    helper.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is stored in the helper and is not passed to the ImageButton.
		helper.setClickListener(listener);
	}
}
