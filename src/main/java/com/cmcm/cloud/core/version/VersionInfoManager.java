/*
 * Process-wide access point to the stored version data and sync flags, kept in VersionPrefs. The
 * singleton is created by the first call to getInstance, so the context given then is the one
 * whose preferences are used. Every method except isVersionExpired only forwards to VersionPrefs.
 */
package com.cmcm.cloud.core.version;

import android.content.Context;

public class VersionInfoManager {
    /**
     * 版本具体内容的缓存更新周期 6小时
     */
    private static final long VERSION_FRESH_TIME = 6 * 60 * 60 * 1000;

    private static VersionInfoManager instance = null;

    private VersionPrefs prefs = null;

    private VersionInfoManager(Context context) {
        prefs = new VersionPrefs(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static VersionInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersionInfoManager(context);
        }
        return instance;
    }

    public String saveTypeValue(String typeValue, VersionType type) {
        return prefs.saveTypeValue(typeValue, type);
    }

    public void setVersionTime(VersionType type, long time) {
        prefs.setVersionTime(type, time);
    }

    public void setSyncLocalPicture(String json) {
        prefs.setSyncLocalPicture(json);
    }

    public void setQueryCloudComplete(boolean rebuilding) {
        prefs.setQueryCloudComplete(rebuilding);
    }

    public boolean isQueryCloudComplete() {
        return prefs.isQueryCloudComplete();
    }

    public boolean isVersionExpired(VersionType type) {
        long currentTime = System.currentTimeMillis();
        long timeCached = prefs.getVersionTime(type);

        // A stored time of 0 or less counts as expired. Otherwise the age must exceed 21,600,000
        // ms; for example stored 1,000 and now 21,601,001 gives 21,600,001, which is expired.
        return (timeCached <= 0 || (currentTime - timeCached) > VERSION_FRESH_TIME);
    }

    public String getSyncLocalPicture() {
        return prefs.getSyncLocalPicture();
    }

    public String getTypeValue(VersionType type) {
        return prefs.getTypeValue(type);
    }

    public void removeSyncKeys() {
        prefs.removeSyncKeys();
    }

}
