/*
 * Contract for message removal, file paths, message caching, registration and saved settings;
 * PushDelegateImpl backs these with PushMessageDb, DownloadManager and PushManager.
 */
package com.cmcm.cloud.push.message;

import android.content.Context;

public interface PushDelegate {
    public int queryInt(int key);
    String buildFilePath(Context context, String name, int id);
    void cacheMessage(Context context, PushMessageSource msg, int action);
    void register(Context context, PushCredentials builder);

    boolean applySetting(int key, String value);
}
