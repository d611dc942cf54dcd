/*
 * Migration for version 20 that passes is_cloud_deleted, INT and "0" to
 * DbUtils.createTableIfNotExists. This is the column Picture's setDeleted fills with 1 or 0.
 */
package com.cmcm.cloud.core.picture.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.DbUtils;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

/**
 * Add "is_cloud_deleted" column.
 */
public class AddCloudDeletedColumn implements DbMigration {

    @Override
    public int getVersion() {
        return 20;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        DbUtils.createTableIfNotExists(dao, db, "is_cloud_deleted", "INT", String.valueOf(0));
    }
}
