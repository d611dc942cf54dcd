package com.cmcm.cloud.logging.core;

import android.content.Context;

/**
 * KLog configuration settings.
 */
public interface LogConfig {

    /**
     * Called after the internal logs have been copied to the external directory.
     *
     * @param internalDir
     *      internal directory the logs were copied from
     * @param externalDir
     *      external directory the logs were copied to
     * @return
     *      ignored by the caller
     */
    boolean isAllowed(String internalDir, String externalDir);

    /**
     * @return null keeps logging disabled.
     */
    Context getContext();

    /**
     * @return
     *      True if you need to save caller info(file & line number) to log file
     */
    boolean isCallerInfoEnabled();

    /**
     * @return
     *      file names skipped while resolving the caller of a log message
     */
    String[] getExcludedFiles();

    String getAppName();

    /**
     * @return
     *      the sub-directory to write logs to
     */
    String getSubDirectory();

    /**
     * LogManager.init passes this to InternalFileLogger.setDirectory and getBaseDir to
     * ExternalFileLogger. Both are read only when getContext() is non-null.
     */
    String getBucketName();

    /**
     * @return
     *   base directory of the external log files
     */
    String getBaseDir();

    /**
     * @return
     *   whether to enable file logging
     */
    boolean isFileLoggingEnabled();

}
