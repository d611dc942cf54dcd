/*
 * Bind callback that CheckBindTask hands to BindHelper.bindCoreService; when the core service
 * reports a state change, it wakes the task waiting on its own monitor, unless that task's wait
 * has already ended.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.ServiceCallback;

class CheckBindListener implements ServiceCallback {

    final CheckBindTask task;

    CheckBindListener(CheckBindTask task) {
        this.task = task;
    }

    @Override
    public void onBound() {
        LogUtils.logDebug(LogModule.alone, "CheckBindAsyncTask doInBackupGround() bind begin");
    }

    @Override
    public void onStateChanged(int result) {
        LogUtils.logInfo(LogModule.alone, "CheckBindAsyncTask doInBackupGround() bind end result : " + result
                + " mHasWaitOutTime: " + task.waitTimedOut);

        if (!task.waitTimedOut) {
            // notify must run while holding the task's monitor, the same object CheckBindTask
            // waits on.
            synchronized(task) {
                try {
                    task.notify();
                } catch (Exception e) {
                }

            }
        }
    }


}
