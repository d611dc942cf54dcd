/*
 * A versioned migration step that receives a dao, the database and a context.
 */
package com.cmcm.cloud.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface DbMigration {
	int getVersion();

	void migrate(SqliteDao dao, SQLiteDatabase db, Context context);
}
