/*
 * Thread that pages through the picture store in batches, turning each batch into TaskDetail
 * records through the worker's fetchTasks. Each batch goes to the callback, and new details are
 * added to the in-memory queue and, with a TaskDetailManager, saved to the database. A cursor
 * taken from the batch moves the next query forward. When a short batch ends the loop, onFinished
 * runs, the queue is unpaused and every fetched id is marked as tasked in the store.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.datastore.IdListFilter;
import com.cmcm.cloud.task.manager.TaskDetailManager;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.manager.TaskDetailUtils;
import com.cmcm.cloud.task.model.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 分批读取任务并加入任务队列
 */
public class TaskRunner extends Thread {

    final BaseTask worker;
    private final int batchSize;
    private final PictureStore dataStore;
    private final TaskRunCallback callback;
    private final TaskDetailQueue queue;
    private final int subType;
    private final int type;
    private TaskDetailManager detailManager;
    /**
     * Start point passed to fetchTasks; begins at 0 and only grows.
     */
    private long lastTimestamp = 0L;

    public TaskRunner(BaseTask worker, int subTaskType, int taskType, TaskDetailQueue queue,
                      PictureStore store, int batchsize) {
        this.worker = worker;
        this.queue = queue;
        this.subType = subTaskType;
        this.type = taskType;
        this.batchSize = batchsize;
        this.dataStore = store;
        // With this constructor there is no callback and no TaskDetailManager, so batches are only
        // queued.
        this.callback = null;
    }

    public TaskRunner(BaseTask worker, int subtasktype, int type, TaskDetailQueue queue,
                      TaskDetailManager detailManager, PictureStore store, int batchsize,
                      TaskRunCallback callback) {
        this.worker = worker;
        this.queue = queue;
        this.subType = subtasktype;
        this.type = type;
        this.batchSize = batchsize;
        this.dataStore = store;
        this.callback = callback;
        this.detailManager = detailManager;
    }

    private void notifyBatch(List<TaskDetail> details) {
        if (callback != null) {
            callback.onBatch(details);
        }

    }

    /**
     * True only for a full batch: with batchSize 50, 50 items fetch again and 49 stop. An empty
     * batch always stops.
     */
    private boolean hasMoreBatch(List<TaskDetail> details) {
        return details != null && details.size() > 0 && details.size() >= batchSize;
    }

    /**
     * Marks ids in chunks; a chunk is sent once it passes 500 entries, so 1200 ids go out as 501,
     * 501 and 198.
     */
    private void saveIds(List<Long> backupItems) {
        List<Long> batchedItems = new ArrayList<>();

        for (long backupItem : backupItems) {
            batchedItems.add(backupItem);
            if (batchedItems.size() > 500) {
                IdListFilter filter = new IdListFilter().setIdsFromList(batchedItems);
                dataStore.markTasked(this.type, filter);
                batchedItems.clear();
            }
        }

        if (batchedItems.size() > 0) {
            IdListFilter filter = new IdListFilter().setIdsFromList(batchedItems);
            dataStore.markTasked(this.type, filter);
        }
    }

    @Override
    public void run() {
        // Class-level lock, so runs of different TaskRunner instances never overlap.
        synchronized (TaskRunner.class) {
            List<TaskDetail> newDetails;
            List<Long> ids = new ArrayList<>();

            // Stays paused for the whole load and is cleared only after onFinished.
            queue.setPaused(true);


            do {
                newDetails = worker.fetchTasks(dataStore, subType, type, lastTimestamp, batchSize);

                // The callback sees the full batch, including details the queue already holds;
                // only addNew's result is persisted.
                notifyBatch(newDetails);

                List<TaskDetail> addNewDetails = queue.addNew(newDetails);

                if (detailManager != null) {
                    detailManager.addDetails(addNewDetails);
                }


                // maxProgress keeps the larger of the cursor and each detail's keyAsLongOr value,
                // so the cursor never moves back.
                lastTimestamp = TaskDetailUtils.maxProgress(newDetails, lastTimestamp);

                for (TaskDetail detail : newDetails) {
                    // Each detail name must parse as a long; a NumberFormatException ends run
                    // before the queue is unpaused.
                    ids.add(Long.parseLong(detail.getName()));
                }
            }
            while (hasMoreBatch(newDetails));

            if (callback != null) {
                callback.onFinished();
            }

            queue.setPaused(false);
            // Ids are marked only after the whole loop finishes, using this runner's type.
            saveIds(ids);
        }
    }

}
