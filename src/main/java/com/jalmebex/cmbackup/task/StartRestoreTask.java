/*
 * Deferred action that calls restoreAll on the manager's RestoreController when run, doing nothing
 * if no controller is returned.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.RestoreController;

class StartRestoreTask implements ReadyTask{
    final BackupTaskManager manager;
    
    StartRestoreTask(BackupTaskManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        RestoreController engine = manager.getRestoreEngine();
        if(engine != null){
            engine.restoreAll();
        }
        
    }
}
