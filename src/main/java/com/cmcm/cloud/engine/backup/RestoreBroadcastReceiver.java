/*
 * Turns task-summary broadcasts into notifications for category 12. Running restore or backup
 * updates show pending progress from the host's summaries, and finished ones show a group-end
 * summary built from PhotoTrimState counts. A finished operate 6 shows a first-time backup
 * notification. The receiver shares a TaskSummaryNotifier host, resuming it on any non-idle
 * restore or backup broadcast and resetting it after each finish has been reported.
 */
package com.cmcm.cloud.engine.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.BackupNotifier;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

/**
 * 恢复广播接收器
 * 
 * 
 */
class RestoreBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Supplies the context, the summary array and the resume and reset hooks.
	 */
	final TaskSummaryNotifier host;

	RestoreBroadcastReceiver(TaskSummaryNotifier taskSummaryNotifier) {
		super();
		host = taskSummaryNotifier;
	}

	/**
	 * Reads index 0 of the summaries as the restore entry, so loadSummaries must return at least
	 * one element; a null entry shows nothing.
	 */
	private void reportRestoreResult() {
		BaseTaskSummaryInfo[] summaryInfos = host.loadSummaries();
		BaseTaskSummaryInfo restoreSummary = summaryInfos[0];
		if (restoreSummary != null) {
			BackupNotifier.getInstance(host.context).showPendingProgress(false,
					restoreSummary.getTotalCount());
		}
	}

	/**
	 * Reads index 1 as the backup entry, so the summary array needs at least two elements.
	 */
	private void reportBackupResult() {
		BaseTaskSummaryInfo[] summaryInfos = host.loadSummaries();
		BaseTaskSummaryInfo backupSummary = summaryInfos[1];
		if (backupSummary != null) {
			BackupNotifier.getInstance(host.context).showPendingProgress(true,
					backupSummary.getTotalCount());
		}
	}

	/**
	 * The total is the sum of the three counts: 5 success, 1 error and 2 cancel give 8. The host
	 * is reset only after the notification has been handed over.
	 */
	private void reportRestoreSummary() {
		int successCount = PhotoTrimState.getRestoreSuccessCount();
		int errorCount = PhotoTrimState.getRestoreErrorCount();
		int cancelCount = PhotoTrimState.getRestoreCancelCount();
		LogUtils.logDebug(LogModule.alone,
				"maple service RestoreBroadcastReceiver RESTORE success: "
						+ successCount + " error: " + errorCount + " cancel: "
						+ cancelCount);
		int totalCount = successCount + errorCount + cancelCount;
		BackupNotifier.getInstance(host.context).handleGroupEnd(false,
				totalCount, successCount, errorCount, cancelCount, 8);
		host.reset();
	}

	private void reportBackupSummary() {
		int successCount = PhotoTrimState.getBackupSuccessCount();
		int errorCount = PhotoTrimState.getBackupErrorCount();
		int cancelCount = PhotoTrimState.getBackupCancelCount();
		LogUtils.logDebug(LogModule.alone,
				"maple service RestoreBroadcastReceiver BACKUP success: "
						+ successCount + " error: " + errorCount + " cancel: "
						+ cancelCount);
		int totalCount = successCount + errorCount + cancelCount;
		BackupNotifier.getInstance(host.context).handleGroupEnd(true,
				totalCount, successCount, errorCount, cancelCount, 8);
		host.reset();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && intent != null) {
			// Missing extras default to 0, which matches none of the operate checks below, so such
			// intents are only logged.
			int statusInt = intent.getIntExtra("status", 0);
			int category = intent.getIntExtra("category", 0);
			int operate = intent.getIntExtra("operate", 0);
			TaskSummaryStatus status = TaskSummaryStatus.fromOrdinal(statusInt);
			LogUtils.logDebug(LogModule.alone,
					"maple service RestoreBroadcastReceiver statusInt: "
							+ statusInt + " category: " + category
							+ " operate: " + operate);

			// operate: 1-备份 2-恢复 6-自动备份；category 12: 相片
			if ((operate == 2 || operate == 1)
					&& category == 12) {
				// Runs before the status-specific branches, so a finish broadcast resumes the host
				// and then resets it within the same call.
				if (status != TaskSummaryStatus.idle) {
					host.resume();
				}
			}

			if (operate == 2
					&& category == 12) {
				if (status == TaskSummaryStatus.running) {
					reportRestoreResult();
				}
			}

			if (operate == 2
					&& category == 12) {
				if (status == TaskSummaryStatus.finish) {
					reportRestoreSummary();
				}

			}

			if (operate == 1
					&& category == 12) {
				if (status == TaskSummaryStatus.running) {
					reportBackupResult();
				}
			}

			if (operate == 1
					&& category == 12) {
				if (status == TaskSummaryStatus.finish) {
					reportBackupSummary();
				}

			}

			// Auto-backup finishes also reset the host, but auto-backup broadcasts never resume it
			// above.
			if (operate == 6
					&& category == 12) {
				if (status == TaskSummaryStatus.finish) {
					LogUtils.logDebug(LogModule.alone,
							"maple service RestoreBroadcastReceiver AUTOBACKUP finsh");
					BackupNotifier.getInstance(host.context)
							.showFirstTimeBackupNotification();
					host.reset();
				}

			}
		}
	}
}
