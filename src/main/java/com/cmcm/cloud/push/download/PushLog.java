/*
 * Lazily created singleton that records its creation time in epoch seconds and offers a
 * log(String) entry point for the download code.
 */
package com.cmcm.cloud.push.download;

public class PushLog {
    long createdAt = 0;
    private static PushLog instance = null;

    private PushLog() {
        if (createdAt == 0)
            createdAt = System.currentTimeMillis() / 1000;
    }

    public static PushLog getInstance() {
        if (instance == null)
            instance = new PushLog();
        return instance;
    }

    public void log(String message) {
    }
}
