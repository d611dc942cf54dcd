/*
 * Hooks each table class implements so the open helper can build or upgrade its schema.
 */
package com.cmcm.cloud.dao.sqlite;

import android.database.sqlite.SQLiteDatabase;

public interface DbCallback {
	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
