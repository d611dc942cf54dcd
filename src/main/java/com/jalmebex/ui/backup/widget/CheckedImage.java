/*
 * Adds Checkable behaviour to an ImageView by publishing android's state_checked in its drawable
 * state, so a state-list drawable used as image or background can change its look when checked.
 * setChecked and toggle change the flag and then ask for the drawable state to be rebuilt.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckedImage extends ImageView implements Checkable {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean            checked            = false;

	public CheckedImage(Context context) {
		super(context);
	}

	public CheckedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	/**
	 * (non-Javadoc)
	 * @see android.widget.Checkable#isChecked()
	 */
	public boolean isChecked() {
		return checked;
	}

	@Override
	/**
	 * (non-Javadoc)
	 * @see android.view.View#onCreateDrawableState(int)
	 */
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that mergeDrawableStates has room for state_checked.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	/**
	 * (non-Javadoc)
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Without this refresh onCreateDrawableState is not run again and the image keeps its old
		// state.
		refreshDrawableState();
	}

	@Override
	/**
	 * (non-Javadoc)
	 * @see android.widget.Checkable#toggle()
	 */
	public void toggle() {
		setChecked(!checked);
	}
}
