/*
 * Wraps each message in a LogEntry stamped with a numeric level, the process id captured at
 * construction and the calling thread's id. When the 1000-entry queue is full, putEntry blocks the
 * caller.
 */
package com.cmcm.cloud.logging.core;

import android.os.Process;

/**
 * Puts log entries of the different levels into the {@link EventQueue}.
 */
public class LogProducer
{
    /**
     * Log message queue.
     */
    private static EventQueue queue;
    /**
     * process Id getting from Android system
     */
    private int processId;

    public LogProducer(EventQueue queue)
    {
        processId = Process.myPid();
        // The queue is a static field, so constructing another LogProducer makes every instance
        // use the newest queue.
        LogProducer.queue = queue;
    }

    private void enqueue(int level, String tag, String message)
            throws InterruptedException {
        if (queue != null) {
            LogEntry logEntry = new LogEntry(level, tag, message, processId, Process.myTid());
            queue.putEntry(logEntry);
        }
    }

    /**
     * Levels step by 1000, from 1000 for verbose to 4000 for warn; LogManager's start and stop set
     * appender levels on this same scale.
     */
    public void produceVerbose(String tag, String message) throws InterruptedException {
        enqueue(1000, tag, message);
    }

    public void produceDebug(String tag, String message) throws InterruptedException {
        enqueue(2000, tag, message);
    }

    public void produceInfo(String tag, String message) throws InterruptedException {
        enqueue(3000, tag, message);
    }

    public void produceWarn(String tag, String message) throws InterruptedException {
        enqueue(4000, tag, message);
    }

}
