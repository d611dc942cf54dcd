/*
 * Deferred action that calls cancelTask on the manager's auto-backup TaskController when run, and
 * skips the call when the manager returns null.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.TaskController;

class StartAutoBackupTask implements ReadyTask{
    final BackupTaskManager manager;
    
    StartAutoBackupTask(BackupTaskManager manager){
        this.manager = manager;
    }
    
    @Override
    public void run() {
        TaskController engine = manager.getAutoBackupEngine();
        if(engine != null){
            engine.cancelTask();
        }
        
    }
    
}
