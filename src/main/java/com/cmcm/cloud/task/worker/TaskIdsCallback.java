/*
 * Receives changed items with their type and sub-type; BaseTask sends pictures.
 */
package com.cmcm.cloud.task.worker;

import java.util.List;

/**
 * 通知变更的回调
 *
 */
public interface TaskIdsCallback {
    void onIds(int type, int subTaskType, List list);
}
