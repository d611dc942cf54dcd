package com.jalmebex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * ListPreference whose choice dialog is styled like the app's dialogs (see ListDialogTinter).
 */
public class ModernListPreference extends ListPreference {
	private final Handler handler = new Handler();

	public ModernListPreference(Context context) {
		this(context, null);
	}

	public ModernListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		handler.post(new ListDialogTinter(this, true, handler));
	}

	/**
	 * Gives the row's check mark the size and, with tint, the colour of the menu icons.
	 */
	@TargetApi(16)
	static void styleCheckedItem(CheckedTextView view, int size, int color, boolean tint) {
		if (Build.VERSION.SDK_INT < 16) {
			return;
		}
		Drawable check = view.getCheckMarkDrawable();
		if (check == null) {
			return;
		}
		check = check.mutate();
		check.setBounds(0, 0, size, size);
		if (tint) {
			check.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		} else {
			check.clearColorFilter();
		}
		view.setCheckMarkDrawable(check);
	}
}
