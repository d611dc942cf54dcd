/*
 * Database migration that reports version 22. It passes the column name auto_backup_check, the
 * type INT and the value "1" from String.valueOf(1) to DbUtils.createTableIfNotExists.
 */
package com.cmcm.cloud.core.picture.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.DbUtils;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

/**
 * Add column "auto_backup_check"
 */
public class AddAutoBackupCheckColumn implements DbMigration {
    @Override
    public int getVersion() {
        return 22;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        DbUtils.createTableIfNotExists(dao, db, "auto_backup_check", "INT", String.valueOf(1));
    }
}
