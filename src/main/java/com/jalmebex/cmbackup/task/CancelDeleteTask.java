/*
 * Deferred action that calls cancelDelete on the manager's DeleteController, looked up at run
 * time; a null engine makes run a no-op.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.DeleteController;

class CancelDeleteTask implements ReadyTask{
    final BackupTaskManager manager;
    
    CancelDeleteTask(BackupTaskManager manager){
        this.manager = manager;
    }
    @Override
    public void run() {
        DeleteController engine = manager.getDeleteEngine();
        if (engine != null) {
            engine.cancelDelete();
        }
       
    }
}
