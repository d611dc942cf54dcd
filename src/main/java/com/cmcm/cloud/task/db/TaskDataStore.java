/*
 * Serves QueryFilter requests by sending them to one of three DAOs, chosen by the filter's first
 * table name: task_history, tasks or pictures. query returns mapped entity lists, queryTotal
 * returns SUM(size), and count returns COUNT(1). The aggregate methods catch any exception, log it
 * and return 0, and close the cursor on every path. An unrecognised table gives an empty list from
 * query and 0 from queryTotal.
 */
package com.cmcm.cloud.task.db;

import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.QueryExecutor;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.core.picture.dao.PictureDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库查询, 包括TaskHistoryDao/TaskDetailDao/PictureDao, 按表名分发
 */
public class TaskDataStore implements QueryExecutor {

    private final TaskHistoryDao historyDao;

    private final TaskDetailDao taskDao;

    private final PictureDao pictureDao;

    /**
     * volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile TaskDataStore instance;

    public TaskDataStore(Context context) {
        historyDao = TaskHistoryDao.getInstance(context);
        taskDao = TaskDetailDao.getInstance(context);
        pictureDao = CloudPictureDao2.getInstance(context);
    }

    /**
     * Maps only task_history and tasks. Every other name returns null, so pictures is handled
     * separately by its callers.
     */
    private SqliteDao getDao(String tableName) {
        SqliteDao dao = null;
        if ("task_history".equals(tableName)) {
            dao = historyDao;
        }

        if ("tasks".equals(tableName)) {
            dao = taskDao;
        }
        return dao;
    }

    /**
     * Double-checked locking: the context from the first call builds the single instance, and
     * contexts passed later are ignored.
     */
    public static TaskDataStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskDataStore.class) {
                if (instance == null) {
                    instance = new TaskDataStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    public List query(QueryFilter filter) {
        // Only the first table name is used, so the filter's table array must not be empty.
        String tableName = filter.getTables()[0];
        if ("task_history".equals(tableName)) {
            return historyDao.queryListWithLimit(TaskHistoryDao.ALL_COLUMNS, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
        }
        if ("tasks".equals(tableName)) {
            return taskDao.queryListWithLimit(TaskDetailDao.ALL_COLUMNS, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
        }
        if ("pictures".equals(tableName)) {
            return pictureDao.queryListOrdered(PictureDao.ALL_COLUMNS, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
        }
        // An unknown table yields a new empty list rather than null.
        return new ArrayList();
    }

    @Override
    public long queryTotal(QueryFilter filter) {
        String tableName = filter.getTables()[0];
        Cursor cursor = null;
        long ret = 0;
        try {
            if ("task_history".equals(tableName)) {
                cursor = historyDao.queryCursor(new String[]{
                        "SUM(size)"
                }, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
            }

            if ("tasks".equals(tableName)) {
                cursor = taskDao.queryCursor(new String[]{
                        "SUM(size)"
                }, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
            }
            if ("pictures".equals(tableName)) {
                cursor = pictureDao.queryOrdered(new String[]{
                        "SUM(size)"
                }, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
            }

            // The aggregate query returns a single row. The count check guards an empty cursor,
            // and ret stays 0 when nothing matched or no table was recognised.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.task, "getsize " + LogUtils.formatException(e));
        } finally {
            // Runs after success or a caught exception, and also when cursor is still null because
            // no table name matched.
            IoUtils.closeQuietly(cursor);
        }
        return ret;
    }

    @Override
    public int count(QueryFilter filter) {
        // For a table other than the three known names, dao is null. The exception that follows is
        // caught below and count returns 0.
        SqliteDao dao = getDao(filter.getTables()[0]);
        Cursor cursor = null;
        int ret = 0;
        try {
            // Pictures go through queryOrdered because pictureDao is not among the DAOs getDao
            // returns.
            if ("pictures".equals(filter.getTables()[0])) {
                cursor = pictureDao.queryOrdered(new String[]{
                        "COUNT(1)"
                }, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
            } else {
                cursor = dao.queryCursor(new String[]{
                        "COUNT(1)"
                }, filter.getWhereClause(), filter.getArgs(), filter.getOrderBy(), filter.getLabel());
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.task, "getCunt " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return ret;
    }

}
