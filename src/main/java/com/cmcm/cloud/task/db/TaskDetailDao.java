/*
 * Declares the "tasks" table and converts TaskDetail objects to and from its rows. Lookups and
 * deletes filter on operate_type and category, and deleteByKey also filters on key. Bulk inserts
 * run inside one transaction. Every detail read back starts in pause status, whatever was stored.
 */
package com.cmcm.cloud.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.db.BaseDbConfig;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务DAO
 */
public class TaskDetailDao extends SqliteDao {

    /**
     * volatile so that the lock-free fast path in getInstance sees a fully constructed DAO.
     */
    private static volatile TaskDetailDao sInstance;

    public TaskDetailDao(Context context) {
        super("tasks", context, BaseDbConfig.getInstance());
        // Registers the migration class for this table with the base SqliteDao.
        registerMigration(TaskDbMigration.class);
    }

    /**
     * Returns without locking once the instance exists, and the first caller's context is the one
     * kept.
     */
    public static TaskDetailDao getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (TaskDetailDao.class) {
            if (sInstance == null) {
                sInstance = new TaskDetailDao(context);
            }
        }
        return sInstance;
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> map = new HashMap<>();
        map.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        map.put("category", "INT");// 所属任务
        map.put("process", "INT");// 进度
        map.put("operate_type", "INT");// 操作类型
        map.put("key", "TEXT");// 标识
        map.put("size", "LONG");// 大小
        // status_run, status_finish, _index, tag and retry_time are in the schema, but neither
        // toContentValues nor fromCursor4 reads or writes them.
        map.put("status_run", "INT");
        map.put("status_finish", "INT");
        map.put("_index", "LONG");// 位置
        map.put("tag", "LONG");
        map.put("retry_time", "INT");// 重复次数
        return map;
    }

    /**
     * Writes five fields, while _id comes from the table's autoincrement.
     */
    public ContentValues toContentValues(TaskDetail detail) {
        ContentValues cv = new ContentValues();
        cv.put("category", detail.getCategory());
        cv.put("process", detail.getProcessSize());
        cv.put("operate_type", detail.getOperate());
        cv.put("key", detail.getKey());
        cv.put("size", detail.getSize());
        return cv;
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return toContentValues((TaskDetail) item);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return fromCursor4(cursor);
    }

    public void deleteByCategoryAndOperateType(int category, int operateType) {
        // The arguments follow the placeholder order: operate type first, then category.
        delete("operate_type=? AND category=?",
                new String[]{String.valueOf(operateType), String.valueOf(category)});
    }

    public long insertDetail(TaskDetail detail) {
        return insert(toContentValues(detail));
    }

    /**
     * If an insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back the
     * whole batch. The error is logged and not rethrown.
     */
    public void insertDetails(List details) {
        try {
            getDatabase().beginTransaction();
            for (TaskDetail detail : (List<TaskDetail>) details) {
                insertDetail(detail);
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.task, String.format("addTask %s", LogUtils.formatException(e)));
        } finally {
            try {
                // endTransaction is guarded on its own so a failure here is also only logged.
                getDatabase().endTransaction();
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.task, String.format("addTask %s", LogUtils.formatException(e)));
            }
        }
    }

    public TaskDetail fromCursor4(Cursor cursor) {
        TaskDetail detail = new TaskDetail();
        try {
            detail.setTaskId(cursor.getInt(cursor.getColumnIndex("_id")));
            detail.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
            detail.setProcessSize(cursor.getInt(cursor.getColumnIndex("process")));
            detail.setOperate(cursor.getInt(cursor.getColumnIndex("operate_type")));
            detail.setKey(cursor.getString(cursor.getColumnIndex("key")));
            detail.setTotalSize(cursor.getLong(cursor.getColumnIndex("size")));
            // Every loaded detail is marked paused, so details restored from the table wait to be
            // started again.
            detail.setStatus(TaskDetailStatus.pause);
        } catch (Exception e) {
            // If a column read fails, the detail keeps the fields set before it and is still
            // returned.
            LogUtils.logWarn(LogModule.network, String.format("findByCursor %s", LogUtils.formatException(e)));
        }
        return detail;
    }

    public List queryByCategoryAndOperateType(int category, int operateType) {
        String[] whereValue = {
                String.valueOf(operateType), String.valueOf(category)
        };
        // No ordering is given, so rows come back in whatever order SQLite returns them.
        return queryList(ALL_COLUMNS, "operate_type=? AND category=?", whereValue, null);
    }

    public void deleteByKey(TaskDetail bean) {
        // The key picks out one item within a category and operation pair.
        delete("operate_type=? AND category=? AND key=?",
                new String[]{
                        String.valueOf(bean.getOperate()), String.valueOf(bean.getCategory()), bean.getKey()
                });
    }
}
