/*
 * Deferred action that pauses scanning on the manager's ScanController, looked up at run time; a
 * null engine makes run a no-op.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.ScanController;

class CancelManualTask implements ReadyTask{
    
    final BackupTaskManager manager;
    
    CancelManualTask(BackupTaskManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        ScanController engine = manager.getBackupEngine();
        if (engine != null) {
            engine.pauseScan();
        }
        
    }
}
