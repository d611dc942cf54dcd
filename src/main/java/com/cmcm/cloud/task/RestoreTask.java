/*
 * Runs restore details through the processor taken from the category-12 provider, handing each
 * detail's key to processTask with a callback built over the shared detail queue. Summary filling
 * and per-detail completion do nothing here. onStop halts the processor and onFinished starts it
 * again, so the two are paired around a run.
 */
package com.cmcm.cloud.task;

import android.content.Context;

import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.SyncProcessor;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.prefs.TaskInfoStore;
import com.cmcm.cloud.task.worker.TaskHandlerGroup;

import java.util.List;

/**
 * Restore task backed by the sync processor of category 12, which downloads pictures from the
 * cloud (PictureRestorer).
 */
public class RestoreTask extends BaseCloudTask {

    private final SyncProcessor store;
    private final TransferCallback keyFilter;

    public RestoreTask(Context mContext, TaskHandlerGroup group) {
        // Operation code 2 is the one TaskManager.getTask maps to this task.
        super(mContext, 2, group);// restore
        // The callback wraps detailQueue, which the base constructor sets up, so the queue exists
        // before this line runs.
        keyFilter = createCallback(detailQueue);
        store = SyncCoreFactory.getProvider(mContext, 12).getProcessor();
    }

    @Override
    protected void fillSummary(TaskDetailQueue queue, BaseTaskSummaryInfo summaryInfo, TaskInfoStore taskInfoStore) {
        // nothing to do
    }

    @Override
    protected void onDetailDone(TaskDetail detail, int errorCode) {
        // nothing to do
    }

    @Override
    protected int executeDetail(TaskDetail detail) {
        return store.processTask(detail.getKey(), keyFilter);
    }

    @Override
    protected boolean toDataIds(List list) {
        // A return code of 0 from processTasks counts as success, and any other value counts as
        // failure.
        return store.processTasks(list) == 0;
    }

    @Override
    protected void onStop() {
        store.stopProcessing();
    }

    @Override
    public void onFinished() {
        store.startProcessing();
    }
}
