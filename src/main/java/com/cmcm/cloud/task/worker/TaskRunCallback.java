/*
 * TaskRunner calls onBatch for each fetched batch, then onFinished once.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.task.model.TaskDetail;

import java.util.List;

public interface TaskRunCallback {

    void onBatch(List<TaskDetail> batchList);
    void onFinished();
}
