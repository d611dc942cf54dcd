/*
 * The output contract LogUtils delegates to: four print levels that take a tag and a message, two
 * Throwable formatters, and an on/off switch.
 */
package com.cmcm.cloud.logging;

public interface LogPrinter {

    void printDebug(String tag, String message);

    void printInfo(String tag, String message);

    void printVerbose(String tag, String message);

    void printWarn(String tag, String message);

    String formatException(Throwable ex);
    String formatStackTrace(Throwable tr);

    void setEnabled(boolean enabled);
}
