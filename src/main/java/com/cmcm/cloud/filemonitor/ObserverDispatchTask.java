/*
 * Runs a start request on the manager's executor while holding manager.lock: code -1 queues a full
 * start through start(), code 8 registers the content observer and starts the file watcher
 * directly, and other codes do nothing.
 */
package com.cmcm.cloud.filemonitor;

class ObserverDispatchTask implements Runnable {

    final int eventType ;
    final ObserverManager manager;
    ObserverDispatchTask(ObserverManager manager, int eventType) {
        this.manager = manager;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        synchronized (manager.lock){
            switch (eventType){
                // -1: 启动全部监控
                case -1:
                    // start() only submits a StartObserverTask, which runs after this task has
                    // released the lock.
                    manager.start();
                    break;
                case 8:
                    manager.registerObserver(manager.context, manager.handler);
                    manager.startFileWatcher(manager.context, manager.handler);
                    break;
            }
        }
    }

}
