package com.cmcm.cloud.common.util;

import android.content.Context;
import com.cmcm.common.kinfoc.DeviceInfoUtils;

/**
 * The id this device is known by in requests and reports: the Android ID, looked up once and then
 * kept for the life of the process.
 */
public class DeviceId {

    private static String savedId = null;

    public static synchronized String getDeviceId(Context context) {
        if (savedId == null) {
            String id = DeviceInfoUtils.getAndroidId(context);
            if (id != null && id.length() > 0) {
                savedId = id;
            }
            return id;
        }
        return savedId;
    }

    /**
     * The id from an earlier getDeviceId call; null when none has succeeded yet.
     */
    public static synchronized String getSavedDeviceId() {
        return savedId;
    }
}
