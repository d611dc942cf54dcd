/*
 * Builds an end-of-task analytics row for auto backup that combines this run's counts with group
 * totals kept in TaskPrefs across runs. addGroupSuccessCount, addGroupSuccessSize and
 * initGroupStartTime add to the group, and buildParams reads the totals back. send clears the
 * group when retCode is 7 or 5, whether or not the row was sent. Call markStartTime when the run
 * begins; send stamps the end time and derives the duration.
 */
package com.cmcm.cloud.infoc;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

public class AutoBackupTaskEndReport extends BaseReport {

	private final static String tableName = CloudConstants.keyPrefix
			+ "cloud_engine_auto_backup_task_end";

	private int cause;

	// unix time, milliseconds
	private long startTime;

	private int successCount;

	private int failCount;

	private long successSize;

	private long duration;

	private int category;

	private int retCode;

	private long endTime;

	public AutoBackupTaskEndReport() {
		super();
		setTableName(tableName);
	}

	public static void addGroupSuccessCount(int count) {
		int oldCount = TaskPrefs.getInstance().getInfocTaskEndSucCount();
		TaskPrefs.getInstance().setInfocTaskEndSucCount(oldCount+count);
	}

	public static void addGroupSuccessSize(long size) {
		long oldSize = TaskPrefs.getInstance().getInfocTaskEndSucSize();
		TaskPrefs.getInstance().setInfocTaskEndSucSize(oldSize+size);
	}

	public static long getGroupSuccessSize() {
		return TaskPrefs.getInstance().getInfocTaskEndSucSize();
	}

	public static int getGroupSuccessCount() {
		return  TaskPrefs.getInstance().getInfocTaskEndSucCount();
	}

	/**
	 * Writes the start only when none is stored, so repeated calls keep the earliest time until
	 * resetGroupStatus writes 0.
	 */
	public static void initGroupStartTime() {
		long time = TaskPrefs.getInstance().getInfocTaskEndStartTime();
		if (time <= 0) {
			TaskPrefs.getInstance().setInfocTaskEndStartTime(System.currentTimeMillis());
		}
	}

	public static long getGroupStartTime() {
		return TaskPrefs.getInstance().getInfocTaskEndStartTime() ;
	}

	private static void resetGroupStatus() {
		LogUtils.logDebug(LogModule.alone, "InfocCloudEngineAutoBackupTaskEnd : resetGroupStatus()");
		TaskPrefs.getInstance().setInfocTaskEndSucCount(0);
		TaskPrefs.getInstance().setInfocTaskEndSucSize(0);
		TaskPrefs.getInstance().setInfocTaskEndStartTime(0);
	}
	
	@Override
	protected void buildParams() {
		int groupSuccessCount = getGroupSuccessCount();
		long groupSuccessSize = getGroupSuccessSize();
		long groupStartTime = getGroupStartTime();
		// Adds this run's failures to the group's accumulated successes; failures from earlier
		// runs are not stored anywhere.
		int groupTotalCount = failCount + groupSuccessCount;
		// endTime is set only inside send; it and the group start are both milliseconds, so
		// group_duration is in milliseconds.
		long groupDuration = endTime - groupStartTime;
		put("group_total_count", groupTotalCount);
		put("group_suc_count", groupSuccessCount);
		put("group_suc_size", groupSuccessSize);
		put("group_duration", groupDuration);
		put("cause", cause);
		// start_time and uptime2 are converted to seconds, while duration and group_duration stay
		// in milliseconds.
		put("start_time", startTime / 1000);
		put("duration", duration);
		put("total_count", successCount + failCount);
		put("success_size", successSize);
		put("success_count", successCount);
		put("category", category);
		put("net", NetworkUtil.getNetworkType(AppContext.getContext()));
		put("ret_code", retCode);
		put("uptime2", endTime / 1000);
		put("bversion", 3);
	}

	public AutoBackupTaskEndReport setCause(int cause) {
		this.cause = cause;
		return this;
	}

	@Override
	public void send() {
		endTime = System.currentTimeMillis();
		duration = endTime - startTime;
		int totalCount = failCount + successCount;
		// 100: unknown cause
		if (cause == 100 || duration <= 0 || totalCount <= 0 || startTime <= 0) {
			LogUtils.logInfo(LogModule.alone,"InfocCloudEngineAutoBackupTaskEnd : duration "
							+ duration
							+ ", totoalCount "
							+ totalCount
							+ ", cause "
							+ cause);
		} else {
			super.send();
		}

		// Runs after both branches, so a skipped row still clears the group totals for these
		// codes.
		if (retCode == 7
				|| retCode == 5) {
			resetGroupStatus();
		}

	}

	public AutoBackupTaskEndReport setSuccessCount(int successCount) {
		this.successCount = successCount;
		return this;
	}

	public AutoBackupTaskEndReport setSuccessSize(long successSize) {
		this.successSize = successSize;
		return this;
	}

	public AutoBackupTaskEndReport setCategory(int category) {
		this.category = category;
		return this;
	}

	public AutoBackupTaskEndReport setRetCode(int retCode) {
		this.retCode = retCode;
		return this;
	}

	public AutoBackupTaskEndReport setFailCount(int failCount) {
		this.failCount = failCount;
		return this;
	}

	public AutoBackupTaskEndReport markStartTime() {
		 this.startTime = System.currentTimeMillis();
		return this;
	}
	
	
}
