/*
 * Rebuilds the owner's summary from its detail queue when a worker finishes, and passes each
 * batch's ids to the owner for submission. After recounting, a complete summary goes idle, and a
 * task that is not running has all its details paused.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.TaskRunCallback;

import java.util.List;

class TaskStateUpdater implements TaskRunCallback {

    final BaseCloudTask owner;

    TaskStateUpdater(BaseCloudTask task) {
        owner = task;
    }

    @Override
    public void onFinished() {
        int successCount;
        int todoCount;
        int todo = owner.detailQueue.size();
        int runningCount = owner.detailQueue.countByStatus(TaskDetailStatus.running);
        successCount = owner.detailQueue.countByStatus(TaskDetailStatus.success);
        // Worked example: 10 details, 2 running and 5 succeeded give 3 undone, and error, waiting
        // and paused details all count as undone; sizes use the same formula.
        todoCount = todo - runningCount - successCount;
        owner.summaryInfo.setUndoneCount(todoCount);
        owner.summaryInfo.setRunningCount(runningCount);
        owner.summaryInfo.setSuccessCount(successCount);

        long totalSize = owner.detailQueue.totalSize();
        long runningSize = owner.detailQueue.totalSizeByStatus(TaskDetailStatus.running);
        long successSize = owner.detailQueue.totalSizeByStatus(TaskDetailStatus.success);
        long todoSize = totalSize - runningSize - successSize;
        owner.summaryInfo.setSuccessSize(successSize);
        owner.summaryInfo.setRunningSize(runningSize);
        owner.summaryInfo.setUndoneSize(todoSize);
        if (owner.summaryInfo.isComplete()) {
            LogUtils.logInfo(LogModule.task, "no task " + owner.summaryInfo.toString());
            owner.updateSummaryStatus(TaskSummaryStatus.idle);
        } else if (owner.summaryInfo.getStatus() != TaskSummaryStatus.running) {
            owner.detailQueue.updateAllStatus(TaskDetailStatus.pause);
        }
    }

    @Override
    public void onBatch(List items) {
        // Ids go through the subclass hook, which is submitTasks on the controller for the backup
        // task.
        owner.toDataIds(owner.collectIds(items));
    }

}
