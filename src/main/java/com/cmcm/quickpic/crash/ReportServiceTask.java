/*
 * Runnable that, when run, passes its stored message to the service's isUrlReachable check and
 * ignores the result.
 */
package com.cmcm.quickpic.crash;

class ReportServiceTask implements Runnable {

	final CrashReportService service;

	final String message;

	ReportServiceTask(CrashReportService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		service.isUrlReachable(message);
	}
}
