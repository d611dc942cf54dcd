/*
 * Opens a configured SQLite database and keeps the opened connection for reuse, so reads share the
 * writable connection. Before the first open it renames a file left under a former name. When the
 * platform creates or upgrades the schema, each listed table class is instantiated through its
 * Context constructor and given the callback. A failure is logged per class, so the remaining
 * classes still run.
 */
package com.cmcm.cloud.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Iterator;

public class DbOpenHelper extends SQLiteOpenHelper {
	private final Context context;
	private SQLiteDatabase database;
	private DbConfig config;

	public DbOpenHelper(Context context, DbConfig config) {
		super(context, config.getDbName(), null, config.getVersion());
		this.context = context;
		this.config = config;
	}

	/**
	 * Moves the old file to the new name only when an old name is set and differs, no file exists
	 * yet under the new name, and the old path is a regular file; otherwise nothing changes.
	 */
	private void renameOldDatabase() {
		String oldDbName = config.getOldDbName();
		String newDbName = config.getDbName();
		if (TextUtils.isEmpty(oldDbName) || oldDbName.equals(newDbName)) {
			return;
		}
		try {
			File newDbPath = context.getDatabasePath(newDbName);
			if (newDbPath.exists()) {
				return;
			}
			File oldDbPath = context.getDatabasePath(oldDbName);
			if (!oldDbPath.exists() || !oldDbPath.isFile()) {
				return;
			}
			oldDbPath.renameTo(newDbPath);
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.alone,
					"updateDbName failed:" + LogUtils.formatException(e));
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if(database==null){
			// The rename must come before the platform opens the file, because opening creates an
			// empty database under the new name and the rename would then be skipped for good.
			renameOldDatabase();
			database = super.getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Iterator<Class> iterator = config.getDaoClasses().iterator();
		while (iterator.hasNext()) {
			Class clazz = iterator.next();
			try {
				// Each class needs a constructor taking just a Context; setAccessible lets a
				// private one be used, and a fresh instance is made for each callback.
				Constructor constructor = clazz
						.getDeclaredConstructor(Context.class);
				constructor.setAccessible(true);
				DbCallback callback = (DbCallback) constructor
						.newInstance(context);
				callback.onCreate(db);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, "Db onCreate failed:"
						+ LogUtils.formatException(e));
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Iterator<Class> iterator = config.getDaoClasses().iterator();
		while (iterator.hasNext()) {
			Class clazz = iterator.next();
			try {
				Constructor constructor = clazz
						.getDeclaredConstructor(Context.class);
				constructor.setAccessible(true);
				DbCallback callback = (DbCallback) constructor
						.newInstance(context);
				callback.onUpgrade(db, oldVersion, newVersion);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, "Db onUpgrade failed:"
						+ LogUtils.formatException(e));
			}
		}
	}
}
