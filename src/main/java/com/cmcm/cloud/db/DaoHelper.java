/*
 * Adapts a BaseDao to SqliteDao: the SQLite machinery is inherited, and each entity-mapping hook
 * (to values, from cursor, row selection, columns) is forwarded to the owning BaseDao, so a
 * subclass defines its mapping once for both the direct and the provider routes.
 */
package com.cmcm.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.DbConfig;
import com.cmcm.cloud.dao.sqlite.SqliteDao;

import java.util.Map;

class DaoHelper extends SqliteDao
{
	/**
	 * Set only after super() returns, so it is still null while SqliteDao's own constructor runs.
	 */
	final BaseDao dao;

	public DaoHelper(BaseDao dao, String tablename, Context context, DbConfig dbConfig)
	{
		super(tablename, context, dbConfig);
		this.dao = dao;
	}

	@Override
	public ContentValues toContentValues(Object entity)
	{
		return dao.toContentValues(entity);
	}

	@Override
	public Object fromCursor(Cursor cursor)
	{
		return dao.fromCursor(cursor);
	}

	@Override
	public String getSelection(Object entity)
	{
		return dao.getSelection(entity);
	}

	@Override
	protected Map getColumns()
	{
		return dao.getColumns();
	}
}
