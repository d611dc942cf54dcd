/*
 * Builds one analytics row for an auto-backup startup: cause, start time, category, current
 * network type, and the send time in seconds. Callers set cause and category and call
 * markStartTime before send.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

public class AutoBackupStartupReport extends BaseReport {
	
	private final static String tableName = CloudConstants.keyPrefix + "cloud_engine_auto_backup_startup";
	
	private int cause;
	
	// unixTime second
	private long startTime;
	
	private int category;
	
	public AutoBackupStartupReport() {
		super();
		setTableName(tableName);
	}
	
	public AutoBackupStartupReport setCategory(int category) {
		this.category = category;
		return this;
	}

	@Override 
	protected void buildParams() {
		put("cause", cause);
		put("start_time", startTime);
		put("category", category);
		put("net", NetworkUtil.getNetworkType(AppContext.getContext()));
		put("bversion", 2);
		put("uptime2", System.currentTimeMillis()/1000);
	}
	
	public AutoBackupStartupReport setCause(int cause) {
		this.cause = cause;
		return this;
	}
	
	@Override
	public void send() {
		// 100: unknown cause
		if (cause == 100) {
			LogUtils.logWarn(LogModule.alone, "auto backup startup report : cause=unknown");
		} else {
			super.send();
		}
	}
	
	@Override
	public void reset() {
		cause = 100;
		startTime = 0;
		category = 0;
	}
	
	public AutoBackupStartupReport markStartTime() {
		// Seconds since the epoch, the same unit as uptime2 in buildParams.
		this.startTime = System.currentTimeMillis()/1000;
		return this;
	}
	
}
