/*
 * UI-thread step that passes a refreshed list, together with its task's forceRefresh flag, to
 * onRecentRefresh.
 */
package com.jalmebex.ui.backup.recent;

import java.util.List;

	class NotifyRecentRefresh implements Runnable
	{
		final RefreshRecentTask task;
		final List list;

		NotifyRecentRefresh(RefreshRecentTask task, List list)
		{
			this.task = task;
			this.list = list;
		}

		@Override
		public void run()
		{
			task.controller.onRecentRefresh(list, task.forceRefresh);
		}
	}
