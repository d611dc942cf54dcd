/*
 * Backs up queued details through a sync controller from provider 12, as operation type 1 of the
 * shared cloud task flow. The base class calls executeDetail for each waiting detail, and a zero
 * result then lowers the stored free space by the item's size. Batches go to submitTasks, and stop
 * and finish map onto the controller's stop and start.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncController;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;
import com.cmcm.cloud.task.prefs.TaskInfoStore;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;
import com.cmcm.cloud.user.session.UserInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackupTask extends BaseCloudTask {

    private final SyncController cloudService;
    /**
     * Field initializers run after the superclass constructor returns, so this callback is built
     * over the detailQueue that constructor leaves.
     */
    private final TransferCallback statsKeeper = createTransferCallback(detailQueue);

    public BackupTask(Context context, TaskHandlerGroup group) {
        super(context, 1, group);
        cloudService = SyncCoreFactory.getProvider(context, 12).getSyncController();
    }

    // subtracts the uploaded size from the space left, kept within 0 and the quota
    private void markRunning(TaskDetail detail) {
        UserInfoManager userInfo = UserInfoManager.getInstance(context);

        long oldSpace = userInfo.loadSpaceLeftSize();
        long oldQuota = userInfo.loadSpaceQuota();
        LogUtils.logDebug(LogModule.task,
                "before total size " + oldQuota + " left size " + oldSpace);
        // Worked example: 100 left and size 30 give 70; size 150 gives -50, clamped to 0; with
        // quota 100, 120 left and size 10 the result is 110, capped to 100.
        long updatedSpace = oldSpace - detail.getSize();
        if (updatedSpace < 0) {
            updatedSpace = 0;
        }

        if (updatedSpace > oldQuota) {
            updatedSpace = oldQuota;
        }
        userInfo.saveSpaceLeftSize(updatedSpace);
        LogUtils.logDebug(LogModule.task, "updated total size " + oldQuota
                + " left size " + updatedSpace);
    }

    private List collectKeys(List results) {
        List ids = new ArrayList();
        TaskDetail entry;
        for (Iterator iter = results.iterator(); iter.hasNext(); ) {
            // Raw list: any element that is not a TaskDetail throws ClassCastException here, and
            // keys keep iteration order.
            entry = (TaskDetail) iter.next();
            ids.add(entry.getKey());
        }
        return ids;
    }

    @Override
    protected int executeDetail(TaskDetail detail) {
        // The controller's code is returned as is; the caller treats both 0 and -2200014 as
        // success.
        return cloudService.submitTask(detail.getKey(), 1, statsKeeper);
    }

    @Override
    protected void fillSummary(TaskDetailQueue collector, BaseTaskSummaryInfo stats, TaskInfoStore store) {
        store.setSuccessKeys(12, 1, collectKeys(detailQueue.getByStatus(TaskDetailStatus.success)));
    }

    @Override
    protected void onDetailDone(TaskDetail detail, int code) {
        // Only code 0 lowers the free space; a -2200014 result counts as success but leaves the
        // space unchanged.
        if (code == 0) {
            markRunning(detail);
        }
    }

    @Override
    protected boolean toDataIds(List dataIds) {
        return cloudService.submitTasks(dataIds) == 0;
    }

    @Override
    protected void onStop() {
        cloudService.stop();
    }

    @Override
    public void onFinished() {
        cloudService.start();
    }



}
