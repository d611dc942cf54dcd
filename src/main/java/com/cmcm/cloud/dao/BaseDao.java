/*
 * Maps objects to table rows for the Dao operations. Each batch method loops over its list and
 * calls the matching single-item method, which converts the item with toContentValues,
 * getSelection and getSelectionArgs and hands the result to the abstract insert, delete or update.
 * Subclasses must override toContentValues and getSelection, since both throw here.
 * getSelectionArgs may be left as is and defaults to null.
 */
package com.cmcm.cloud.dao;

import android.content.ContentValues;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseDao implements Dao {
    protected final Context context;
    protected final String tableName;

    protected abstract Map getColumns();

    public BaseDao(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
    }

    /**
     * Adds up whatever insert returns per item, so the result is a sum of those values rather than
     * a row count. An empty list gives 0.
     */
    public long insertAll(List sets) {
        long count = 0;
        Iterator it = sets.iterator();
        while (it.hasNext()) {
            count += insertObject(it.next());
        }
        return count;
    }

    @Override
    public ContentValues toContentValues(Object item) {
        throw new IllegalStateException("getContentValues has no implement");
    }

    public Context getContext() {
        return this.context;
    }

    public int deleteAll(List objects) {
        int count = 0;
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            count += deleteObject(it.next());
        }
        return count;
    }

    public long insertObject(Object item) {
        return insert(toContentValues(item));
    }

    @Override
    public String getSelection(Object item) {
        throw new IllegalStateException("getSelection has no implement");
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    public int updateAll(List objects) {
        int count = 0;
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            count += updateObject(it.next());
        }
        return count;
    }

    /**
     * Null here means getSelection must write its values inline in the selection, without ?
     * placeholders.
     */
    protected String[] getSelectionArgs(Object item) {
        return null;
    }

    public int deleteObject(Object item) {
        return delete(getSelection(item), getSelectionArgs(item));
    }

    public int updateObject(Object item) {
        return update(toContentValues(item), getSelection(item), getSelectionArgs(item));
    }
}
