/*
 * Exposes ConfigStore objects through provider calls: insert performs a typed read and update
 * performs a typed write. The values must carry an integer type (0 contains, 1 boolean, 2 int, 3
 * long, 4 string), a key, and a value that is passed along with the key.
 */
package com.cmcm.cloud.provider.base;

import android.content.ContentValues;
import android.net.Uri;

import com.cmcm.cloud.cache.ConfigStore;

public abstract class SettingProvider extends BaseProvider {

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		isReady();
		Uri result = null;
		ConfigStore store = (ConfigStore) getByUri(uri);
		if (store != null) {
			// The type must be present, since unboxing a missing one throws.
			int type = values.getAsInteger("type");
			String key = values.getAsString("key");
			String resultKey = "";
			if (type == 0) {
				resultKey = "" + store.contains(key);
			} else if (type == 1) {
				Boolean value = values.getAsBoolean("value");
				resultKey = "" + store.getBoolean(key, value);
			} else if (type == 4) {
				String value = values.getAsString("value");
				resultKey = "" + store.getString(key, value);
			} else if (type == 2) {
				Integer value = values.getAsInteger("value");
				resultKey = "" + store.getInt(key, value);
			} else if (type == 3) {
				Long value = values.getAsLong("value");
				resultKey = "" + store.getLong(key, value);
			}
			// The answer travels back as the URI's last segment; for example, contains returning
			// true gives buildUri("true"), and an unknown type gives an empty segment.
			result = buildUri(resultKey);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		isReady();
		int result = 0;
		ConfigStore store = (ConfigStore) getByUri(uri);
		if (store != null) {
			int type = values.getAsInteger("type");
			String key = values.getAsString("key");
			if (type == 1) {
				store.putBoolean(key, values.getAsBoolean("value"));
			} else if (type == 4) {
				store.putString(key, values.getAsString("value"));
			} else if (type == 2) {
				store.putInt(key, values.getAsInteger("value"));
			} else if (type == 3) {
				store.putLong(key, values.getAsLong("value"));
			}
			// Reports one change whenever the store exists, even for a type that writes nothing.
			result = 1;
		}
		return result;
	}

}
