package com.jalmebex.ui.backup.storagetips;

import android.view.View;

public class EditTextUtils {

	/**
	 * Sets a drawable resource as the field's background. A new background brings its own
	 * padding, so the field's padding is put back afterwards and the text does not move when the
	 * normal and error backgrounds are swapped. A null view is ignored.
	 */
	public static void setBackground(View view, int resId) {
		if (view == null) {
			return;
		}
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();
		view.setBackgroundResource(resId);
		view.setPadding(left, top, right, bottom);
	}

	public static void setBackgroundRes(View view, int resId) {
		setBackground(view, resId);
	}

	public static void setErrorBackground(View view, int resId) {
		setBackground(view, resId);
	}
}
