/*
 * When a folder is picked in the recent panel, stores the title returned by notifyDismissed on
 * that folder and opens the folder page in mode 2.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.FolderInfo;

class FolderSelectCallback implements SelectionCallback
{
	final RecentPanelController controller;

	FolderSelectCallback(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onPhotoSelected(FolderInfo folder)
	{
		folder.title = controller.recentPanel.notifyDismissed();
		controller.openFolderPage(2, folder);
	}
}
