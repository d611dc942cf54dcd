package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * Click listener for RectClickRelativeLayout; onClick takes no action.
 */
class RectClickListener implements View.OnClickListener {

	final RectClickRelativeLayout layout;

	RectClickListener(RectClickRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
	}
}
