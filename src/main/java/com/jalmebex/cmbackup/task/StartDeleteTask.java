/*
 * Deferred action that calls deleteAll on the manager's DeleteController when run, doing nothing
 * if no controller is returned.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.DeleteController;

class StartDeleteTask implements ReadyTask{
    final BackupTaskManager manager;
    
    StartDeleteTask(BackupTaskManager manager){
        this.manager = manager;
    }
    
    @Override
    public void run() {
        DeleteController engine = manager.getDeleteEngine();
        if(engine != null){
            engine.deleteAll();
        }
        
    }
}
