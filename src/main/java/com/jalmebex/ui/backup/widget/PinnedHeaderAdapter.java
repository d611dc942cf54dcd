package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * getHeaderState returns 0 to hide the header, 1 to pin it, or 2 to let the next header push it.
 */
public interface PinnedHeaderAdapter {
	void configureHeader(View headerView, int groupPosition);

	int getGroupCount();

	int getHeaderState(int groupFlatPosition, int childFlatPosition);

	void onHeaderTouch(View headerView, float posX, float posY);
}
