/*
 * Base content provider that routes each call to an object chosen by the URI's last path segment.
 * onCreate sets the shared application context, then asks the subclass for the key-to-object map.
 * Every default operation returns null or 0, so subclasses override the ones they serve. Replies
 * that carry a value encode it as the last segment of a URI built from the authority.
 */
package com.cmcm.cloud.provider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.cmcm.cloud.common.context.AppContext;

import java.util.Map;

public abstract class BaseProvider extends ContentProvider {
	protected Map dataMap;

	public Uri buildUri(String key) {
		// Joins authority and key with one slash; for example, authority A and key 5 give A/5.
		return Uri.parse(getAuthority() + "/" + key);
	}

	protected abstract String getAuthority();

	public static String getLastPathSegment(Uri uri) {
		return uri.getLastPathSegment();
	}

	protected static String getKey(Uri uri) {
		return getLastPathSegment(uri);
	}

	protected boolean isReady() {
		return true;
	}

	protected abstract Map createDataMap(Context context);
	
	protected Object getByUri(Uri uri) {
		return getByKey(getKey(uri));
	}

	protected Object getByKey(String key) {
		// Null before onCreate has built the map, or when the key is absent.
		if (dataMap != null) {
			return dataMap.get(key);
		} else {
			return null;
		}
	}
		
	protected void initApp(Context context){
		AppContext.setContext(getContext().getApplicationContext());
	}
		
	@Override
	public boolean onCreate() {
		Context context = getContext().getApplicationContext();
		initApp(context);
		dataMap = createDataMap(context);
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] args) {
		return 0;
	}

	@Override
	public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
		return null;
	}
	
	@Override
	public void shutdown() {
	}
}
