/*
 * Worker-thread wrapper that runs StartupTask's media scan report away from the startup thread.
 */
package com.cmcm.quickpic;

class MediaScanReportTask implements Runnable {
	final StartupTask startupTask;

	MediaScanReportTask(StartupTask startupTask) {
		this.startupTask = startupTask;
	}

	@Override
	public void run() {
		this.startupTask.reportMediaScanInfo();
	}
}
