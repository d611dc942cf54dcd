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
	 * getColumnIndex returns -1 for a missing column, so the default is returned instead of
	 * reading. The long and string getters do the same.
	 */
	public static int getIntColumn(Cursor cursor, String str, int defaultValue) {
		int columnIndex = cursor.getColumnIndex(str);
		if (columnIndex != -1) {
			return cursor.getInt(columnIndex);
		}
		return defaultValue;
	}
	
	/**
	 * Keeps the first 13 characters of the decimal form, e.g. 1234567890123456 becomes
	 * 1234567890123. For a negative value the sign takes one of the 13.
	 */
	public static long truncateTimestamp(long j) {
		String valueOf = String.valueOf(j);
		if (valueOf.length() > 13) {
			return Long.parseLong(valueOf.substring(0, 13));
		}
		return j;
	}
	
	public static long getLongColumn(Cursor cursor, String str, long defaultValue) {
		int columnIndex = cursor.getColumnIndex(str);
		if (columnIndex != -1) {
			return cursor.getLong(columnIndex);
		}
		return defaultValue;
	}
	
	public static String getStringColumn(Cursor cursor, String str, String defaultValue) {
		int columnIndex = cursor.getColumnIndex(str);
		if (columnIndex != -1) {
			return cursor.getString(columnIndex);
		}
		return defaultValue;
	}
	
	/**
	 * Holds takenAt values; equal values collapse into one entry.
	 */
	public static Set collectIds(List list) {
		Set hashSet = new HashSet();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			hashSet.add(Long.valueOf(((Picture) it.next()).getTakenAt()));
		}
		return hashSet;
	}
	
	/**
	 * Collects descriptions in list order; duplicates and nulls are kept.
	 */
	public static List collectKeys(List list) {
		List arrayList = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			arrayList.add(((Picture) it.next()).getDescription());
		}
		return arrayList;
	}
}
