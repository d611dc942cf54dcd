/*
 * Adds SQLite specifics to the table provider. Batches run inside one transaction, call can
 * execute raw SQL, and an insert can ask to ignore conflicts. The subclass supplies the database.
 */
package com.cmcm.cloud.provider.base;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.cmcm.cloud.dao.Dao;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;

public abstract class SqlProvider extends TableProvider {

	protected abstract SQLiteDatabase getDatabase();
	
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations) {
		ContentProviderResult[] result = null;
		SQLiteDatabase database = getDatabase();
		// Without a database the batch is not run and null is returned.
		if (database != null) {
			try {
				database.beginTransaction();
				result = super.applyBatch(operations);
				// Marked successful only after the whole batch returns. Any exception skips this
				// line, so endTransaction rolls every operation back and the result stays null.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone,
						LogUtils.formatException(e));
			} finally {
				try {
					database.endTransaction();
				} catch (Exception e) {
					LogUtils.logWarn(LogModule.alone,
							LogUtils.formatException(e));
				}
			}
		}
		return result;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {		
		Bundle result = null;
		if ("execSql".equals(method)) {
			// Any execSql call gets an empty, non-null Bundle even when the database is missing or
			// the statement fails; other methods get null.
			result = new Bundle();
			SQLiteDatabase database = getDatabase();
			if (database != null) {
				try {
					database.execSQL(arg);
				} catch (Exception e) {
					LogUtils.logWarn(LogModule.alone,
							LogUtils.formatException(e));
				}
			}
		}
		return result;
	}

	@Override
	public void shutdown() {
	}

	/**
	 * Id reported when no dao matches the URI or the insert throws.
	 */
	static final int NO_ID = 0;

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		isReady();
		long id = NO_ID;
		Dao dao = (Dao) getByUri(uri);
		if (dao != null) {
			try {
				Integer conflict = values
						.getAsInteger("*conflictAlgorithm");
				// The marker only carries the conflict policy; it is not a column.
				values.remove("*conflictAlgorithm");
				// For example, values holding name plus the marker set to CONFLICT_IGNORE go to
				// insertOrIgnore with only name; a missing or different marker uses a plain
				// insert.
				if (conflict != null
						&& conflict == SQLiteDatabase.CONFLICT_IGNORE) {
					id = dao.insertOrIgnore(values);
				} else {
					id = dao.insert(values);
				}
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
			}
		}
		return buildUri(String.valueOf(id));
	}
}
