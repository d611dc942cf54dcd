package com.cmcm.cloud.logging.core;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.log.AbstractLogger;
import com.cmcm.cloud.log.ExternalFileLogger;
import com.cmcm.cloud.log.InternalFileLogger;
import com.cmcm.cloud.log.LogcatLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>LogDispatcher is responsible for dispatching log message to one or more {@link AbstractLogger}s.</p>
 *
 */
public class LogDispatcher
{
    private EventQueue queue;
    private ArrayList appenders = new ArrayList();
    private OutputThread worker = null;

    public LogDispatcher (EventQueue queue){
        this.queue = queue;
    }

    /**
     * Passes a log message to every appender that accepts its level.
     *
     * @param entry log message to be appended
     */
    private void dispatch(LogEntry entry) {
        // The appenders lock is held for the whole message, so start, stop, flush and writeLog
        // wait until it is written.
        synchronized (appenders) {
            for (Object appender : appenders) {
                AbstractLogger logger = (AbstractLogger) appender;

                // open() is attempted only for loggable levels, but close() runs for every
                // appender after every message.
                if (logger.isLoggable(entry.level) && logger.open()) {
                    logger.log(entry.level, entry.tag, entry.message, entry.processId, entry.threadId);
                }
                // close after each message
                logger.close();
            }
        }

    }

    /**
     * Add a new {@link AbstractLogger}
     *
     * @param appender {@link AbstractLogger} to be added, for instance, {@link LogcatLogger}
     * @return true if added, false otherwise
     */
    private boolean addAppender(AbstractLogger appender) {
        boolean result;
        synchronized (appenders) {
            result = appenders.add(appender);
        }
        return result;
    }

    /**
     * Remove a appender from current appender ArrayList.
     *
     * @param appender appender to be removed.
     * @return true if found and removed, false otherwise;
     */
    private boolean removeAppender(AbstractLogger appender) {
        boolean result = false;
        if (appender == null) {
            return result;
        }
        synchronized (appenders) {
            result = appenders.remove(appender);
        }
        return result;
    }

    private static void flushLogs(LogConfig config){
        String subDir = config.getSubDirectory();
        if (TextUtils.isEmpty(subDir)){
            // An empty sub-directory falls back to "NormalLog", giving "<external dir>/NormalLog".
            subDir = "NormalLog";
        }
        ExternalFileLogger external = ExternalFileLogger.getInstance(config);
        if (external.getDirectory() == null) {
            return;
        }
        String to = external.getDirectory() + "/" + subDir;
        String from = InternalFileLogger.getInstance(config).getDirectory();

        // Existing files are deleted first, so the copy replaces the target contents rather than
        // merging. File.delete fails on non-empty sub-directories, so those remain.
        File toDir = new File(to);
        File[] toFiles = toDir.listFiles();
        if (toFiles != null) {
            for (File file : toFiles) {
                file.delete();
            }
        }

        FileTransfer.copyFiles(from, to);
        // The return value is ignored; the call only signals that copying finished.
        config.isAllowed(from, to);
    }

    final boolean processNext()
    {
        LogEntry entry = null;
        boolean isRunning = true;
        try
        {
            entry = queue.takeEntry();
            if ( null != entry){
                dispatch(entry);
            }
        } catch (Exception e)
        {
            // Any exception, including one thrown by an appender, ends the output thread. Later
            // entries stay queued until start() runs a new thread.
            isRunning = false;

            e.printStackTrace();
        }

        return isRunning;
    }

    /**
     * Stop worker thread
     */
    public void stop()
    {

        synchronized (appenders) {

            for (Object appender : appenders) {
                ((AbstractLogger) appender).close();
            }
            appenders.clear();
            if (worker != null) {
                // The interrupt wakes the worker blocked in takeEntry so it exits. Clearing the
                // field lets start() build a new thread, because a Thread cannot be started twice.
                worker.interrupt();
                worker = null;
            }
        }
    }

    /**
     * Start worker thread
     */
    public void start(LogConfig config){

        synchronized (appenders) {
            // This runs on every start. Only stop() clears the list, so calling start twice
            // without stop adds each appender twice.
            addAppender(InternalFileLogger.getInstance(config));
            addAppender(LogcatLogger.INSTANCE);

            if (worker == null || worker.getState() == Thread.State.TERMINATED) {
                worker = new OutputThread(this);
            }

            try {
                // A finished worker was replaced above, so only a new thread is started here;
                // IllegalThreadStateException is swallowed below.
                if (!worker.isAlive()) {
                    worker.start();
                }
            } catch (IllegalThreadStateException e) {
                // thread was already started
            }
        }
    }

    public void flush(){

        synchronized (appenders) {

            // Has no effect when the external logger is null or not in the list.
            removeAppender(ExternalFileLogger.instance);

            // only warnings and above from now on
            for (Object appender : appenders) {
                AbstractLogger logger = (AbstractLogger) appender;
                // 4000 is the warn code used by LogProducer.
                logger.setLevel(4000);
            }
        }
    }

    public void writeLog(LogConfig config){

        synchronized (appenders) {

            if (config.isFileLoggingEnabled()){
                ExternalFileLogger fileLogger = ExternalFileLogger.getInstance(config);
                // Prevents repeated start() calls from adding the external logger twice.
                if (!appenders.contains(fileLogger)){
                    addAppender(fileLogger);
                }
                // The copy runs while the appenders lock is held, so dispatch is paused until it
                // finishes.
                flushLogs(config);
            }
            // debug messages and above from now on
            for (Object appender : appenders)
            {
                AbstractLogger logger = (AbstractLogger) appender;
                // 2000 is the debug code used by LogProducer.
                logger.setLevel(2000);
            }
        }

    }

}
