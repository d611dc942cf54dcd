/*
 * Body of the watcher thread: it polls, sleeps 300 ms while anything is shown or 1000 ms
 * otherwise, and repeats until mStopped is set.
 */
package com.jalmebex.floating.watcher;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class MonitorRunnable implements Runnable {

    final FloatWatcher watcher;

    MonitorRunnable(FloatWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        LogUtils.logDebug(LogModule.floatwin, "mMonitorRunnable called");
        while (true) {
            watcher.checkTask();

            try {
                watcher.interval = watcher.isAnyShown() ? FloatWatcher.ACTIVE_INTERVALS : FloatWatcher.INACTIVE_INTERVALS;
                Thread.sleep(watcher.interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (watcher.mStopped) {
                break;
            }
        }
        LogUtils.logDebug(LogModule.floatwin, "mMonitorRunnable exit");
    }
}
