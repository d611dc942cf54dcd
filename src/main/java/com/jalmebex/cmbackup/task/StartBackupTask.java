/*
 * Deferred action that calls startScan with the value 101 on the manager's ScanController; when no
 * engine is available, nothing runs.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.ScanController;

class StartBackupTask implements ReadyTask{
    
    final BackupTaskManager manager;
    
    StartBackupTask(BackupTaskManager manager){
        this.manager = manager;
    }
    
    @Override
    public void run() {
        ScanController engine = manager.getBackupEngine();
        if (engine != null) {
            engine.startScan(101);
        }
    }
    
}
