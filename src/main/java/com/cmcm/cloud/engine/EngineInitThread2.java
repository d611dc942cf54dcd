package com.cmcm.cloud.engine;

class EngineInitThread2 extends Thread {
    final CloudMonitorEngine engine;

    EngineInitThread2(CloudMonitorEngine engine, String threadName) {
        super(threadName);
        this.engine = engine;
    }

    @Override
    public void run() {
        // Runs CloudMonitorEngine.initialize off the thread that called start().
        engine.initialize();
    }
}
