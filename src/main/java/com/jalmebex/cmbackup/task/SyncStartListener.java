/*
 * Runs EngineController.startSync when binding completes and again whenever the service reports
 * state 1. One start call can therefore trigger startSync more than once.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class SyncStartListener implements ServiceCallback {

    final EngineController outer;

    SyncStartListener(EngineController outer) {
        this.outer = outer;
    }

    @Override
    public void onBound() {
        outer.startSync();
    }

    @Override
    public void onStateChanged(int state) {
        if(1 == state){
            outer.startSync();   
        }
    }

}
