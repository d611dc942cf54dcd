/*
 * Refresh counterpart of LoadRecentTask. It loads recent photos for the current time window off
 * the UI thread and posts them to onRecentRefresh, along with the forceRefresh flag given at
 * creation.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.photo.RecentPhotoCache;

import java.util.List;

	class RefreshRecentTask implements Runnable
	{
		final RecentPanelController controller;
		final boolean forceRefresh;

		RefreshRecentTask(RecentPanelController controller, boolean forceRefresh)
		{
			this.controller = controller;
			this.forceRefresh = forceRefresh;
		}

		@Override
		public void run()
		{
			long timeWindow = controller.getTimeWindow();
			List recentPhotos = RecentPhotoCache.getInstance().loadRecent(timeWindow);
			if (controller.activity != null)
			{
				controller.activity.runOnUiThread(new NotifyRecentRefresh(RefreshRecentTask.this, recentPhotos));
			}
		}
	}
