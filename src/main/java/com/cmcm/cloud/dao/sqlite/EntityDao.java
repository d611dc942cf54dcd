/*
 * Gives object-level row access over a Dao. For writes, objects become ContentValues plus a where
 * clause. For reads, cursors become objects again. List reads go through readList, which takes
 * over and closes the cursor, while the two query methods return open cursors that the caller must
 * close.
 */
package com.cmcm.cloud.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.cmcm.cloud.dao.Dao;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EntityDao {
	private Dao table = null;
	public EntityDao(Dao tab) {
		table = tab;
	}
	/**
	 * Counts all rows of the table.
	 * 
	 * @return int
	 */
	public int count(){
		// Counts by reading and converting every row, so the cost grows with the size of the
		// table.
		return readList(table.query(null, null, null, null, null, null)).size();
	}

	public long insert(Object item) {
		return table.insert(table.toContentValues(item));
	}

	public Cursor queryOrderBy(String[] columns, String selection,String[] selectionArgs, String orderBy){
		return table.query(columns, selection, selectionArgs, null, orderBy, null);
	}
	public Cursor queryGroupBy(String[] columns, String selection, String[] selectionArgs, String groupBY, String orderBy){
		return table.query(columns, selection, selectionArgs, null, groupBY, orderBy);
	}
	public Object findFirst(String[] columns, String selection, String[] selectionArgs){
		Object result = null;
		Cursor csr = null;
		try {
			csr = table.query(columns, selection, selectionArgs, null, null, null);
			if (csr == null) {
				return null;
			}
			// Only the first row is converted. No cursor, no rows or an error all give null, and
			// the cursor is closed in every case.
			if (csr.moveToFirst()) {
				result = table.fromCursor(csr);
			}
		} catch (Exception e) {
			LogUtils.logWarn(LogModule.alone, "DAO find " + LogUtils.formatException(e));
			return null;
		} finally {
			IoUtils.closeQuietly(csr);
		}
		return result;
	}
	
	public List readList(Cursor csr) {
		List result = new ArrayList();
		if (csr == null) {
			IoUtils.closeQuietly(csr);
			return result;
		}
		try {
			csr.moveToFirst();
			int i = 0;
			// Bounded both by the end of the cursor and by its row count. If converting a row
			// throws, the rows read so far are returned; for example, one object comes back when
			// the second of three rows fails.
			while(!csr.isAfterLast() && (i < csr.getCount())) {
				result.add(table.fromCursor(csr));
				csr.moveToNext();
				i ++;
			}
		}catch(Exception e){
			LogUtils.logWarn(LogModule.alone,
					"findListByCursor " + LogUtils.formatException(e));
		}finally{
			IoUtils.closeQuietly(csr);
		}
		return result;
	}
	
	

	public int update(Object item) {
		// The update is scoped by the selection the Dao builds from the item itself, with no bind
		// arguments.
		String whereClause = table.getSelection(item);
		ContentValues values = table.toContentValues(item);
		return table.update(values, whereClause, null);
	}

	public List findList(String[] columns, String selection, String[] selectionArgs,String orderBy){
		return findListGrouped(columns, selection, selectionArgs, orderBy, null);
	}
	public List findListGrouped(String[] columns, String selection, String[] selectionArgs,String orderBy, String groupBy) {
		List result = new ArrayList();
		Cursor csr = null;
		try{
			csr = table.query(columns, selection, selectionArgs, null, orderBy, groupBy);
			return readList(csr);
		}catch(Exception e){
			LogUtils.logWarn(LogModule.alone,
					"findList " + LogUtils.formatException(e));
		}finally{
			IoUtils.closeQuietly(csr);
		}
		return result;
	}
	
}
