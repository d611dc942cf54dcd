/*
 * Persists task details and their history through two DAO singletons, always scoped to the type
 * and subType fixed at construction. A detail stays in the detail table until removeDetail deletes
 * it and records it as history. History reads are turned back into TaskDetail objects by
 * TaskDetailUtils.extractIds. clearAll empties both tables for this scope only.
 */
package com.cmcm.cloud.task.manager;

import android.content.Context;

import com.cmcm.cloud.task.db.TaskDetailDao;
import com.cmcm.cloud.task.db.TaskHistoryDao;
import com.cmcm.cloud.task.model.TaskDetail;

import java.util.Collections;
import java.util.List;

public class TaskDetailManager {
    private final TaskDetailDao detailDao;
    private final TaskHistoryDao historyDao;
    private final int type;
    private final int subType;

    public TaskDetailManager(Context context, int type, int subType) {
        this.detailDao = TaskDetailDao.getInstance(context);
        this.historyDao = TaskHistoryDao.getInstance(context);
        this.type = type;
        this.subType = subType;
    }

    /**
     * Returns up to numOfRows history entries after startId for this scope, converted to
     * TaskDetail.
     */
    public List<TaskDetail> listPendingIds(long startId, int numOfRows) {
        return TaskDetailUtils.extractIds(
                historyDao.queryAfterId(type, subType, startId, numOfRows));
    }

    public void clearAll() {
        clearDetails();
        clearHistory();
    }

    public void addDetail(TaskDetail detail) {
        detailDao.insertDetails(Collections.singletonList(detail));
    }

    public void addDetails(List<TaskDetail> details) {
        detailDao.insertDetails(details);
    }

    public void clearDetails() {
        detailDao.deleteByCategoryAndOperateType(type, subType);
    }

    /**
     * Moves a detail to history: the row is deleted by its key first, then detail.toHistory() is
     * inserted.
     */
    public void removeDetail(TaskDetail detail) {
        detailDao.deleteByKey(detail);
        historyDao.insertHistory(detail.toHistory());
    }

    public void clearHistory() {
        historyDao.deleteByCategoryAndOperate(type, subType);
    }

    public List<TaskDetail> getDetails() {
        return detailDao.queryByCategoryAndOperateType(type, subType);
    }

    public List<TaskDetail> getHistory() {
        return TaskDetailUtils.extractIds(historyDao.queryByCategoryAndOperate(type, subType));
    }
}
