package com.cmcm.cloud.core.runtime;

import com.cmcm.cloud.cache.ConfigStore;
import com.cmcm.cloud.logging.LogPrinter;
import com.cmcm.cloud.sync.CloudCallback;

/**
 * Holds the log printer, the report callback and the config store that CloudBootstrap registers,
 * for code that reads them later; each getter returns null until its setter has run.
 */
public class PrinterProvider {

    private static LogPrinter printer = null;
    private static CloudCallback callback = null;
    private static ConfigStore configStore = null;

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static LogPrinter getPrinter() {
        return printer;
    }

    public static void setReporter(CloudCallback reporter) {
        callback = reporter;
    }

    public static CloudCallback getCallback() {
        return callback;
    }

    public static void setConfig(ConfigStore config) {
        configStore = config;
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }
}
