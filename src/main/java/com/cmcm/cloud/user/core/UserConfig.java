package com.cmcm.cloud.user.core;

import android.content.Context;

import com.cmcm.cloud.common.CloudConfig;

/**
 * The channel and key the user API requests are signed with; the same settings as the photo API.
 */
public class UserConfig {

    public static final String CHANNEL = CloudConfig.channel;

    public static final String SECRET_KEY = CloudConfig.signKey;

    public static Context context;

    public static void init(Context context) {
        CloudConfig.init(context);
    }
}
