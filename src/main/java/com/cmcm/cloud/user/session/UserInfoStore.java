/*
 * Provides the single preferences-backed store named "user_info" that UserInfoManager reads and
 * writes. getInstance builds it lazily, with a new EngineConfigSource, on the first call. Later
 * calls return that same object without looking at their context.
 */
package com.cmcm.cloud.user.session;

import android.content.Context;

import com.cmcm.cloud.config.ConfigPreferencesProxy;
import com.cmcm.cloud.config.EngineConfigSource;
import com.cmcm.cloud.sync.config.SyncConfigVisitor;

public class UserInfoStore extends ConfigPreferencesProxy {

    private static UserInfoStore instance = null;


    public static synchronized UserInfoStore getInstance(Context context) {
        if (instance == null) {
            EngineConfigSource source = new EngineConfigSource();
            instance = new UserInfoStore(context, "user_info", source);
        }
        return instance;
    }


    private UserInfoStore(Context context, String path, SyncConfigVisitor source) {
        super(context, path, source);
    }

}
