/*
 * UI-thread step that hands a loaded list, and the time window it was loaded with, to the
 * controller's onRecentLoaded.
 */
package com.jalmebex.ui.backup.recent;

import java.util.List;

	class NotifyRecentLoaded implements Runnable
	{
		final LoadRecentTask task;
		final List list;
		final long range;

		NotifyRecentLoaded(LoadRecentTask task, List list, long range)
		{
			this.task = task;
			this.list = list;
			this.range = range;
		}

		@Override
		public void run()
		{
			task.controller.onRecentLoaded(list, range);
		}
	}
