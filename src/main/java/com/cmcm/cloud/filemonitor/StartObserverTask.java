/*
 * Executor task behind ObserverManager.start: it registers the media-store observer, then starts
 * the file watcher, each step under the manager's lock, and logs that monitoring began.
 */
package com.cmcm.cloud.filemonitor;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class StartObserverTask implements Runnable {

    final ObserverManager manager;
    StartObserverTask(ObserverManager compositeObserver){
        manager=compositeObserver;
    }

    @Override
    public void run() {
        manager.registerObserver(manager.context, manager.handler);
        manager.startFileWatcher(manager.context, manager.handler);
        LogUtils.logInfo(LogModule.scan, "监控已启动");
    }

}
