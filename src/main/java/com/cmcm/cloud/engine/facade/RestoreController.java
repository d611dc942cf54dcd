/*
 * Controls restore through an ITaskManager: it starts and cancels the task, reads the summary, and
 * looks up the first running or paused task detail. Each remote call is wrapped so failures are
 * logged under the restore module and turn into null or a no-op instead of an exception.
 */
package com.cmcm.cloud.engine.facade;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.List;

/**
 * 恢复总控
 *
 */
public class RestoreController {

    private ITaskManager service = null;
    /**
     * From ScanForwarder.getInstance(); only clearListener touches it here, setting its callback
     * to null.
     */
    private ScanForwarder listenerHub;

    public RestoreController(ITaskManager backupFacade) {
        this.service = backupFacade;
        listenerHub = ScanForwarder.getInstance();
    }

    public void clearListener() {
        listenerHub.setCallback(null);
    }

    public void restoreAll() {
        try {
            // Starts task code 101 directly, without the cancelAll that deleteAll in
            // DeleteController runs first.
            service.startTask(101);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.restore, LogUtils.formatException(ex));
        }
    }

    public void cancelRestore() {
        try {
            service.cancelAll();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.restore, LogUtils.formatException(ex));
        }
    }

    public BaseTaskSummaryInfo getSummary() {
        try {
            return service.getSummaryInfo();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.restore, LogUtils.formatException(ex));
            return null;
        }
    }

    public TaskDetail getRunningTask() {
        try {
            // Arguments 0 and 1, and only the first list entry is used; a null or empty list gives
            // null, as does any exception.
            List<TaskDetail> details = service.getTaskDetails(TaskDetailStatus.running, 0, 1);
            if (details != null && details.size() > 0) {
                TaskDetail taskDetail = details.get(0);
                return taskDetail;
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.restore, LogUtils.formatException(ex));
        }
        return null;
    }


    public TaskDetail getPausedTask() {
        try {
            // Same lookup as getRunningTask, but for paused status.
            List<TaskDetail> details = service.getTaskDetails(TaskDetailStatus.pause, 0, 1);
            if (details != null && details.size() > 0) {
                return details.get(0);
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.restore, LogUtils.formatException(ex));
        }
        return null;
    }
}
