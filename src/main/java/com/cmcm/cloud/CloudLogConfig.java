/*
 * Supplies the logging configuration to LogManager as a lazily created singleton. The caller-info
 * switch is read once from CloudSwitch at construction and also decides the excluded files. Tag
 * filtering, file logging and the base directory are fixed to false or null. The log directory is
 * resolved under the app storage root on first request and cached once it exists.
 */
package com.cmcm.cloud;

import android.content.Context;

import com.jalmebex.PicFolder.app.PicFolderApp;
import com.cmcm.cloud.core.debug.CloudSwitch;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.common.util.AppEnvironment;
import com.cmcm.cloud.logging.core.LogConfig;

import java.io.File;

public class CloudLogConfig implements LogConfig {

    private String logDir = null;
    private boolean enabled = false;
    private String logTag = null;

    private static CloudLogConfig instance = null;

    public static synchronized CloudLogConfig getInstance () {
        if (instance == null) {
            instance = new CloudLogConfig();
        }
        return instance;
    }

    private CloudLogConfig () {
        // Read only once, so later CloudSwitch changes don't affect this instance.
        enabled = CloudSwitch.isEnabled();
        logTag = buildLogTag();
    }

    private String buildLogTag () {
        StringBuilder sb = new StringBuilder();
        sb.append("cm_cloud_sdk_");
        sb.append(PicFolderApp.getInstance().getAppInfo().getName());
        sb.append("_log");

        return sb.toString();
    }

    @Override
    public boolean isAllowed(String tag, String type) {
        return false;
    }

    @Override
    public Context getContext () {
        return AppContext.getContext();
    }

    @Override
    public boolean isFileLoggingEnabled () {
        return false;
    }

    @Override
    public boolean isCallerInfoEnabled () {
        return enabled;
    }

    @Override
    public String[] getExcludedFiles () {
        if (enabled) {
            // These files are excluded only when caller info is on. When it is off, null is
            // returned rather than an empty array.
            return new String[] { "CmCloudLog.java", "CmLog.java" };
        }
        return null;
    }

    @Override
    public String getAppName () {
        return logTag;
    }

    @Override
    public String getSubDirectory () {
        return "";
    }

    @Override
    public String getBucketName () {
        // The path is cached only on success. If the storage root is null or the directory can't
        // be made, null is returned and the next call tries again.
        if (logDir == null) {
            String appStorageRoot = AppEnvironment.getStorageRoot();
            if (appStorageRoot != null) {
                String parent = appStorageRoot + "/logs/";
                File logParentDir = new File(parent);
                // replace a plain file of the same name by the directory
                if (!logParentDir.exists() || logParentDir.isFile()) {
                    // delete clears a plain file so mkdir can create the directory. mkdir creates
                    // only the last level, so the storage root must already exist.
                    logParentDir.delete();
                    logParentDir.mkdir();
                }

                if (logParentDir.exists() && logParentDir.isDirectory()) {
                    logDir = parent;
                }
            }
        }
        return logDir;
    }

    @Override
    public String getBaseDir() {
        return null;
    }
}
