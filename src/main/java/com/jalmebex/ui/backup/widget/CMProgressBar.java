package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat progress bar: the layout drawable fills the view, the progress drawable covers the share
 * of its width given by the progress, in percent (0 to 100).
 */
public class CMProgressBar extends View {
	private Drawable layoutBg;
	private Drawable progressBg;
	private float progress = 0.0F;

	public CMProgressBar(Context context) {
		super(context);
	}

	public CMProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgressLayoutBg(int resId) {
		layoutBg = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryProgressBg(int resId) {
		progressBg = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Values outside 0 to 100 are clamped.
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0.0F, Math.min(100.0F, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (layoutBg != null) {
			layoutBg.setBounds(0, 0, width, height);
			layoutBg.draw(canvas);
		}
		if (progressBg != null && progress > 0.0F) {
			progressBg.setBounds(0, 0, (int) (width * progress / 100.0F), height);
			progressBg.draw(canvas);
		}
	}
}
