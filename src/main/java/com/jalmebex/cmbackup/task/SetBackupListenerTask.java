/*
 * Deferred action that installs a ScanCallback on the manager's ScanController, fetched at run
 * time. When no engine is returned, the callback is not installed and gets no events from it.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.ScanController;
import com.cmcm.cloud.engine.login.scan.ScanCallback;

class SetBackupListenerTask implements ReadyTask{
    final BackupTaskManager manager;
    final ScanCallback      listener;
    
    SetBackupListenerTask(BackupTaskManager manager, ScanCallback callback){
        this.manager = manager;
        this.listener = callback;
    }
    
    @Override
    public void run() {
     
        ScanController engine = manager.getBackupEngine();
        if (engine != null) {
            engine.setListener(listener);
          
        }
        
    }
}
