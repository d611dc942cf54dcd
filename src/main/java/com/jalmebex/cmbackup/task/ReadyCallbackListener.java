/*
 * Binding callback that runs a queued ReadyTask only when the service reports state 1; onBound and
 * other states leave it unrun, and a null task is skipped.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.binding.ServiceCallback;

class ReadyCallbackListener implements ServiceCallback {
    final BackupTaskManager manager;
    final ReadyTask callback;

    ReadyCallbackListener(BackupTaskManager manager, ReadyTask executor) {
        this.manager = manager;
        this.callback = executor;
    }

    @Override
    public void onBound() {
        
    }

    @Override
    public void onStateChanged(int state) {
        if(1 == state && null != callback){
            callback.run();
        }
        
    }
}
