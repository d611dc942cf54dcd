/*
 * Counts tasks matching a QueryFilter by delegating to the TaskDataStore singleton, obtained once
 * from the given Context at construction; it adds no filtering or caching of its own.
 */
package com.cmcm.cloud.engine.facade;

import android.content.Context;

import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.task.db.TaskDataStore;

/**
 * 任务数量统计实现类
 * 
 */
public class TaskCounter {

    private final TaskDataStore taskManager;

    public TaskCounter(Context context) {
        taskManager = TaskDataStore.getInstance(context);
    }

    /**
     * 统计符合条件的任务数量
     * 
     * @param filter
     *            指定的过滤条件
     * @return 符合条件的条目书
     */
    public int count(QueryFilter filter) {
        return taskManager.count(filter);
    }
}
