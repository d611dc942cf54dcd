package com.cmcm.cloud.common;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.cache.ServerChoice;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.DeviceId;

/**
 * The settings every cloud request carries: the channel (cnl), the device id (uuid), the client
 * version (cv) and the key that the vc checksum of a request is made with. The servers know the
 * same key and refuse a request whose vc does not match.
 */
public class CloudConfig {

    public static final String channel = "101";

    /** Appended to the signed values before their CRC32 is taken. */
    public static final String signKey = "7d1f4a9c2e6b8035";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    /** The key this app is known by to the crash reporter. */
    public static final String appKey = "gallery";

    /** The device id; a fixed 32-zero id where none can be read. */
    public static String uuid = readUuid(AppContext.getContext());

    static String readUuid(Context context) {
        String id = null;
        try {
            id = context != null ? DeviceId.getDeviceId(context) : null;
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(id) ? "00000000000000000000000000000000" : id;
    }

    /** Where the folder map is published: its version file ("version=N") and the map itself. */
    private static final String FOLDER_MAP_BASE = "http://config.example/client_cloud_res/foldermap";

    private static final CloudConfig instance = new CloudConfig();

    public static CloudConfig getInstance() {
        return instance;
    }

    public String getFolderMapVersionUrl() {
        return ServerChoice.apply(FOLDER_MAP_BASE + "/foldermap_version");
    }

    public String getFolderMapUrl() {
        return ServerChoice.apply(FOLDER_MAP_BASE + "/foldermap_cloud");
    }

    /**
     * Reads the device id again through the given context.
     */
    public static void init(Context context) {
        uuid = readUuid(context);
    }
}
