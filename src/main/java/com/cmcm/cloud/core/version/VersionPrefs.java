/*
 * Stores version times, picture list values and sync flags under fixed keys in a SharedPrefsConfig
 * named version_info. A VersionType is mapped to its key here, and TYPE_PICTURE is the only mapped
 * type. An unmapped type reads as 0 or null, and writes to it are ignored.
 */
package com.cmcm.cloud.core.version;

import android.content.Context;

import com.cmcm.cloud.cache.SharedPrefsConfig;

import java.util.ArrayList;
import java.util.List;

class VersionPrefs {
    private static final String VERSIONINFO_PREFS_NAME = "version_info";

    private static final String PREFS_KEY_GET_PICTURE_VERSION_TIME = "get_picture_version_time";

    private static final String PREFS_KEY_LATEST_PICTURE_LIST = "SP11_LATEST_PICTURE";

    private static final String PREFS_KEY_LOCAT_PICTURE_LIST = "SP11_LOCAL_PICTURE";

    private static final String PREFS_KEY_SYNC_LOCAT_PICTURE = "SP11_SYNC_LOCAL_PICTURE";

    private static final String PREFS_KEY_PICTURE_QUERYCLOUD_COMPLETE = "picture_querycloud_complete";

    private SharedPrefsConfig prefs = null;

    public VersionPrefs(Context context) {
        prefs = new SharedPrefsConfig(VERSIONINFO_PREFS_NAME, context);
    }

    public long getVersionTime(VersionType type) {
        long time = 0;
        switch (type) {
        case TYPE_PICTURE:
            // Returns 0 when no time has been stored, which VersionInfoManager treats as expired.
            time = prefs.getLong(PREFS_KEY_GET_PICTURE_VERSION_TIME, 0L);
            break;
        default:
            break;
        }
        return time;
    }

    public String saveTypeValue(String typeValue, VersionType type) {
        String typeKey = getTypeKey(type);
        if (typeKey != null) {
            // A null value removes the key instead of storing null; the given value is returned
            // either way.
            if (typeValue == null) {
                List<String> rmKeys = new ArrayList<String>();
                rmKeys.add(typeKey);
                prefs.removeKeys(rmKeys);
            } else {
                prefs.putString(typeKey, typeValue);
            }
        }
        return typeValue;
    }

    public void setVersionTime(VersionType type, long time) {
        switch (type) {
        case TYPE_PICTURE:
            prefs.putLong(PREFS_KEY_GET_PICTURE_VERSION_TIME, time);
            break;
        default:
            break;
        }
    }

    public void setSyncLocalPicture(String json) {
        prefs.putString(PREFS_KEY_SYNC_LOCAT_PICTURE, json);
    }

    public void setQueryCloudComplete(boolean rebuilding) {
        // The argument is stored as the completion flag under the querycloud_complete key.
        prefs.putBoolean(PREFS_KEY_PICTURE_QUERYCLOUD_COMPLETE, rebuilding);
    }

    public boolean isQueryCloudComplete() {
        // Defaults to false when the flag was never set or after removeSyncKeys.
        return prefs.getBoolean(PREFS_KEY_PICTURE_QUERYCLOUD_COMPLETE, false);
    }

    public String getSyncLocalPicture() {
        // Defaults to an empty string when nothing is stored.
        return prefs.getString(PREFS_KEY_SYNC_LOCAT_PICTURE, "");
    }

    public String getTypeValue(VersionType type) {
        String typeKey = getTypeKey(type);
        String value = null;
        if (typeKey != null) {
            // Returns null both for an unmapped type and for a missing stored value.
            value = prefs.getString(typeKey, null);
        }
        return value;
    }

    public String getTypeKey(VersionType type) {
        String key = null;
        switch (type) {
        case TYPE_PICTURE:
            key = PREFS_KEY_LOCAT_PICTURE_LIST;
            break;
        default:
            break;
        }
        return key;
    }

    /**
     * Clears all five keys in one call, resetting the version time, both picture lists, the sync
     * list and the completion flag.
     */
    public void removeSyncKeys() {
        List<String> rmKeys = new ArrayList<String>();
        rmKeys.add(PREFS_KEY_LATEST_PICTURE_LIST);
        rmKeys.add(PREFS_KEY_LOCAT_PICTURE_LIST);
        rmKeys.add(PREFS_KEY_GET_PICTURE_VERSION_TIME);
        rmKeys.add(PREFS_KEY_SYNC_LOCAT_PICTURE);
        rmKeys.add(PREFS_KEY_PICTURE_QUERYCLOUD_COMPLETE);
        prefs.removeKeys(rmKeys);
    }
}
