/*
 * Sets the channel from the app key, loads the device ID, waits three seconds, reports pending
 * ANRs, then starts the upload; any exception resets the channel to empty.
 */
package com.cmcm.quickpic.crash;

class DelayedReportSender implements Runnable {

	final CrashHandler reporter;

	DelayedReportSender(CrashHandler reporter) {
		this.reporter = reporter;
	}

	@Override
	public void run() {
		try {
			CrashHandler.channel = reporter.infoProvider.getAppKey();
			reporter.loadDeviceId();

			Thread.sleep(3000);

			AnrLogReader.reportAnrs(reporter, new DelayedReportCallback(this));

			reporter.getMinidumper().startUpload();
		} catch (Exception e) {
			CrashHandler.channel = "";
		}
	}
}
