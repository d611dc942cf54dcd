/*
 * Follows one delete batch through the sync callbacks, keeping the owner's byte counters and the
 * detail statuses in step. When items change, each matching detail's size moves from undone to
 * running. When results arrive, successes move from running to success and errors move from
 * running back to undone. Statuses are then written through the queue, free space grows by the
 * deleted bytes, and the owner is told to finish or to mark a partial error. The counters balance
 * only if onItemsChanged ran for the same keys before onItemsSynced.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncListener;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.List;

/**
 * 云列表删除
 */
class DeleteTaskListener implements SyncListener {

    final DeleteTask owner;

    DeleteTaskListener(DeleteTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemsChanged(int category, int operate, List keys) {
        // The logged total is the number of keys passed in, which can be more than the number of
        // details the queue matches.
        LogUtils.logInfo(LogModule.task, "begin total=" + keys.size());
        // 同步完成前、全部运行中
        for (TaskDetail bean : (List<TaskDetail>) owner.detailQueue.filterByKeys(keys)) {
            long sz = bean.getSize();
            owner.summaryInfo.removeUndone(sz);
            owner.summaryInfo.addRunning(sz);
            bean.setStatus(TaskDetailStatus.running);
        }
    }

    @Override
    public void onItemsSynced(int category, int operate, List keySuccess, List keyError, int force) {
        LogUtils.logInfo(LogModule.task, "成功删除 " + keySuccess.size() + " 失败删除 " + keyError.size());
        // 更新成功的信息
        List<TaskDetail> beansSuccess = owner.detailQueue.filterByKeys(keySuccess);
        // The in-memory beans and summary counters are updated before the statuses are written for
        // the same keys further down.
        markSuccess(beansSuccess);

        // 失败的信息
        List<TaskDetail> beansError = owner.detailQueue.filterByKeys(keyError);
        // Failed items go back to undone, so they still count as remaining work in the summary.
        markError(beansError);

        // 更新剩余空间
        updateUsedSize(beansSuccess);

        // 更新状态
        owner.detailQueue.updateStatusForKeys(category, operate, keySuccess, TaskDetailStatus.success);
        owner.detailQueue.updateStatusForKeys(category, operate, keyError, TaskDetailStatus.error);

        // If the summary is not complete but no detail is still waiting, nothing more will run, so
        // the batch is reported and marked as a partial error instead of finished.
        if (owner.summaryInfo.isComplete()) {
            // 运行完毕 成功或者出错
            owner.reportDelete(false);
            owner.finishDelete();
        } else {
            // 中间
            TaskDetail firstWaitTask = owner.detailQueue.firstByStatus(TaskDetailStatus.wait);
            // 没有等待的item
            if (firstWaitTask == null) {
                owner.reportDelete(false);
                owner.updateSummaryStatus(TaskSummaryStatus.partError);
            }
        }
        // Only the successfully deleted beans are passed on, and this runs in every branch above.
        owner.notifyList(beansSuccess);
    }

    private void markSuccess(List beansSuccess) {
        for (TaskDetail bean : (List<TaskDetail>) beansSuccess) {
            long sz = bean.getSize();
            owner.summaryInfo.removeRunning(sz);
            owner.summaryInfo.addSuccess(sz);
            bean.setStatus(TaskDetailStatus.success);
        }
    }

    private void markError(List beansError) {
        for (TaskDetail bean : (List<TaskDetail>) beansError) {
            long sz = bean.getSize();
            owner.summaryInfo.removeRunning(sz);
            owner.summaryInfo.addUndone(sz);
            bean.setStatus(TaskDetailStatus.error);
        }
    }

    private void updateUsedSize(List beansSuccess) {
        // With nothing deleted the free space is unchanged, so the preference read and write are
        // skipped.
        if (beansSuccess.size() == 0) {
            return;
        }
        long sz = 0L;
        for (TaskDetail bean : (List<TaskDetail>) beansSuccess) {
            sz += bean.getSize();
        }
        UserInfoManager infoManager = UserInfoManager.getInstance(owner.context);
        long max = infoManager.loadSpaceLeftSize();
        long total = infoManager.loadSpaceQuota();
        LogUtils.logDebug(LogModule.task, "before total size " + total + ", left size " + max);
        // Deleted bytes return to free space, capped at the quota: left 100, quota 500, deleted
        // 450 gives 550, which is saved as 500.
        max += sz;
        if (max > total) {
            max = total;
        }
        infoManager.saveSpaceLeftSize(max);
        LogUtils.logDebug(LogModule.task, "updated total size " + total + " left size " + max);
    }
}
