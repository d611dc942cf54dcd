/*
 * A static logging core. Each log call formats its message as "[tag] text", optionally resolves
 * the calling source location, and hands both to a LogProducer. The producer enqueues them on the
 * shared EventQueue, which the LogDispatcher's worker thread drains to its appenders. init must
 * run first: only a config with a non-null Context creates the queue, starts the dispatcher and
 * sets enabled. start and stop then switch file output and appender levels, and they gate verbose
 * and debug calls through the started flag. init, reset, start and stop hold the class lock, while
 * the log calls read the static state without locking.
 */
package com.cmcm.cloud.logging.core;

import android.content.Context;

import com.cmcm.cloud.log.ExternalFileLogger;
import com.cmcm.cloud.log.InternalFileLogger;

/**
 * Entry point that formats log messages and passes them to the queue
 * drained by the {@link LogDispatcher}.
 *
 */
public abstract class LogManager {

	/**
	 * log message queue
	 */

    private static EventQueue queue = new EventQueue();

    /**
	 * log message producer
	 */
    private static LogProducer producer = new LogProducer(queue);

    /**
     * dispatcher
     */
    private static LogDispatcher dispatcher = new LogDispatcher(queue);

    /**
     * Kept so that restart can re-run init with the same settings; reset sets it back to null.
     */
    private static LogConfig config = null;
	/**
	 * True once init() received a config with a non-null context.
	 */
	private static boolean enabled = false;

    /**
     * Excluded files not to be enumerated while fetching the caller of a specific log message.
     */
    private static String[] excludedFiles = null;
    /**
     * Set by start and cleared by stop, and reset leaves it unchanged; only logVerbose and
     * logDebug check it, so info and warn calls reach the producer whenever they are made.
     */
    private static boolean started = false;
    private static boolean callerInfoEnabled = true;

    /**
	 * @param ex Throwable to be formatted
	 * @return String represents Throwable message:
	 */
	public static String formatException(Throwable ex) {
		if (ex == null) {
			return "Exception Null";
		}
		// Produces e.g. "{ java.io.IOException } disk full", or the class part followed by
		// "Message Null" when the localized message is null.
		StringBuffer sbExceptionMsg = new StringBuffer();
		sbExceptionMsg.append("{ ").append(ex.getClass().getName()).append(" } ");

		String strMessage = ex.getLocalizedMessage();

		if (strMessage != null) {
			sbExceptionMsg.append(strMessage);
		} else {
			sbExceptionMsg.append("Message Null");
		}
		return sbExceptionMsg.toString();
	}

    public static void reset()
    {
        // Closes the appenders and interrupts the worker before dropping the queue; after that the
        // producer finds no queue and entries are silently discarded until init runs again.
        synchronized (LogManager.class) {
            dispatcher.stop();
            queue.destroy();
            enabled = false;
            config = null;
            excludedFiles = null;
        }
    }

	public static void init(LogConfig config)
    {
		if (null == config) {
			return;
		}

        synchronized (LogManager.class) {
            LogManager.config = config;
            callerInfoEnabled = LogManager.config.isCallerInfoEnabled();

            // A null list keeps whatever an earlier init set; only reset clears it.
            String[] files = LogManager.config.getExcludedFiles();
            if ( null != files) {
                excludedFiles = files;
            }

			Context context = LogManager.config.getContext();
			// Without a Context, the file loggers, queue and worker are left untouched and enabled
			// is false, so start will return false.
			if (null == context) {
				enabled = false;
			} else {
                // 而且初始化了文件记录器
                InternalFileLogger.getInstance(config).setDirectory(LogManager.config.getBucketName());
                ExternalFileLogger.getInstance(config).setDirectory(LogManager.config.getBaseDir());

                enabled = true;
                // Created before dispatcher.start, so the worker's first take waits on a real
                // queue instead of getting null back.
                queue.create();
                dispatcher.start(config);

            }
		}
	}

    /**
	 * Log a message in VERBOSE grade; ignored unless logging was started.
	 *
	 * @param tag module tag name to facilitate developer
	 * @param message text message to be logged
	 */
	public static void logVerbose(String tag, String message) {
        if (started) {
            sendVerbose(callerInfoEnabled ? resolveCaller() : null, formatMessage(tag, message));
        }
	}

    private static boolean isExcluded(String fileName)
    {
        boolean ret = false;
        // Matching is exact on the bare file name, and a frame with no file name is never treated
        // as excluded.
        if (excludedFiles == null || fileName == null)
        {
            return ret;
        }

        for (String excluded : excludedFiles)
        {
            if (fileName.equals(excluded))
            {
                ret  = true;
                break;
            }
        }

        return ret;
    }

	/**
	 * Returning a formatted String with 1 line for output logging.
	 *
	 * @param ex Throwable object to be formatted
	 * @return formatted stacktrace string
	 */
	public static String formatStackTrace(Throwable ex) {
		if (ex == null) {
			return "Exception Null";
		}

		StringBuffer sbExceptionMsg = new StringBuffer();

        StackTraceElement[] elements = ex.getStackTrace();

        if (elements != null && elements.length > 0)
        {
            // Only the top frame is kept, e.g. "com.example.Foo.bar(Foo.java:42)", so the result
            // fits on one line.
            sbExceptionMsg.append(ex.getStackTrace()[0].toString());
        }
        else
        {
            sbExceptionMsg.append("StackTrace Empty");
        }

		return sbExceptionMsg.toString();
	}

	public static void restart() {
		// Copied first because reset sets the field to null before init needs it.
		LogConfig current = config;
		if (null != current) {
            reset();
			LogManager.init(current);
		}
	}

	public static void logDebug(String tag, String message) {
        if (started) {
            sendDebug(callerInfoEnabled ? resolveCaller() : null, formatMessage(tag, message));
        }
	}


	public static void logInfo(String tag, String message) {
        sendInfo(callerInfoEnabled ? resolveCaller() : null, formatMessage(tag, message));
	}

    /**
     * start logging
     */
    public static boolean start() {
        synchronized (LogManager.class) {
            boolean ret = true;
            // Set even when not enabled, so verbose and debug calls still go to the producer,
            // which discards them if no queue exists.
            started = true;
            if (!enabled) {
                ret = false;
            } else {
                // Adds the external file appender when file logging is enabled and copies the
                // internal logs out. It then sets every appender to level 2000, the value
                // LogProducer uses for debug.
                dispatcher.writeLog(config);
            }
            return ret;
        }
    }

	public static void logWarn(String tag, String message) {
        sendWarn(callerInfoEnabled ? resolveCaller() : null, formatMessage(tag, message));
	}

    public static boolean stop() {
        synchronized (LogManager.class) {
            boolean ret = false;
            started = false;
            if (enabled) {
                // Removes the external file appender and sets every appender's level to 4000, the
                // value LogProducer uses for warn.
                dispatcher.flush();
                ret = true;
            }
            return ret;
        }
    }

    private static String resolveCaller() {
        // Frames run from innermost outward, so the scan passes LogManager's own frames and then
        // the KLog.java frames. It takes the first later frame whose file is not excluded; if
        // there is no KLog.java frame, the result is an empty string.
        StackTraceElement[] callStack = Thread.currentThread().getStackTrace();

        // the caller is the first non-excluded frame after the KLog.java frames
        boolean hasMetCallerFile = false;
        StringBuffer caller = new StringBuffer();

        for (StackTraceElement ste  : callStack)
        {
            String currentFileName = ste.getFileName();

            if ("KLog.java".equals(currentFileName))
            {
                hasMetCallerFile = true;
            }
            else if (hasMetCallerFile)
            {
                if (!isExcluded(currentFileName))
                {
                    caller.append(ste.getClassName());
                    caller.append(".");
                    caller.append(ste.getMethodName());
                    caller.append("(");
                    caller.append(ste.getFileName());
                    caller.append(":");
                    caller.append(ste.getLineNumber());
                    caller.append(")");
                    break;
                }
            }
        }

        return caller.toString();
    }

    private static void sendVerbose(String caller, String msg){

        // Any failure other than an interrupt rebuilds the pipeline through restart. An interrupt
        // sets the thread's flag again so the caller can still see it. In both cases this message
        // is lost.
        try {

            producer.produceVerbose(caller, msg);
        } catch (Exception e) {
            if (!(e instanceof InterruptedException)) {
                restart();
            } else {
                Thread.currentThread().interrupt();
            }
        }

    }

    private static void sendDebug(String caller, String msg){

        try {
            producer.produceDebug(caller, msg);

        } catch (Exception e) {
            if (!(e instanceof InterruptedException)) {
                restart();
            } else {
                Thread.currentThread().interrupt();
            }
        }

    }

    private static void sendInfo(String caller, String msg){

        try {
            producer.produceInfo(caller, msg);
        } catch (Exception e) {
            if (!(e instanceof InterruptedException)) {
                restart();
            } else {
                Thread.currentThread().interrupt();
            }
        }

    }

    private static void sendWarn(String caller, String msg){

        try {
            producer.produceWarn(caller, msg);
        } catch (Exception e) {
            if (!(e instanceof InterruptedException)) {
                restart();
            } else {
                Thread.currentThread().interrupt();
            }
        }

    }

	/**
	 * Prepend log message with "[TAG]".
	 *
	 * @param type log tag
	 * @param msg text message to be logged
	 * @return formatted message string
	 */
	private static String formatMessage(String type, String msg) {
		// A null tag becomes "default" and a null message is left out, e.g. (null, null) gives
		// "[default] ".
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (type == null){
			sb.append("default");
		}else{
			sb.append(type);
		}
		sb.append("] ");

		if(msg != null){
			sb.append(msg);
		}
		return sb.toString();
	}
}
