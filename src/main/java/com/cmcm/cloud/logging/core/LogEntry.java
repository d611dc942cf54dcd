package com.cmcm.cloud.logging.core;

/**
 * One log message as queued by {@link LogProducer} and handed to the appenders by
 * {@link LogDispatcher}.
 */
public class LogEntry
{
    final int level;
    final String tag;
    final String message;
    final int processId;
    final int threadId;

    public LogEntry(int level, String tag, String message, int processId, int threadId)
    {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.processId = processId;
        this.threadId = threadId;
    }
}
