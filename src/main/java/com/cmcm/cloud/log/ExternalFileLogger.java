/*
 * File logger singleton that writes under CM_Cloud/Log on external storage. The config from the
 * first getInstance call is the one kept.
 */
package com.cmcm.cloud.log;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.StorageState;
import com.cmcm.cloud.logging.core.LogConfig;

public class ExternalFileLogger extends AbstractFileLogger {

	public static ExternalFileLogger	instance	= null;

	private ExternalFileLogger(LogConfig config) {
		super(config);
	}

	public static synchronized ExternalFileLogger getInstance(LogConfig config) {
		if (instance == null) {
			instance = new ExternalFileLogger(config);
		}

		return instance;
	}

	@Override
	public String getDirectory() {
		// The path is filled in only while storage is available. Otherwise a directory that was
		// never set stays null, findLogFile returns null and open fails.
		if (StorageState.isAvailable() && TextUtils.isEmpty(directory)) {
			directory = StorageState.getExternalStoragePath()
					+ "/CM_Cloud/Log";
		}

		return directory;

	}

}
