/*
 * Schema helpers for migrations that change columns through a dao.
 */
package com.cmcm.cloud.dao.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
	public static void createTableIfNotExists(SqliteDao dao,
			SQLiteDatabase database, String columnName, String columnType) {
		createTableIfNotExists(dao, database, columnName, columnType, null);
	}

	public static void createTableIfNotExists(SqliteDao dao,
			SQLiteDatabase database, String columnName, String columnType,
			String value) {
		// Adds the column only when it is missing from the dao's table, so repeating an upgrade is
		// harmless; the shorter form passes null as the value.
		if (!dao.isColumnExisting(database, dao.getTableName(), columnName)) {
			dao.addColumn(database, columnName, columnType, value);
		}
	}

	public static void alterTable(SqliteDao dao, SQLiteDatabase database,
			String columnName, String columnType) {
		dao.updateColumn(database, columnName, columnType);
	}
}
