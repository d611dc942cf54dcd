/*
 * Swipe handler for the small panel: a forward swipe opens the full panel, and a backward swipe
 * does nothing.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.ui.view.SwipeCallback;

class PanelSwipeCallback implements SwipeCallback
{
	final RecentPanelController controller;

	PanelSwipeCallback(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onSwipeBack(View view)
	{

	}

	@Override
	public void onSwipeForward(View view)
	{
		controller.showFullPanel();
	}
}
