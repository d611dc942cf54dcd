/*
 * Migration for version 25 that removes the rows matching "status=1 AND size=0". Under the status
 * bits Picture describes, these are zero-size pictures on the device only, so a zero-size row with
 * status 3 is kept.
 */
package com.cmcm.cloud.core.picture.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.sqlite.DbMigration;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

/**
 * Delete records of size==0, and status==1.
 */
public class DeleteEmptySizeRecords implements DbMigration {

    @Override
    public int getVersion() {
        return 25;
    }

    @Override
    public void migrate(SqliteDao dao, SQLiteDatabase db, Context context) {
        deleteEmptySizeRecords(dao, db);
    }

    private void deleteEmptySizeRecords(SqliteDao dao, SQLiteDatabase db){
        String where = "status=1 AND size=0";
        // The where clause has no placeholders, so no argument array is passed.
        dao.deleteRows(db, where, (String[]) null);
    }
}
