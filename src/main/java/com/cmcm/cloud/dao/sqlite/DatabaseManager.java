/*
 * Hands out one open, writable SQLite database per configuration, creating a DbOpenHelper the
 * first time a config is seen and reusing it afterwards. Calls are serialized on the class lock. A
 * database file that fails to open with an SQLiteException is deleted and opened once more; any
 * failure that remains is rethrown as a plain Exception carrying the formatted cause.
 */
package com.cmcm.cloud.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.cloud.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
	/**
	 * Helpers are keyed by the config object, so lookups rely on the config's own equality.
	 * Entries are never removed, so a config keeps the same helper and connection for the life of
	 * the process.
	 */
	private static volatile Map<DbConfig, SQLiteOpenHelper> openHelpers = new HashMap();

	public synchronized static SQLiteDatabase getDatabase(Context context,
			DbConfig config) throws Exception {
		SQLiteOpenHelper _openHelper = openHelpers.get(config);
		if (_openHelper == null) {
			_openHelper = new DbOpenHelper(context, config);
			openHelpers.put(config, _openHelper);
		}
		SQLiteDatabase database = null;
		try {
			database = _openHelper.getWritableDatabase();
		} catch (SQLiteException openError) {
			// The database file is unusable: drop it and let the helper recreate it.
			try {			
				context.deleteDatabase(config.getDbName());
				database = _openHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				throw new Exception("can not create or get database"
						+ LogUtils.formatException(e));
			} catch (Exception ex) {
				throw new Exception("can not create or get database"
						+ LogUtils.formatException(ex));
			}	

		} catch (Exception e) {
			throw new Exception("can not create or get database"
					+ LogUtils.formatException(e));
		}
		return database;
	}

}
