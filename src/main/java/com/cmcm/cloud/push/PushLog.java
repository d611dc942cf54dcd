/*
 * A lazily created singleton that writes messages at debug level to the push log module, prefixed
 * with "CMPushLog ".
 */
package com.cmcm.cloud.push;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class PushLog {
    private static PushLog instance = null;
    long startTime = 0;

    private PushLog() {
        // The creation time is recorded in whole seconds.
        startTime = System.currentTimeMillis() / 1000;
    }

    public static PushLog getInstance() {
        if (instance == null) {
            instance = new PushLog();
        }

        return instance;
    }

    public void log(String message) {
        LogUtils.logDebug(LogModule.push, "CMPushLog " + message);
    }
}
