/*
 * Declares schema version 23; migrate calls DbUtils.createTableIfNotExists with "size" and "LONG",
 * then deletes every row of the tasks table when a database handle is given.
 */
package com.cmcm.cloud.task.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.DbUtils;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

/**
 * 数据库升级
 */
public class TaskDbMigration  implements DbMigration{

    @Override
    public int getVersion() {
        return 23;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        DbUtils.createTableIfNotExists(dao,db, "size", "LONG");
        // 清理数据库
        if (db != null) {
            // 清理tasks表
            db.execSQL("DELETE FROM tasks");
        }
    }
}
