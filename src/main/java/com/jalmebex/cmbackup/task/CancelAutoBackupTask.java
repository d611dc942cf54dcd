/*
 * Deferred action that pauses the auto-backup TaskController fetched from BackupTaskManager when
 * run, doing nothing if the manager returns no engine.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.TaskController;

class CancelAutoBackupTask implements ReadyTask{
    final BackupTaskManager manager;
    
    CancelAutoBackupTask(BackupTaskManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        TaskController engine = manager.getAutoBackupEngine();
        if(engine != null){
            engine.pauseTask();
        }
    }
    
}
