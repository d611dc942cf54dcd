/*
 * Called by the retry manager. When all work is done it clears autoTriggered and cancels retries.
 * Otherwise it restarts backup as a retry-triggered run with cause 110, which suppresses progress
 * reports.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.retry.RetryListener;

class RetryTriggerCallback implements RetryListener {

	final AutoBackupTask task;
	
	RetryTriggerCallback(AutoBackupTask task){
		this.task = task;
	}

	@Override
	public void onRetry() {
		LogUtils.logInfo(LogModule.task, "触发重试");
    	if (task.summaryInfo.isAllDone()) {//任务是否运行结束
    		task.autoTriggered = false;
    		task.summaryNotifier.cancelRetry();
    	} else {
			task.startBackup(true, 110);
    	}
	}
}
