package com.cmcm.cloud.engine;

import java.util.TimerTask;

class PreviousTaskCheckTask extends TimerTask {
    final CloudMonitorEngine engine;

    PreviousTaskCheckTask(CloudMonitorEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Runs on the engine's shared Timer thread every 8 hours, starting one minute after
        // construction.
        engine.checkPreviousTask();
    }
}
