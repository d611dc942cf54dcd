/*
 * Feeds scan events into an AutoBackupTask. A finished scan starts an auto backup that was waiting
 * for it, a found batch for category 12 from provider 1 starts the task, and a done batch
 * refreshes the undone count while the task runs. The other callbacks do nothing.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ScanControllerListener;
import com.cmcm.cloud.task.model.TaskSummaryStatus;

import java.util.List;

class TaskScanListener implements ScanControllerListener {

    final AutoBackupTask owner;

    TaskScanListener(AutoBackupTask task) {
        owner = task;
    }

    @Override
    public void onStart(int provider) {
    }

    @Override
    public void onProgress(int provider, int percent) {

    }

    @Override
    public void onItemFound(int provider, int photoCount, int videoCount) {
        LogUtils.logDebug(LogModule.task, "task : [coreId=" + provider + ", type=" + photoCount
                + ", code=" + videoCount + "] scan is over, check for waiting auto backup task."
                + owner.waitingForScan);

        // an auto backup requested while scanning is started once the scan is over
        if (owner.waitingForScan) {
            // Cleared before setTaskLimit, so a repeated scan event does not start the backup a
            // second time.
            owner.waitingForScan = false;
            owner.setTaskLimit(111);
        }
    }

    @Override
    public void onBatchFound(int provider, int category, List items) {
        if (category == 12) {
            if (provider == 1) {
                owner.setTaskLimit(105);
            }
        }
    }

    @Override
    public void onComplete(int provider, int category) {
    }

    @Override
    public void onBatchDone(int provider, int category, List units) {
        if (category == 12) {
            if (provider == 1) {
                // Refreshing only while running leaves a paused or idle summary as it is.
                if (owner.summaryInfo.getStatus() == TaskSummaryStatus.running) {
                    owner.refreshUndoneCount();
                }
            }
        }
    }

    @Override
    public void onBatchError(int provider, int category, List units) {
    }

}
