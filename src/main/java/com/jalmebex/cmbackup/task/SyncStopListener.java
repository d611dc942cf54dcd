/*
 * Runs EngineController.stopSync when binding completes and again whenever the service reports
 * state 1. One stop call can therefore trigger stopSync more than once.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class SyncStopListener implements ServiceCallback {
    final EngineController outer;

    SyncStopListener(EngineController engineController) {
        this.outer = engineController;
    }

    @Override
    public void onBound() {
        outer.stopSync();
    }

    @Override
    public void onStateChanged(int state) {
        if(1 == state){
            outer.stopSync();   
        }
    }

}
