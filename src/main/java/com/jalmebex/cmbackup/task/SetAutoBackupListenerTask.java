/*
 * Deferred action that installs a ScanCallback on the auto-backup TaskController fetched from the
 * manager at run time. When the manager returns no engine, the callback is not installed.
 */
package com.jalmebex.cmbackup.task;

import com.cmcm.cloud.engine.facade.TaskController;
import com.cmcm.cloud.engine.login.scan.ScanCallback;

class SetAutoBackupListenerTask implements ReadyTask{
    final BackupTaskManager manager;
    final ScanCallback listener;
    
    SetAutoBackupListenerTask(BackupTaskManager m, ScanCallback c){
        this.manager = m;
        this.listener = c;
    }
    
    @Override
    public void run() {
        TaskController engine = manager.getAutoBackupEngine();
        if (engine != null) {
            engine.setListener(listener);
        }
    }
}
