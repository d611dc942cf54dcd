/*
 * Hides the activity's bottom bar whenever a path is clicked in the full sliding panel's adapter.
 */
package com.jalmebex.ui.backup.recent;

class PathListener implements PathClickListener
{
	final RecentPanelController controller;

	PathListener(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onPathClick(String path, int position)
	{
		controller.hideBottomBar();
	}
}
