/*
 * Runs on a worker thread: reads the time window, loads recent photos within it from the cache,
 * and posts both to the UI thread for onRecentLoaded.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.models.photo.RecentPhotoCache;

import java.util.List;

class LoadRecentTask implements Runnable
{
		final RecentPanelController controller;

	LoadRecentTask(RecentPanelController controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		long timeWindow = controller.getTimeWindow();
		List recentPhotos = RecentPhotoCache.getInstance().loadRecent(timeWindow);
		// With no activity there is no UI thread to post to, so the loaded list is dropped.
		if (controller.activity != null)
		{
			controller.activity.runOnUiThread(new NotifyRecentLoaded(LoadRecentTask.this, recentPhotos, timeWindow));
		}
	}

}
