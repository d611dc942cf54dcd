/*
 * Worker-thread job that collects StartupTask's four byte status codes and sends them in one cloud
 * status report, in cloud, power-save, backup and login-space order.
 */
package com.cmcm.quickpic;

import com.cmcm.quickpic.report.CloudStatusReport;

class ReportStatusTask implements Runnable {
	final StartupTask startupTask;

	ReportStatusTask(StartupTask startupTask) {
		this.startupTask = startupTask;
	}

	@Override
	public void run() {
		CloudStatusReport.report(
				this.startupTask.getCloudEnabledStatus(),
				this.startupTask.getPowerSaveStatus(),
				this.startupTask.getBackupSwitchStatus(),
				this.startupTask.getLoginSpaceStatus());
	}
}
