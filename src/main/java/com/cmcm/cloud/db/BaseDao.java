/*
 * Gives a table-specific data access object two routes to one table: direct SQLite through the
 * DaoHelper held in helper, or a content-provider route through dbAccess and its BatchExecutor.
 * Each write, count and basic query method asks useHelper first and picks the route per call.
 * Subclasses supply the entity mapping (toContentValues, fromCursor, getSelection, getColumns),
 * which DaoHelper and the Insert, Update and Delete operation builders read back through helper.
 * Object and list reads go through querier, an EntityDao wrapping this instance.
 */
package com.cmcm.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.dao.Dao;
import com.cmcm.cloud.dao.sqlite.DbCallback;
import com.cmcm.cloud.dao.sqlite.DbConfig;
import com.cmcm.cloud.dao.sqlite.EntityDao;
import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.sync.config.BatchExecutor;
import com.cmcm.cloud.sync.config.ContentHelper;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.engine.provider.ProcessMode;
import com.cmcm.cloud.engine.provider.SettingsHolder;
import com.cmcm.cloud.engine.provider.SettingsStore;

import java.util.List;
import java.util.Map;

public abstract class BaseDao implements DbCallback, Dao
{
	/**
	 * Direct-SQLite route, built as a DaoHelper that calls back into this instance's abstract
	 * mapping methods; it is also the source of the table and database names, so every route needs
	 * it set.
	 */
	protected SqliteDao helper = null;
	/**
	 * Content-provider route used when useHelper returns false; it also feeds batchExecutor and,
	 * through BatchOperation.getUri, the URI that batch operations target.
	 */
	protected ContentHelper dbAccess = null;

	public Dao getDao()
	{
		return helper;
	}
	
	public Context getContext()
	{
		return helper.getContext();
	}

	protected BatchExecutor batchExecutor = null;

	/**
	 * Order matters: helper is built first because getTableName and getDatabaseName read it, and
	 * the batch executor and querier are then bound to the same dbAccess and to this instance.
	 */
	public BaseDao(String tablename, Context context, DbConfig dbConfig,
			ContentHelper dbAccess)
	{
		helper = new DaoHelper(this, tablename, context, dbConfig);
		this.dbAccess = dbAccess;
		this.batchExecutor = new BatchExecutor(dbAccess);
		this.querier = new EntityDao(this);
	}

	/**
	 * Counts through the provider route by projecting COUNT(*) and reading column 0 of the first
	 * row. A cursor with no rows, or any exception during the query, leaves the result at 0, so 0
	 * covers both no match and a failed query; the cursor is closed in every case.
	 */
	private int queryCount(String selection, String[] selectionArgs)
	{
		int rows = 0;

		Cursor cursor = null;
		try
		{
			cursor = dbAccess.queryRows(getTableName(),
					new String[] { "COUNT(*)" }, selection, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst())
			{
				rows = cursor.getInt(0);
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			IoUtils.closeQuietly(cursor);
		}
		return rows;
	}

	/**
	 * Turns each list element into one ContentProviderOperation through InsertOperation and
	 * applies them on the provider route, returning BatchExecutor's long result unchanged.
	 */
	private long batchInsert(List list)
	{
		return batchExecutor.applyInBatches(list, new InsertOperation(this));
	}

	/**
	 * Same path with UpdateOperation; the long batch result is narrowed to int.
	 */
	private int batchUpdate(List list)
	{
		return (int) batchExecutor.applyInBatches(list, new UpdateOperation(
				this));
	}

	private int batchDelete(List list)
	{
		return (int) batchExecutor.applyInBatches(list, new DeleteOperation(
				this));
	}

	@Override
	public int update(ContentValues values, String where, String[] selectionArgs)
	{
		// The route is chosen anew on every call, not cached, so a settings change between two
		// calls can switch routes mid-sequence.
		if(useHelper()){
			return helper.update(values, where, selectionArgs);
		}else{
			return dbAccess.updateRows(getTableName(), values, where, selectionArgs);
		}
	}

	@Override
	public int delete(String selection, String[] selectionArgs)
	{
		if(useHelper()){
			return helper.delete(selection, selectionArgs);
		}else{
			return dbAccess.deleteRows(getTableName(), selection, selectionArgs);
		}
	}

	/**
	 * On the helper route the list is deleted directly; otherwise one delete per entity is built
	 * from its getSelection text.
	 */
	public int deleteList(List list)
	{
		if(useHelper()){
			return helper.deleteAll(list);
		}else{
			return batchDelete(list);
		}
	}

	@Override
	public long insert(ContentValues values)
	{
		if(useHelper()){
			return helper.insert(values);
		}else{
			return dbAccess.insertRow(getTableName(), values);
		}
	}

	@Override
	abstract public ContentValues toContentValues(Object entity);

	/**
	 * Bound to this instance; the methods that use it do not consult useHelper themselves.
	 */
	private EntityDao querier;

	protected Cursor querySimple(String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		return querier.queryOrderBy(projection, selection, selectionArgs,
				sortOrder);
	}

	public Cursor queryOrdered(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String sortOrder)
	{
		return querier.queryGroupBy(projection, selection, selectionArgs,
				groupBy, sortOrder);
	}

	@Override
	public Cursor query(String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder)
	{
		if(useHelper()){
			return helper.query(projection, selection, selectionArgs, groupBy,
					having, sortOrder);
		}else{
			return dbAccess.queryRows(getTableName(), projection,
					selection, selectionArgs, groupBy, having, sortOrder);
		}
	}

	public SqliteDao getTableManager(Class daoClass)
	{
		return helper.registerMigration(daoClass);
	}

	@Override
	abstract public Object fromCursor(Cursor cursor);

	public Object queryOne(String[] projection, String selection,
			String[] selectionArgs)
	{
		return querier.findFirst(projection, selection, selectionArgs);
	}

	// BEGIN database interface
	public static final String[] ALL_COLUMNS = new String[] { "*" };

	abstract protected Map getColumns();

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		helper.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		helper.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * The helper route counts with countRows; the provider route uses queryCount, which reports 0
	 * on error.
	 */
	public int count(String selection, String[] selectionArgs)
	{
		if(useHelper()){
			return helper.countRows(selection, selectionArgs);
		}else{
			return queryCount(selection, selectionArgs);
		}
	}

	// END database interface

	public int updateList(List list)
	{
		if(useHelper()){
			return helper.updateAll(list);
		}else{
			return batchUpdate(list);
		}
	}

	@Override
	public long insertOrIgnore(ContentValues values)
	{
		long result;
		if(useHelper()){
			result = helper.insertOrIgnore(values);
		}else{
			// The ignore policy travels inside the values under a reserved key, since insertRow
			// takes only a table name and values; this also adds that key to the caller's
			// ContentValues.
			values.put("*conflictAlgorithm", SQLiteDatabase.CONFLICT_IGNORE);
			result = dbAccess.insertRow(getTableName(), values);
		}
		return result;
	}

	public long insertObject(Object object)
	{
		return querier.insert(object);
	}

	@Override
	abstract public String getSelection(Object entity);

	public int updateObject(Object object)
	{
		return querier.update(object);
	}

	public long insertList(List list)
	{
		if(useHelper()){
			return helper.insertAll(list);
		}else{
			return batchInsert(list);
		}
	}

	/**
	 * Same as insertList, including its per-call route choice.
	 */
	public long insertPictures(List list) {
		return insertList(list);
	}

	public List findListGrouped(String[] projection, String selection,
			String[] selectionArgs, String groupBy, String sortOrder)
	{
		return querier.findListGrouped(projection, selection, selectionArgs,
				groupBy, sortOrder);
	}

	/**
	 * Same as findListGrouped.
	 */
	public List queryListOrdered(String[] projection, String selection, String[] selectionArgs, String groupBy, String sortOrder) {
		return findListGrouped(projection, selection, selectionArgs, groupBy, sortOrder);
	}

	public List findList(String[] projection, String where,
			String[] selectionArgs, String sortOrder)
	{
		return querier.findList(projection, where, selectionArgs, sortOrder);
	}
	
	/**
	 * Returns the helper's database name. useHelper matches settings on it.
	 */
	public String getDatabaseName()
	{
		return helper.getDatabaseName();
	}
	
	@Override
	public String getTableName()
	{
		return helper.getTableName();
	}
	
	public SQLiteDatabase getDatabase()
	{
		return helper.getDatabase();
	}
	
	/**
	 * The monitor process always takes the helper. Elsewhere, missing settings force the provider
	 * route, and so does a settings match on this database and table name; only a non-matching
	 * entry keeps the helper. E.g. outside the monitor process, with settings present and
	 * matchValue true for (dbName, tableName), result becomes false and writes go through
	 * dbAccess.
	 */
	protected boolean useHelper(){
		boolean result = true;
		if(!ProcessMode.isMonitorProcess()){
			SettingsStore settings = SettingsHolder.getSettings();
			if(settings == null){
				result = false;
			}else{
				String dbName = getDatabaseName();
				String tableName = getTableName();
				if(settings.matchValue(dbName, tableName)){
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts every row through querier, without the route choice that count(selection, args)
	 * makes.
	 */
	public int getCount()
	{
		return querier.count();
	}
}
