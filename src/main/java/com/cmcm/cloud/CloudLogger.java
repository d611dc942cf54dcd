/*
 * Forwards SDK result reports to a KInfoc client. init registers the singleton with
 * PrinterProvider as reporter. Each onResult lazily creates the client through ensureReporter and
 * sends the name, content and success flag.
 */
package com.cmcm.cloud;

import com.cmcm.cloud.sync.CloudCallback;
import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.core.runtime.PrinterProvider;
import com.cmcm.common.kinfoc.KInfocPublicData;
import com.cmcm.common.kinfoc.KInfocClient;

public class CloudLogger implements CloudCallback {

    private CloudLogger () {
    }

    private static CloudLogger instance = null;
    private static boolean reporterReady = false;
    private static KInfocClient kinfocReporter = null;

    public static CloudLogger getInstance () {
        if (instance == null) {
            synchronized (CloudLogger.class) {
                if (instance == null) {
                    instance = new CloudLogger();
                }
            }
        }
        return instance;
    }

    public static void init() {
        if (instance == null) {
            instance = new CloudLogger();
        }
        PrinterProvider.setReporter(instance);
    }

    public static void ensureReporter() {
        synchronized (CloudLogger.class) {
            // The flag is set only after a non-null client is configured, so a failed attempt is
            // retried on the next report.
            if (!reporterReady) {
                kinfocReporter = KInfocClient.getInstance(AppContext.getContext(), true);
                if (kinfocReporter != null) {
                    kinfocReporter.setPublicDataProvider(new KInfocPublicData());
                    reporterReady = true;
                }
            }
        }
    }

    @Override
    public void onResult(String name, String content, boolean success) {
        ensureReporter();
        if (kinfocReporter != null) {
            kinfocReporter.sendData(content, name, success);
        }
    }

    @Override
    public void onComplete(boolean session) {
        // Passing false clears the flag, so the next onResult fetches and configures the client
        // again.
        reporterReady = session;
    }
}
