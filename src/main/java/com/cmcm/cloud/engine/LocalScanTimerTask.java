/*
 * Timer task that, when it fires, logs and asks its ScanManager to queue a local scan through
 * scheduleLocalScanAsync with auto-backup turned off.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.TimerTask;

class LocalScanTimerTask extends TimerTask {
    final ScanManager owner;

    LocalScanTimerTask(ScanManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        LogUtils.logInfo(LogModule.scan, "Timer called to scan all local data");
        owner.scheduleLocalScanAsync(false);
    }
}
