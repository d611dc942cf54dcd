/*
 * Declares the task_history table and converts TaskHistory objects to and from its rows. Two
 * columns store fields under other names: count holds state and date holds processSize, and both
 * directions use the same pairing. Lookups and deletes filter on category and operate, and
 * queryAfterId pages forward by _id.
 */
package com.cmcm.cloud.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.db.BaseDbConfig;
import com.cmcm.cloud.task.model.TaskHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务历史DAO
 */
public class TaskHistoryDao extends SqliteDao {
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile TaskHistoryDao sInstance;

    public TaskHistoryDao(Context context) {
        super("task_history", context, BaseDbConfig.getInstance());
    }

    /**
     * Because the method is declared synchronized, every call locks the class, even after the
     * instance exists.
     */
    public static synchronized TaskHistoryDao getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (TaskHistoryDao.class) {
            if (sInstance == null) {
                sInstance = new TaskHistoryDao(context);
            }
        }
        return sInstance;
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> map = new HashMap<>();
        map.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        map.put("category", "INT");// 历史记录的任务类型
        map.put("size", "LONG");// 大小
        map.put("count", "INT");// 数量
        map.put("operate", "INT");// 操作类型
        map.put("date", "LONG");// 操作日期
        map.put("source_key", "TEXT");
        // tag and task_id are schema columns that neither toContentValues nor fromCursor5 maps.
        map.put("tag", "LONG");
        map.put("task_id", "LONG");
        return map;
    }

    public ContentValues toContentValues(TaskHistory history) {
        ContentValues cv = new ContentValues();
        cv.put("category", history.getCategory());
        cv.put("size", history.getTotalSize());
        // The count column stores the history's state, and fromCursor5 reads it back through
        // setState.
        cv.put("count", history.getState());
        cv.put("operate", history.getOperate());
        // The date column holds processSize, and fromCursor5 restores it through setProcessSize.
        cv.put("date", history.getProcessSize());// time
        cv.put("source_key", history.getKey());
        return cv;
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return toContentValues((TaskHistory) item);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return fromCursor5(cursor);
    }

    public List queryAfterId(int category, int operation, long afterId, int maxResult) {
        // afterId is appended into the SQL as a number, while only category and operate are bound
        // as arguments.
        String selectWhere = "category=? AND operate=? AND _id>" + afterId;
        String[] selectWhereValue = {
                String.valueOf(category), String.valueOf(operation)
        };
        // The limit "0,N" means offset 0 and at most N rows. For example, afterId 40 and maxResult
        // 20 return up to 20 rows whose _id is above 40. No orderBy is given, so the row order is
        // not fixed.
        return queryListWithLimit(ALL_COLUMNS, selectWhere, selectWhereValue, null, "0," + maxResult);
    }

    public void deleteByCategoryAndOperate(int category, int operation) {
        // The placeholders here run category first, then operate, which is the reverse of
        // TaskDetailDao.
        delete("category=? AND operate=?",
                new String[]{String.valueOf(category), String.valueOf(operation)});
    }

    public long insertHistory(TaskHistory info) {
        return insert(toContentValues(info));
    }

    public TaskHistory fromCursor5(Cursor cursor) {
        TaskHistory history = new TaskHistory();
        try {
            history.setTaskId(cursor.getLong(cursor.getColumnIndex("_id")));
            history.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
            history.setTotalSize(cursor.getLong(cursor.getColumnIndex("size")));
            history.setState(cursor.getInt(cursor.getColumnIndex("count")));
            history.setOperate(cursor.getInt(cursor.getColumnIndex("operate")));
            history.setProcessSize(cursor.getLong(cursor.getColumnIndex("date")));// time
            history.setKey(cursor.getString(cursor.getColumnIndex("source_key")));
        } catch (Exception e) {
            // On a failed column read, the partly filled history is still returned.
            LogUtils.logWarn(LogModule.task, String.format("findByCursor %s", LogUtils.formatException(e)));
        }
        return history;
    }

    public List queryByCategoryAndOperate(int category, int operate) {
        String[] whereValue = {
                String.valueOf(category), String.valueOf(operate)
        };
        return queryList(ALL_COLUMNS, "category=? AND operate=?", whereValue, null);
    }
}
