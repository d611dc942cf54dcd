/*
 * Controls scanning through an ITaskManager: startScan submits the given code as a task, pauseScan
 * cancels every task, and the getters read the summary and the first running or paused task
 * detail. Callbacks go through the ScanForwarder hub, where setListener installs one and
 * clearListener removes it. Failures are logged under the backup module and become null or a
 * no-op.
 */
package com.cmcm.cloud.engine.facade;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.ipc.ITaskManager;
import com.cmcm.cloud.engine.login.scan.ScanForwarder;
import com.cmcm.cloud.engine.login.scan.ScanCallback;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.List;

/**
 * 扫描总控
 */

public class ScanController {

    private ITaskManager service = null;
    /**
     * Hub from ScanForwarder.getInstance(); if that returns one shared instance, setListener here
     * replaces whatever callback another controller set.
     */
    private ScanForwarder listenerHub;

    public ScanController(ITaskManager backupFacade) {
        this.service = backupFacade;
        listenerHub = ScanForwarder.getInstance();
    }

    public void clearListener() {
        listenerHub.setCallback(null);
    }

    public void startScan(int data) {
        try {
            // data is passed straight through as the task code; its value is not checked.
            service.startTask(data);
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    public void setListener(ScanCallback listener) {
        listenerHub.setCallback(listener);
    }

    public void pauseScan() {
        try {
            // Pausing is carried out as cancelAll; no separate pause call is made.
            service.cancelAll();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    public BaseTaskSummaryInfo getSummary() {
        try {
            return service.getSummaryInfo();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
            return null;
        }
    }

    public TaskDetail getRunningTask() {
        try {
            // Only the first entry is kept; null or empty results give null.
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
}
