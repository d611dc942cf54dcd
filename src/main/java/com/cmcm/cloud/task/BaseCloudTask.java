/*
 * Drives a queue of task details for category 12 through a pipeline, one detail per runOnce call,
 * while a summary tracks undone, running and succeeded counts and sizes. init restores stored
 * history and pending details, starts the pipeline, registers network and battery listeners and
 * restarts. setTaskLimit recounts undone work from the data store and starts a TaskRunner worker.
 * Before running and after each item, network, wifi and battery checks may move the summary to a
 * pause status and pause every detail. Finishing or cancelling writes counts to TaskInfoStore,
 * sends a report and a task broadcast, and subclasses supply the per-item action and the hooks.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.broadcast.BatteryListener;
import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.broadcast.NetworkListener;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.infoc.TphotoTaskReport;
import com.cmcm.cloud.task.manager.TaskDetailManager;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.prefs.TaskInfoStore;
import com.cmcm.cloud.task.worker.BaseTask;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;
import com.cmcm.cloud.task.worker.TaskRunCallback;
import com.cmcm.cloud.task.worker.TaskRunner;

import java.util.List;

public abstract class BaseCloudTask extends BaseTask {
    /**
     * The same listener instances are added in init and removed in pause, so removal finds the
     * ones that were added.
     */
    private NetworkListener networkListener = new NetworkStateListener(this);
    private BatteryListener batteryListener = new BatteryStateListener(this);

    public BaseCloudTask(Context context, int taskType, TaskHandlerGroup task) {
        super(context, 12, taskType, 1, task);
        // taskType is also passed to the superclass, and this copy must be assigned before
        // detailManager is built from it.
        this.taskType = taskType;
        detailManager = new TaskDetailManager(context, 12, this.taskType);
        summaryUpdater = createSummaryUpdater();
    }

    protected abstract int executeDetail(TaskDetail detail);

    private TaskRunCallback createSummaryUpdater() {
        return new TaskStateUpdater(this);
    }

    private void startWorker() {
        // A new worker is created and started on every call, and it reports through
        // summaryUpdater, which recounts the summary from the queue when it finishes.
        new TaskRunner(this, 12, taskType,
                detailQueue, detailManager, dataStore,
                50, summaryUpdater).start();
    }

    @Override
    public List getTasks(TaskDetailStatus status, int offset, int limit) {
        return detailQueue.listByStatusRange(status, offset, limit);
    }

    /**
     * Recomputes undone from the data store. It then goes idle, pauses every detail with the
     * failing precondition as status, or tells the pipeline items are pending, and starts a worker.
     */
    @Override
    public void setTaskLimit(int limit) {
        LogUtils.logInfo(LogModule.task, "开始任务 operate:" + taskType);
        // Undone is taken from the data store totals minus the running count, not from the queue.
        recalcPending();
        if (summaryInfo.isComplete()) {
            LogUtils.logInfo(LogModule.task, "无任务");
            updateSummaryStatus(TaskSummaryStatus.idle);
        } else {
            TaskSummaryStatus reason = checkPreconditions(TaskSummaryStatus.running);
            updateSummaryStatus(reason);
            if (reason != TaskSummaryStatus.running) {
                LogUtils.logInfo(LogModule.task, "任务暂停 operate:" + taskType + " status:" + reason);
                detailQueue.updateAllStatus(TaskDetailStatus.pause);
            } else {
                pipeline.wakeAll();
            }
        }
        // The worker starts once the status is set: it pauses the details it loads unless the task is running.
        startWorker();
    }

    protected abstract void fillSummary(TaskDetailQueue detailQueue, BaseTaskSummaryInfo summaryInfo, TaskInfoStore taskInfo);

    @Override
    public void setSummaryStatus(TaskSummaryStatus status) {
        LogUtils.logInfo(LogModule.task, "暂停任务 operate:" + taskType + " status:" + status);
        // A complete summary goes idle instead of taking the requested pause status, and the
        // pipeline is not stopped.
        if (summaryInfo.isComplete()) {
            updateSummaryStatus(TaskSummaryStatus.idle);
        } else {
            updateSummaryStatus(status);
            // Every detail is paused before the pipeline stops, and restartTask later sets them
            // back to wait.
            detailQueue.updateAllStatus(TaskDetailStatus.pause);
            pipeline.stop();
        }
    }

    @Override
    public boolean hasWork() {
        boolean hasWork = false;
        // Side effect: a running summary that is already complete is switched to idle here, and
        // false is returned.
        if (summaryInfo.getStatus() == TaskSummaryStatus.running) {
            if (summaryInfo.isComplete()) {
                updateSummaryStatus(TaskSummaryStatus.idle);
            } else {
                hasWork = true;
            }
        }
        return hasWork;
    }

    @Override
    public void runOnce() {
        TaskDetail next = detailQueue.firstByStatus(TaskDetailStatus.wait);
        // With no waiting detail the task finishes only when it is running, the queue is non-empty
        // and the queue is not paused; otherwise the call does nothing.
        if (next == null) {
            if (summaryInfo.getStatus() != TaskSummaryStatus.running) {
                return;
            }
            if (detailQueue.size() == 0) {
                return;
            }
            if (detailQueue.getPaused()) {
                return;
            }

            finishTask();
            return;
        }

        // The size moves from undone to running before the subclass call, so progress reads show
        // the item in flight.
        markRunning(next);

        int code = executeDetail(next);
        // both result codes count as a successful item
        boolean success = code == 0 || code == -2200014;
        LogUtils.logInfo(LogModule.task, String.format("operate %d result=%s key=%s",
                taskType, success, next.getKey()));

        if (success) {
            markSuccess(next);
            detailQueue.updateStatus(next.getCategory(), next.getOperate(),
                    next.getKey(), TaskDetailStatus.success);
            // Order: addDetail, then removeDetail, then onDetailDone with the raw code, so the
            // hook sees the item already marked success in the queue and the summary.
            detailManager.addDetail(next);
            detailManager.removeDetail(next);
            onDetailDone(next, code);
            notifyDetail(next);
        } else {
            // A failed item's size goes back to undone, so it still keeps the summary from
            // completing.
            markError(next);
            detailQueue.updateStatus(next.getCategory(), next.getOperate(),
                    next.getKey(), TaskDetailStatus.error);
        }

        if (!detailQueue.getPaused()) {
            // Undone is recomputed from the queue only while it is not paused; while paused, the
            // counts left by markSuccess or markError stand.
            recalcUndone();
        }

        if (summaryInfo.isComplete()) {
            finishTask();
            onFinished();
            return;
        }

        // Worked example: 3 undone and 3 details in error leave nothing that can still succeed, so
        // the task finishes; the undone > 0 guard keeps a zero count from matching zero errors.
        if (detailQueue.countByStatus(TaskDetailStatus.error) == summaryInfo.getUndoneCount()
                && summaryInfo.getUndoneCount() > 0) {
            finishTask();
        } else {
            TaskSummaryStatus reason = checkPreconditions(TaskSummaryStatus.running);
            LogUtils.logDebug(LogModule.task, "check task summary status, " + reason);
            if (reason != TaskSummaryStatus.running) {
                // A failed check pauses the whole task through setSummaryStatus, which also stops
                // the pipeline.
                setSummaryStatus(reason);
            }
        }
    }

    // returns the pause reason when network, wifi or battery rules forbid running
    private TaskSummaryStatus checkPreconditions(TaskSummaryStatus status) {
        // Checks run in order and the first failure wins: no network, then no wifi unless the
        // network is ignored, then battery below 20 unless the battery is ignored. A level of
        // exactly 20 passes, and if all pass the given status comes back unchanged.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtils.logWarn(LogModule.task, "无网");
            status = TaskSummaryStatus.pauseByNoNet;
        } else {
            TaskPrefs cfg = TaskPrefs.getInstance();
            if (!cfg.isIgnoreNet() && !NetworkUtil.hasWifi(context)) {
                LogUtils.logWarn(LogModule.task, "无wifi");
                status = TaskSummaryStatus.pauseByNoWifi;
            } else if (!cfg.isIgnoreBattery() && BatteryNetworkReceiver.batteryLevel < 20) {
                LogUtils.logWarn(LogModule.task, "电量低,当前电量=" + BatteryNetworkReceiver.batteryLevel);
                status = TaskSummaryStatus.pauseByBatteryLow;
            }
        }
        return status;
    }

    private void markRunning(TaskDetail detail) {
        // The mark methods move a detail's size between summary buckets: running takes it from
        // undone, success takes it from running, and error moves it from running back to undone.
        summaryInfo.removeUndone(detail.getSize());
        summaryInfo.addRunning(detail.getSize());
        detail.setStatus(TaskDetailStatus.running);
    }

    private void markSuccess(TaskDetail detail) {
        summaryInfo.removeRunning(detail.getSize());
        summaryInfo.addSuccess(detail.getSize());
        detail.setStatus(TaskDetailStatus.success);
    }

    private void markError(TaskDetail detail) {
        summaryInfo.removeRunning(detail.getSize());
        summaryInfo.addUndone(detail.getSize());
        detail.setStatus(TaskDetailStatus.error);
    }

    protected abstract void onDetailDone(TaskDetail detail, int code);

    protected abstract boolean toDataIds(List dataIds);


    protected abstract void onStop();


    @Override
    public void stop() {
        LogUtils.logInfo(LogModule.task, "onThreadStop");
        onStop();
    }

    @Override
    public void init() {
        LogUtils.logInfo(LogModule.task, "init");
        // Stored details are restored before restartTask, so its completeness check sees them.
        restoreState();
        pipeline.startAll();

        BatteryNetworkReceiver.addNetworkListener(networkListener);
        BatteryNetworkReceiver.addBatteryListener(batteryListener);

        restartTask();
    }

    @Override
    public void pause() {
        LogUtils.logInfo(LogModule.task, "release");
        // Releases everything init set up, including the two listeners it added.
        summaryInfo.reset();
        pipeline.shutdown();
        detailQueue.clear();
        detailManager.clearAll();

        BatteryNetworkReceiver.removeNetworkListener(networkListener);
        BatteryNetworkReceiver.removeBatteryListener(batteryListener);
    }

    @Override
    public void cancel() {
        LogUtils.logInfo(LogModule.task, "取消任务 operate:" + taskType);
        // Captured before the reset below, so the broadcast depends on the count the task had
        // before cancelling.
        boolean hasSummary = summaryInfo.getTotalCount() > 0;

        // Both reports run before the reset, so they read the live counts.
        reportProgress();
        reportTaskStats(true);

        summaryInfo.reset();
        detailQueue.clear();
        detailManager.clearAll();

        pipeline.stop();
        // The subclass finish hook runs on cancel as well as on completion.
        onFinished();
        if (hasSummary)
            BatteryNetworkReceiver.sendTaskBroadcast(context, 12, taskType);
    }

    @Override
    public void resume() {
        cancel();
    }

    public abstract void onFinished();


    private void reportProgress() {
        TaskInfoStore prefs = TaskInfoStore.getInstance();
        long errorSize = detailQueue.totalSizeByStatus(TaskDetailStatus.error);
        int errorCount = detailQueue.countByStatus(TaskDetailStatus.error);
        long speedingSize = summaryInfo.getRunningSize();
        int speedingCount = summaryInfo.getRunningCount();
        long successSize = summaryInfo.getSuccessSize();
        int successCount = summaryInfo.getSuccessCount();
        long totalSize = summaryInfo.getTotalSize();
        int totalCount = summaryInfo.getTotalCount();
        // Worked example: total 10, success 4, running 1 and error 2 (error figures come from the
        // queue) give cancel 10-4-1-2 = 3, error 2+1 = 3 and success 4; sizes follow the same
        // formula, and running items are reported as errors.
        prefs.setCancelCount(12, taskType, totalCount - successCount - speedingCount - errorCount);
        prefs.setCancelSize(12, taskType, totalSize - successSize - speedingSize - errorSize);
        prefs.setErrorCount(12, taskType, errorCount + speedingCount);
        prefs.setErrorSize(12, taskType, errorSize + speedingSize);
        prefs.setSuccessCount(12, taskType, successCount);
        prefs.setSuccessSize(12, taskType, successSize);
        fillSummary(detailQueue, summaryInfo, prefs);
    }

    private void reportTaskStats(boolean cancelTask) {
        if (summaryInfo.getTotalCount() == 0) return;
        int failCount = 0;
        int cancelCount = 0;
        // The unfinished count, undone plus running, is reported as cancelled when cancelling and
        // as failed otherwise.
        if (cancelTask) {
            cancelCount = summaryInfo.getUndoneCount() + summaryInfo.getRunningCount();
        } else {
            failCount = summaryInfo.getUndoneCount() + summaryInfo.getRunningCount();
        }
        TphotoTaskReport stats = new TphotoTaskReport()
                .setTotal(summaryInfo.getTotalCount())
                .setSuccess(summaryInfo.getSuccessCount())
                .setFail(failCount)
                .setCancel(cancelCount)
                .setCategory(12)
                .setOperate(taskType);
        // Reason: complete is normal; otherwise any cancelled items give timeout; otherwise error,
        // which also covers a cancel with nothing undone or running.
        if (summaryInfo.isComplete()) {
            stats.markReasonNormal().report();
        } else if (cancelCount > 0) {
            stats.markReasonTimeout().report();
        } else {
            stats.markReasonError().report();
        }
    }

    private void finishTask() {
        // A paused, incomplete task keeps its details, only re-marked as paused; anything else is
        // reported, cleared and broadcast as finished.
        if (summaryInfo.isComplete() || !TaskSummaryStatus.isPaused(summaryInfo.getStatus())) {
            reportProgress();
            reportTaskStats(false);
            detailManager.clearAll();
            detailQueue.clear();
            summaryInfo.reset();
            BatteryNetworkReceiver.sendTaskBroadcast(context, 12, taskType);
        } else {
            detailQueue.updateAllStatus(TaskDetailStatus.pause);
        }
    }

    private void restoreState() {
        List history = detailManager.getHistory();
        detailQueue.addNew(history);
        // History details count as already succeeded, while pending ones count as undone and their
        // ids are resubmitted through toDataIds.
        summaryInfo.addSuccessDetails(history);
        List pending = detailManager.getDetails();
        detailQueue.addNew(pending);
        summaryInfo.addUndoneDetails(pending);
        List dataIds = collectIds(pending);
        toDataIds(dataIds);
    }

    private void recalcPending() {
        int todo = dataStore.countByStatus(taskType) - summaryInfo.getRunningCount();
        // Clamped at zero: with 2 items in the store and 3 running, undone is 0, not -1.
        if (todo < 0) todo = 0;
        LogUtils.logDebug(LogModule.task, "undoneCount=" + todo);
        summaryInfo.setUndoneCount(todo);

        long todoSize = dataStore.sizeByType(taskType) - summaryInfo.getRunningSize();
        if (todoSize < 0) todoSize = 0;
        summaryInfo.setUndoneSize(todoSize);
    }

    private void recalcUndone() {
        // Derived from the queue instead: 10 details with 2 running and 5 succeeded give 3 undone,
        // error and paused details included.
        int todoCount = detailQueue.size() - summaryInfo.getRunningCount() - summaryInfo.getSuccessCount();
        if (todoCount < 0) todoCount = 0;
        LogUtils.logDebug(LogModule.task, "undoneCount=" + todoCount);
        summaryInfo.setUndoneCount(todoCount);
        long todoSize = detailQueue.totalSize() - summaryInfo.getRunningSize() - summaryInfo.getSuccessSize();
        if (todoSize < 0) todoSize = 0;
        summaryInfo.setUndoneSize(todoSize);
    }

    public void restartTask() {
        LogUtils.logInfo(LogModule.task, "重新开始任务 operate:" + taskType);
        // Unlike setTaskLimit, this neither recounts from the data store nor starts a worker.
        if (summaryInfo.isComplete()) {
            updateSummaryStatus(TaskSummaryStatus.idle);
            LogUtils.logInfo(LogModule.task, "无任务 operate:" + taskType);
        } else {
            TaskSummaryStatus reason = checkPreconditions(TaskSummaryStatus.running);
            updateSummaryStatus(reason);
            if (reason != TaskSummaryStatus.running) {
                LogUtils.logInfo(LogModule.task, "任务不满足条件 operate:" + taskType + " status=" + reason);
            } else {
                // All details are set to wait, so runOnce can pick them up again; when a check
                // fails, details keep their status.
                detailQueue.updateAllStatus(TaskDetailStatus.wait);
                pipeline.wakeAll();
            }
        }
    }

    private final int taskType;
    /**
     * Source of the history and pending details read in restoreState, and cleared when the task
     * finishes, is cancelled or is released.
     */
    private final TaskDetailManager detailManager;

    private final TaskRunCallback summaryUpdater;
}
