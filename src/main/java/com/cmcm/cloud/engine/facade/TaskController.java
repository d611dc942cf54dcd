/*
 * Offers general task control over an ITaskManager: submitting a TaskConfig, cancelling every task
 * on pause, reading the stored config and summary, and finding the first running, paused or failed
 * task detail. A ScanCallback can be attached to or removed from the ScanForwarder hub. Most
 * methods log and swallow any exception, but startTask and getConfig catch only RemoteException.
 */
package com.cmcm.cloud.engine.facade;

import android.os.RemoteException;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;
import com.cmcm.cloud.engine.login.scan.ScanCallback;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.List;

/**
 * 任务总控
 *
 */

public class TaskController {

    private ITaskManager service = null;
    /**
     * Hub from ScanForwarder.getInstance(); set and cleared by the two listener methods below.
     */
    private ScanForwarder listenerHub;

    public TaskController(ITaskManager backupFacade) {
        this.service = backupFacade;
        listenerHub = ScanForwarder.getInstance();
    }

    public void clearListener() {
        listenerHub.setCallback(null);
    }

    public void setListener(ScanCallback listener) {
        listenerHub.setCallback(listener);
    }


    public void startTask(TaskConfig config) {
        try {
            // Only RemoteException is caught, so runtime exceptions from submitTask reach the
            // caller.
            service.submitTask(config);
        } catch (RemoteException ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    public void cancelTask() {
        // Every exception is logged and then swallowed.
        try {
            service.startTask(101);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    public void pauseTask() {
        try {
            // Pause is carried out as cancelAll, the same call ScanController.pauseScan makes.
            service.cancelAll();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    public TaskConfig getConfig() {
        try {
            // null comes back both on RemoteException and whenever getTaskConfig itself returns
            // null, so null does not prove a failure.
            return service.getTaskConfig();
        } catch (RemoteException ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
            return null;
        }
    }

    public BaseTaskSummaryInfo getSummary() {
        try {
            // Catches every Exception, unlike getConfig.
            return service.getSummaryInfo();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
            return null;
        }
    }

    public TaskDetail getRunningTask() {
        try {
            List<TaskDetail> details = service.getTaskDetails(TaskDetailStatus.running, 0, 1);
            if (details != null && details.size() > 0) {
                TaskDetail taskDetail = details.get(0);
                return taskDetail;
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return null;
    }

    public TaskDetail getPausedTask() {
        try {
            List<TaskDetail> details = service.getTaskDetails(TaskDetailStatus.pause, 0, 1);
            if (details != null && details.size() > 0) {
                return details.get(0);
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return null;
    }

    public TaskDetail getErrorTask() {
        try {
            // Looks for error status; as in the running and paused lookups, only the first detail
            // is returned, and null covers both empty results and failures.
            List<TaskDetail> details = service.getTaskDetails(TaskDetailStatus.error, 0, 1);
            if (details != null && details.size() > 0) {
                return details.get(0);
            }
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return null;
    }
}
