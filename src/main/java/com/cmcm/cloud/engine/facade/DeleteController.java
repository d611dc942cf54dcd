/*
 * Drives deletion through an ITaskManager: deleteAll cancels whatever runs and then starts task
 * code 101, cancelDelete only cancels, and both log failures instead of throwing.
 */
package com.cmcm.cloud.engine.facade;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;

/**
 * 删除总控
 *
 */

public class DeleteController {

    private ITaskManager service = null;
    private ScanForwarder listenerHub;

    public DeleteController(ITaskManager backupFacade) {
        this.service = backupFacade;
        // Taken from ScanForwarder.getInstance(), as the other controllers in this package do;
        // clearListener sets its callback to null.
        listenerHub = ScanForwarder.getInstance();
    }

    public void clearListener() {
        listenerHub.setCallback(null);
    }

    public void deleteAll() {
        try {            //取消掉正在存在的任务
            service.cancelAll();
            //启动删除任务
            service.startTask(101);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.delete, LogUtils.formatException(ex));
        }
    }

    public void cancelDelete() {
        try {
            service.cancelAll();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.delete, LogUtils.formatException(ex));
        }
    }

}
