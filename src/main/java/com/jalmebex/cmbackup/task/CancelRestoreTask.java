/*
 * Deferred action that calls cancelRestore on the manager's RestoreController when run; if the
 * manager yields no engine, nothing happens.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.RestoreController;

class CancelRestoreTask implements ReadyTask{
    final BackupTaskManager manager;
    
    CancelRestoreTask(BackupTaskManager manager){
        this.manager = manager;
    }
    
    @Override
    public void run() {
        RestoreController engine = manager.getRestoreEngine();
        if (engine != null) {
            engine.cancelRestore();
        }
    }
}
