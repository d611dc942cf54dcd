/*
 * Timer task that, on each run, checks in turn that auto-backup is switched on with a logged-in
 * account, that the UI state is not busy, and that items await backup; only when all three hold
 * does it ask the engine to attempt an auto-backup.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.TimerTask;

class AutoBackupCheckTask extends TimerTask {
    final CloudMonitorEngine engine;

    AutoBackupCheckTask(CloudMonitorEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LogUtils.logDebug(LogModule.task, "startCheckAutoBackupTimerTask");
        if (!engine.isAutoBackupEnabled()) {
            LogUtils.logDebug(LogModule.task, "没有打开自动备份");
        } else if (engine.isPermanentServiceRunning()) {
            LogUtils.logDebug(LogModule.task, "启动定时任务时任务服务还在");
        } else if (!engine.hasPendingBackup()) {
            LogUtils.logDebug(LogModule.task, "没有可自动备份项");
        } else {
            engine.attemptAutoBackup();
        }
    }
}
