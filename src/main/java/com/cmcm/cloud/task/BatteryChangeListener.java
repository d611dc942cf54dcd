/*
 * Reacts to battery events while auto backup is enabled. Rising above 20 restarts backup with
 * cause 107, and plugging in restarts with cause 109. A level from 1 to 20 pauses when battery is
 * required and not ignored. Unplugging pauses when charging is required and not ignored.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.broadcast.BatteryListener;
import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.AutoBackupHelper;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

class BatteryChangeListener implements BatteryListener {

	final AutoBackupTask task;
	
	BatteryChangeListener(AutoBackupTask task){
		this.task = task;
	}

	@Override
	public void onBatteryLevelChanged(int oldValue, int newValue) {
		if (AutoBackupHelper.isAutoBackupEnabled()) {
			LogUtils.logInfo(LogModule.task, "电量变化 " + oldValue + "->" + newValue);
			// Example: 20 to 21 restarts. 21 to 20 pauses if the battery conditions hold. A new
			// value of 0 does neither.
			if (oldValue <= 20 && newValue > 20) {
				task.setTaskLimit(107);
			} else if (!TaskPrefs.getInstance().isIgnoreBattery() && newValue > 0 
					&& newValue <= 20 && task.getConfig().isBatteryRequired()) {//是否按电量备份
				task.setSummaryStatus(TaskSummaryStatus.pauseByBatteryLow);
			}
		}
	}

	@Override
	public void onChargingChanged(boolean charging) {
		LogUtils.logInfo(LogModule.task, "充电状态 " + charging);
		if (AutoBackupHelper.isAutoBackupEnabled()) {
			if (charging) {
				task.setTaskLimit(109);
			} else if (!TaskPrefs.getInstance().isIgnoreCharge() && task.config.isChargingRequired()//是否按充电备份
					&& !BatteryNetworkReceiver.charging) {
				task.setSummaryStatus(TaskSummaryStatus.pauseByNoCharging);
			}
		}
	}
}
