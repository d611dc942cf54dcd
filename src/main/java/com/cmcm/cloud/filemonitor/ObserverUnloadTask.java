/*
 * Runs a stop request on the manager's executor: -1 queues a full stop through stop(), 8
 * unregisters the content observer and stops the file watcher at once, and other codes are
 * ignored. It takes no lock itself; the manager methods it calls do.
 */
package com.cmcm.cloud.filemonitor;

class ObserverUnloadTask implements Runnable {

    final ObserverManager manager;
    final int eventType;
    ObserverUnloadTask(ObserverManager observerManager, int eventType) {
        manager = observerManager;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        switch (eventType){
            // -1: 停止全部监控
            case -1:
                manager.stop();
                break;
            case 8:
                manager.unregisterObserver(manager.context, manager.observer);
                manager.stopFileWatcher();
                break;
        }
    }
}
