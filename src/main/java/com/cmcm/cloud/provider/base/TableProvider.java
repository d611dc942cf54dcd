/*
 * Maps content provider calls onto the Dao selected by the URI's last segment. Each call returns 0
 * or null when no dao matches. Dao errors are logged rather than thrown, so that default result
 * stands. Queries may also take grouping and having parts from the path.
 */
package com.cmcm.cloud.provider.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cloud.dao.Dao;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public abstract class TableProvider extends BaseProvider{

	@Override
	public int delete(Uri uri, String where, String[] args) {
		isReady();
		int result = 0;
		Dao dao = (Dao) getByUri(uri);
		if (dao != null) {
			try {
				result = dao.delete(where, args);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
			}
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		isReady();
		Cursor result = null;
		Dao dao = (Dao) getByUri(uri);
		// Extra query parts may be carried in the path segments before the last one.
		String[] uriStr = splitPath(uri);
		String groupBy = null;
		String having = null;
		if (uriStr.length > 3) {
			if (!TextUtils.isEmpty(uriStr[uriStr.length-2])) {
				groupBy = uriStr[uriStr.length-2];
			}
			if (!TextUtils.isEmpty(uriStr[uriStr.length-3])) {
				having = uriStr[uriStr.length-3];
			}
		}
		if (dao != null) {
			try {
				result = dao.query(columns, selection, selectionArgs, groupBy, orderBy, having);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
			}
		}
		return result;
	}

	private String[] splitPath(Uri uri) {
		return uri.toString().split("/");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		isReady();
		int result = 0;
		Dao dao = (Dao) getByUri(uri);
		if (dao != null) {
			try {
				result = dao.update(values, selection, selectionArgs);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
			}
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		isReady();
		long id = 0;
		Dao dao = (Dao) getByUri(uri);
		if (dao != null) {
			try {
				id = dao.insert(values);
			} catch (Exception e) {
				LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
			}
		}
		// The new row's id becomes the last segment of the returned URI, or 0 when no dao matches
		// or the insert throws.
		return buildUri(String.valueOf(id));
	}
}
