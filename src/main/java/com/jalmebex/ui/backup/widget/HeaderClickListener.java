package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * Receives a click on a header view together with the touch position.
 */
public interface HeaderClickListener {
	void onHeaderClick(View headerView, float x, float y);
}
