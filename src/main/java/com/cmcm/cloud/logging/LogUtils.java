/*
 * A static facade that forwards module-tagged log calls and exception formatting to a LogPrinter
 * fetched lazily from PrinterProvider. Each public method first calls ensureInitialized. When no
 * printer can be obtained, log calls do nothing and the formatters return null. The lookup is then
 * tried again on the next call, so a printer that becomes available later is picked up.
 */
package com.cmcm.cloud.logging;

import com.cmcm.cloud.core.runtime.PrinterProvider;

public class LogUtils {
    /**
     * Cached after the first non-null result from PrinterProvider; while the provider returns null
     * it stays null and is looked up again on every call.
     */
    private static LogPrinter printer = null;

    /**
     * @param status passed on to the printer
     */
    public static void setEnabled(boolean status) {
        if (ensureInitialized()) {
            printer.setEnabled(status);
        }
    }

    /**
     * @param ex exception to be formatted
     * @return null if no printer is available, otherwise the formatted exception
     */
    public static String formatException(Throwable ex) {
        return !ensureInitialized() ? null : printer.formatException(ex);
    }

    public static String getStackTraceString(Throwable ex) {
        return formatException(ex);
    }

    public static String formatStackTrace(Throwable tr) {
        return !ensureInitialized() ? null : printer.formatStackTrace(tr);
    }

    public static void logDebug(LogModule module, String message) {
        if (ensureInitialized()) {
            // LogModule does not override toString, so the constant's name, e.g. "backup", becomes
            // the tag.
            printer.printDebug(module.toString(), message);
        }
    }

    public static void logInfo(LogModule module, String message) {
        if (ensureInitialized()) {
            printer.printInfo(module.toString(), message);
        }
    }

    public static void logVerbose(LogModule module, String message) {
        if (ensureInitialized()) {
            printer.printVerbose(module.toString(), message);
        }
    }

    public static void logWarn(LogModule module, String message) {
        if (ensureInitialized()) {
            printer.printWarn(module.toString(), message);
        }
    }

    /**
     * @return true 初始化成功, false: 初始化失败
     */
    private static boolean ensureInitialized() {
        if (null == printer) {
            printer = PrinterProvider.getPrinter();
            if (null == printer) return false;
        }
        return true;
    }

}
