/*
 * Tracks the full recent overlay. While it is shown, the drawer is locked and the bottom bar is
 * visible. On dismissal both are undone, every visible panel closes, the photo button is
 * re-evaluated and the refresher runs if one is set.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.photo.RecentPhotoUtils;
import com.jalmebex.ui.popup.OverlayListener;

class RecentFullPanelListener implements OverlayListener
{
	final RecentPanelController controller;

	RecentFullPanelListener(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onShown()
	{
		RecentPhotoUtils.lockDrawer(controller.activity);
		controller.showBottomBar();
	}

	@Override
	public void onDismissed()
	{
		RecentPhotoUtils.unlockDrawer(controller.activity);
		controller.hideBottomBar();
		controller.hideVisiblePanels();
		controller.updatePhotoButton();
		if (controller.refresher != null)
		{
			controller.refresher.refresh();
		}
	}
}
