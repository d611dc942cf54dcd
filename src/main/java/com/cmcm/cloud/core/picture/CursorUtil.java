/*
 * Reads typed values from an Android Cursor by column name and falls back to a caller default when
 * the column is absent. It also gathers single fields from lists of Picture objects into
 * collections.
 */
package com.cmcm.cloud.core.picture;

import android.database.Cursor;

import com.cmcm.cloud.core.picture.model.Picture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CursorUtil {
	
	/**
	 * A column index of -1 means the cursor has no such column, and only then is defaultValue
	 * returned; the long and string readers follow the same rule.
	 */
	public static int getIntColumn(Cursor cursor, String columnName, int defaultValue) {
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex != -1) {
			return cursor.getInt(columnIndex);
		}
		return defaultValue;
	}
	
	/**
	 * Keeps the first 13 characters of the decimal form, so 1234567890123456 becomes
	 * 1234567890123; shorter values pass through unchanged.
	 */
	public static long truncateTimestamp(long timestamp) {
		String digits = String.valueOf(timestamp);
		if (digits.length() > 13) {
			return Long.parseLong(digits.substring(0, 13));
		}
		return timestamp;
	}
	
	public static long getLongColumn(Cursor cursor, String columnName, long defaultValue) {
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex != -1) {
			return cursor.getLong(columnIndex);
		}
		return defaultValue;
	}
	
	public static String getStringColumn(Cursor cursor, String columnName, String defaultValue) {
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex != -1) {
			return cursor.getString(columnIndex);
		}
		return defaultValue;
	}
	
	/**
	 * Gathers each picture's taken-at time as a Long in a HashSet, so equal times collapse into
	 * one entry and list order is lost.
	 */
	public static Set collectIds(List pictures) {
		Set takenAtValues = new HashSet();
		Iterator it = pictures.iterator();
		while (it.hasNext()) {
			takenAtValues.add(Long.valueOf(((Picture) it.next()).getTakenAt()));
		}
		return takenAtValues;
	}
	
	/**
	 * Collects descriptions in pictures order; duplicates and nulls are kept.
	 */
	public static List collectKeys(List pictures) {
		List keys = new ArrayList();
		Iterator it = pictures.iterator();
		while (it.hasNext()) {
			keys.add(((Picture) it.next()).getDescription());
		}
		return keys;
	}
}
