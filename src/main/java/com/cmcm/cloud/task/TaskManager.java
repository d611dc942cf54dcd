/*
 * Builds the four category-12 tasks on one shared handler group and forwards start, pause, resume
 * and listener calls to that group. getTask chooses a task by operation code. Completion is judged
 * from each task's summary info, and all four must be complete.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.worker.BaseTask;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;
import com.cmcm.cloud.task.worker.TaskIdsCallback;

/**
 * 任务管理器, 管理所有任务
 */
public class TaskManager {

    private final BackupTask uploadTask;

    private final AutoBackupTask autoBackupTask;

    private final RestoreTask restoreTask;

    private final DeleteTask deleteTask;

    private final TaskHandlerGroup handlerGroup;

    public TaskManager(Context context) {
        // The group is created first because every task constructor takes it.
        handlerGroup = new TaskHandlerGroup();
        uploadTask = new BackupTask(context, handlerGroup);
        autoBackupTask = new AutoBackupTask(context, handlerGroup);
        restoreTask = new RestoreTask(context, handlerGroup);
        deleteTask = new DeleteTask(context, handlerGroup);
    }

    private boolean isFinished(BaseTask task) {
        BaseTaskSummaryInfo si = task.getSummaryInfo();
        LogUtils.logDebug(LogModule.task, "任务情况 " + si.toString());
        return si.isComplete();
    }

    /**
     * returns null for an unknown category or operation
     */
    public BaseTask getTask(int category, int op) {
        BaseTask task = null;
        // Only category 12 has tasks, and within it only operations 1, 2, 3 and 6. Any other pair,
        // such as 12 with op 4, returns null.
        if (category == 12) {
            switch (op) {
                case 1:
                    task = uploadTask;
                    break;
                case 2:
                    task = restoreTask;
                    break;
                case 3:
                    task = deleteTask;
                    break;
                case 6:
                    task = autoBackupTask;
                    break;
            }
        }
        return task;
    }

    public void start() {
        handlerGroup.startAll();
    }

    public void addListener(TaskIdsCallback lis) {
        handlerGroup.setListenerAll(lis);
    }

    public void pause() {
        handlerGroup.pauseAll();
    }

    public boolean isPaused() {
        // "Paused" here means the group still holds pending items.
        return handlerGroup.hasPendingItems();
    }

    public boolean isAllFinished() {
        // This short-circuits, so once one task is incomplete the later tasks are neither checked
        // nor logged.
        return isFinished(uploadTask) && isFinished(autoBackupTask) && isFinished(deleteTask) && isFinished(restoreTask);
    }

    public boolean isRunning() {
        return handlerGroup.hasStatus(TaskDetailStatus.running);
    }

    public void clear() {
        // Clearing resumes every handler in the group.
        handlerGroup.resumeAll();
    }

    public void stopTasks() {
        // Only these two tasks are finished here. For restoreTask this starts its processor again.
        uploadTask.onFinished();
        restoreTask.onFinished();
    }
}
