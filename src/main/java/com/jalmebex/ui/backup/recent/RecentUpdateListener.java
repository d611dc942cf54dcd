/*
 * Photo-button update callback: prepares the full recent overlay, then re-evaluates whether the
 * button itself should show.
 */
package com.jalmebex.ui.backup.recent;

	class RecentUpdateListener implements UpdateListener
	{
		final RecentPanelController controller;

		RecentUpdateListener(RecentPanelController controller)
		{
			this.controller = controller;
		}

		@Override
		public void onUpdated()
		{
			controller.openFullPanel();
			controller.updatePhotoButton();
		}
	}
