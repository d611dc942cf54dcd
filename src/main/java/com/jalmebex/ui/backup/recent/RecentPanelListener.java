/*
 * When the recent overlay is dismissed, closes any visible panels, re-checks whether the photo
 * button should show, and clears the first-time tips flag.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.ui.popup.OverlayListener;

class RecentPanelListener implements OverlayListener
{
	final RecentPanelController controller;

	RecentPanelListener(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onShown()
	{

	}

	@Override
	public void onDismissed()
	{
		controller.hideVisiblePanels();
		controller.updatePhotoButton();
		controller.clearFirstTimeTips();
	}
}
