/*
 * Executor task behind ObserverManager.stop: it unregisters the media-store observer, then stops
 * and drops the file watcher, each step under the manager's lock, and logs the stop.
 */
package com.cmcm.cloud.filemonitor;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class StopObserverTask implements Runnable {

    final ObserverManager manager ;
    StopObserverTask(ObserverManager compositeObserver) {
        this.manager= compositeObserver;
    }

    @Override
    public void run() {
        manager.unregisterObserver(manager.context, manager.observer);
        manager.stopFileWatcher();
        LogUtils.logInfo(LogModule.scan, "监控已停止");
    }
}
