/*
 * Worker-thread job that starts ReportStarter, then sets the gallery-camera match flag so
 * StartupTask stops launching it.
 */
package com.cmcm.quickpic;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.quickpic.report.ReportStarter;

class CloudConfigTask implements Runnable {
	final StartupTask startupTask;

	CloudConfigTask(StartupTask startupTask) {
		this.startupTask = startupTask;
	}

	@Override
	public void run() {
		ReportStarter.start();
		QuickPicPreferences.getInstance().setFirstMatchGalleryAndCameraInfo(
				true);
	}
}
