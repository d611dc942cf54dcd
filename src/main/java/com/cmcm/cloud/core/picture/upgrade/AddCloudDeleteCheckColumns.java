/*
 * Migration for version 23 that makes three DbUtils calls in order: cloud_delete_check as INT with
 * "0", insert_index as LONG with "0" (the column Picture's getInsertIndex maps), and then
 * alterTable for client_check with "0".
 */
package com.cmcm.cloud.core.picture.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.DbUtils;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

public class AddCloudDeleteCheckColumns implements DbMigration {
    @Override
    public int getVersion() {
        return 23;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        DbUtils.createTableIfNotExists(dao, db, "cloud_delete_check", "INT", String.valueOf(0));
        DbUtils.createTableIfNotExists(dao, db, "insert_index", "LONG", "0");
        DbUtils.alterTable(dao, db, "client_check", "0");
    }
}
