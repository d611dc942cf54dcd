/*
 * Binder that exposes a TaskHandler to clients; every method forwards one call to the handler and
 * returns its result unchanged, and the class holds no state beyond that reference.
 */
package com.cmcm.cloud.engine.ipc;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskConfig;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.TaskHandler;

import java.util.List;

public class TaskServiceBinder extends TaskManagerStub {

    private TaskHandler taskEngine;

    public TaskServiceBinder(TaskHandler engine){
        taskEngine = engine;
    }

    @Override
    public List getTaskDetails(TaskDetailStatus status, int count, int startIdx) {
        return taskEngine.getTasks(status, count, startIdx);
    }

    @Override
    public void cancelAll() {
        // cancelAll maps to cancel, and startTask maps to setTaskLimit with the task id.
        taskEngine.cancel();
    }

    @Override
    public void startTask(int taskId) {
        taskEngine.setTaskLimit(taskId);
    }

    @Override
    public void submitTask(TaskConfig config) {
        taskEngine.setConfig(config);
    }

    @Override
    public void updateSummary(TaskSummaryStatus status) {
        taskEngine.setSummaryStatus(status);
    }

    @Override
    public TaskConfig getTaskConfig() {
        return taskEngine.getConfig();
    }

    @Override
    public BaseTaskSummaryInfo getSummaryInfo() {
        return taskEngine.getSummaryInfo();
    }
}
