/*
 * Thread whose run performs the engine's initialize, so CloudMonitorEngine.start returns without
 * waiting for it.
 */
package com.cmcm.cloud.engine;

class MonitorEngineInitThread extends Thread {
    final CloudMonitorEngine engine;

    MonitorEngineInitThread(CloudMonitorEngine engine, String threadName) {
        super(threadName);
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.initialize();
    }
}
