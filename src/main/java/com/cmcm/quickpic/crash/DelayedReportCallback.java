/*
 * Forwards each ANR trace it receives to the sender's CrashHandler to be saved.
 */
package com.cmcm.quickpic.crash;

class DelayedReportCallback implements AnrCallback {

	final DelayedReportSender task;

	DelayedReportCallback(DelayedReportSender task) {
		this.task = task;
	}

	@Override
	public void onReport(String anrTrace) {
		task.reporter.saveAnrReport(anrTrace);
	}
}
