/*
 * Migration for version 11 that creates the picture_verify_failed table only if it is missing, so
 * running it again does nothing. The table has an autoincrement _id key and a _path text column
 * compared without regard to case.
 */
package com.cmcm.cloud.core.picture.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

public class CreatePictureVerifyFailedTable implements DbMigration {

    @Override
    public int getVersion() {
        return 11;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        if(!(dao.isTableExisting(db, "picture_verify_failed"))){
            String sql = "CREATE TABLE " + "picture_verify_failed" + '(' +
                    "_id" + ' ' + "INTEGER PRIMARY KEY AUTOINCREMENT" + ',' +
                    "_path" + ' ' + "TEXT COLLATE NOCASE"
                    + ')';
            db.execSQL(sql);
        }
    }
}
