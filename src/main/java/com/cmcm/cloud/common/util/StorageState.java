package com.cmcm.cloud.common.util;

import android.os.Environment;
import android.text.TextUtils;

public class StorageState {

    /**
     * True when the primary external storage is mounted for reading and writing.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of the primary external storage, e.g. "/storage/emulated/0".
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The first secondary storage root that older systems list in SECONDARY_STORAGE; null when
     * none is set.
     */
    public static String getSecondaryStoragePath() {
        String value = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.split(":")[0];
    }
}
