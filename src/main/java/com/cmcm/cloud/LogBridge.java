/*
 * Adapts the SDK's LogPrinter interface to static LogManager calls. register installs one shared
 * bridge in PrinterProvider, and each print or format request passes straight through with its
 * arguments unchanged.
 */
package com.cmcm.cloud;

import com.cmcm.cloud.core.runtime.PrinterProvider;
import com.cmcm.cloud.logging.LogPrinter;
import com.cmcm.cloud.logging.core.LogManager;

public class LogBridge implements LogPrinter {

    private static LogBridge instance = null;

    /**
     * Repeated calls reuse the existing bridge but register it with PrinterProvider again.
     */
    public static void register () {
        if (instance == null) {
            instance = new LogBridge();
        }
        PrinterProvider.setPrinter(instance);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This starts or stops LogManager as a whole, not just this bridge.
        if (enabled) {
            LogManager.start();
        } else {
            LogManager.stop();
        }
    }

    @Override
    public void printDebug(String tag, String message) {
        LogManager.logDebug(tag, message);
    }

    @Override
    public void printVerbose(String tag, String message) {
        LogManager.logVerbose(tag, message);
    }

    @Override
    public void printInfo(String tag, String message) {
        LogManager.logInfo(tag, message);
    }

    @Override
    public void printWarn(String tag, String message) {
        LogManager.logWarn(tag, message);
    }

    @Override
    public String formatException(Throwable throwable) {
        return LogManager.formatException(throwable);
    }

    @Override
    public String formatStackTrace (Throwable throwable) {
        return LogManager.formatStackTrace(throwable);
    }
}
