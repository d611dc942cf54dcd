/*
 * Deletes cloud items of category 12 as operation type 3. setTaskLimit counts undone work from the
 * data store, marks the task running and starts a worker, and each runOnce hands the keys of up to
 * 200 waiting details to an item query, with DeleteTaskListener as the callback. Unlike the cloud
 * task base, this task neither restores stored details nor watches network or battery, and cancel
 * sends no report or broadcast. reportDelete and finishDelete are package-private, for reporting
 * and for closing the run.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.ItemQuery;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.SyncListener;
import com.cmcm.cloud.infoc.TphotoTaskReport;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.BaseTask;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;
import com.cmcm.cloud.task.worker.TaskRunner;

import java.util.List;

public class DeleteTask extends BaseTask {

    SyncListener cloudListener = new DeleteTaskListener(this);

    public DeleteTask(Context context, TaskHandlerGroup group) {
        super(context, 12, 3, 1, group);
        engine = SyncCoreFactory.getProvider(context, 12).getItemQuery();
    }

    void reportDelete(boolean error) {
        if (summaryInfo.getTotalCount() == 0) return;
        // Worked example: total 10, success 6, undone 3 and running 1 with error set give fail 4,
        // cancel 3 and a timeout reason; without error, cancel is 0.
        int cancelCount = !error ? 0 : summaryInfo.getUndoneCount();
        TphotoTaskReport stats = new TphotoTaskReport()
                .setTotal(summaryInfo.getTotalCount())
                .setSuccess(summaryInfo.getSuccessCount())
                .setFail(summaryInfo.getUndoneCount() + summaryInfo.getRunningCount())
                .setCancel(cancelCount)
                .setCategory(12)
                .setOperate(3);
        if (error) {
            stats.markReasonTimeout();
        } else if (summaryInfo.isComplete()) {
            stats.markReasonNormal();
        } else {
            stats.markReasonError();
        }
        stats.report();
    }

    final void finishDelete() {
        // The status is already idle when the broadcast is sent.
        updateSummaryStatus(TaskSummaryStatus.idle);
        BatteryNetworkReceiver.sendTaskBroadcast(context, 12, 3);
    }

    private void prepareDelete() {
        // Undone is the store's count for type 3 minus running items, clamped at zero, and size
        // follows the same rule.
        int undoneCount = dataStore.countByStatus(3)
                - summaryInfo.getRunningCount();
        if (undoneCount < 0) undoneCount = 0;
        summaryInfo.setUndoneCount(undoneCount);
        long undoneSize = dataStore.sizeByType(3)
                - summaryInfo.getRunningSize();
        if (undoneSize < 0) undoneSize = 0;
        summaryInfo.setUndoneSize(undoneSize);

        // Always marks running; setTaskLimit switches back to idle when nothing is undone.
        updateSummaryStatus(TaskSummaryStatus.running);
    }

    private void startDeleteWorker() {
        // Built without the summary callback that the cloud task worker receives.
        new TaskRunner(this, 12, 3, detailQueue,
                dataStore, 50).start();
    }

    @Override
    public List getTasks(TaskDetailStatus status, int offset, int limit) {
        return detailQueue.listByStatusRange(status, offset, limit);
    }

    @Override
    public void setTaskLimit(int limit) {
        LogUtils.logInfo(LogModule.task, "开始云端删除");
        prepareDelete();
        if (summaryInfo.isComplete()) {
            LogUtils.logInfo(LogModule.task, "无删除任务");
            updateSummaryStatus(TaskSummaryStatus.idle);
        } else {
            // The worker starts only when there is work, after the status is already running.
            startDeleteWorker();
            pipeline.wakeAll();
        }
    }

    @Override
    public void setSummaryStatus(TaskSummaryStatus status) {
        LogUtils.logInfo(LogModule.task, "暂停删除 " + status);
        if (summaryInfo.isComplete()) {
            updateSummaryStatus(TaskSummaryStatus.idle);
        } else {
            updateSummaryStatus(status);
            detailQueue.updateAllStatus(TaskDetailStatus.pause);
            pipeline.stop();
        }
    }

    @Override
    public boolean hasWork() {
        // Unlike the cloud task, a complete summary is not switched to idle here.
        return summaryInfo.getStatus() == TaskSummaryStatus.running;

    }

    @Override
    public void runOnce() {
        // At most 200 waiting details per call go to one query, and the rest stay waiting for
        // later calls.
        List list = detailQueue.listByStatus(TaskDetailStatus.wait, 200);
        int size = list.size();
        LogUtils.logInfo(LogModule.delete, "cloud delete, item size " + size);
        if (size == 0) {
            return;
        }
        engine.queryItems(collectIds(list), cloudListener);
    }

    @Override
    public void stop() {
    }

    @Override
    public void init() {
        LogUtils.logInfo(LogModule.task, "init");
        // Only the pipeline starts; no stored details are loaded and no listeners are added.
        pipeline.startAll();
    }

    @Override
    public void pause() {
        LogUtils.logInfo(LogModule.task, "release");
        summaryInfo.reset();
        pipeline.shutdown();
        detailQueue.clear();
    }

    @Override
    public void cancel() {
        LogUtils.logInfo(LogModule.task, "取消删除");
        // Clears state without the report or broadcast that finishDelete and reportDelete give.
        summaryInfo.reset();
        detailQueue.clear();
        pipeline.stop();
    }

    @Override
    public void resume() {
        cancel();
    }

    private final ItemQuery engine;

}
