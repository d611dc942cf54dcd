package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * Receives a touch on a header view together with its x and y position.
 */
public interface HeaderTouchListener {
	void onHeaderTouch(View headerView, float x, float y);
}
