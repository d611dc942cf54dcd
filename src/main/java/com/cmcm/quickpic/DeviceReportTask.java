/*
 * Worker-thread job that sends the camera report, then sets the reported flag so StartupTask stops
 * launching it.
 */
package com.cmcm.quickpic;

import com.cmcm.quickpic.prefs.CloudPrefs;

class DeviceReportTask implements Runnable {
	final StartupTask startupTask;

	DeviceReportTask(StartupTask startupTask) {
		this.startupTask = startupTask;
	}

	@Override
	public void run() {
		this.startupTask.reportCameraInfo();

		// This line runs even when the report fails, because reportCameraInfo catches every
		// exception.
		CloudPrefs.getInstance().setCameraInfoReported(true);
	}
}
