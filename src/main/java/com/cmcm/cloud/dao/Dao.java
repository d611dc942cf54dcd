/*
 * Declares the table operations a data access object offers: raw insert, update, delete and query
 * on one named table, plus conversion of objects to ContentValues and of cursor rows to objects.
 */
package com.cmcm.cloud.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface Dao {
    int delete(String selection, String[] selectionArgs);

    Object fromCursor(Cursor cursor);

    long insert(ContentValues values);

    long insertOrIgnore(ContentValues values);

    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit);

    String getSelection(Object item);

    String getTableName();

    int update(ContentValues values, String selection, String[] selectionArgs);

    ContentValues toContentValues(Object item);
}
