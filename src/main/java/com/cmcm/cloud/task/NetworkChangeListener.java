/*
 * Maps network type changes to task actions while auto backup is enabled. Type 0 pauses for no
 * network and type 1 restarts with cause 108. Types 2 to 4 pause under Wi-Fi-only settings or
 * restart when the network type is ignored; other types do nothing.
 */
package com.cmcm.cloud.task;

import com.cmcm.cloud.broadcast.NetworkListener;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.TaskSummaryStatus;
import com.cmcm.cloud.task.worker.AutoBackupHelper;
import com.cmcm.cloud.engine.prefs.TaskPrefs;

class NetworkChangeListener implements NetworkListener {
	final AutoBackupTask task;
	
	NetworkChangeListener(AutoBackupTask task){
		this.task = task;
	}

	@Override
	public void onNetworkChanged(int oldType, int newType) {
		LogUtils.logInfo(LogModule.task, "网络变化 " + oldType + "->" + newType);
        if (AutoBackupHelper.isAutoBackupEnabled()) {//是否开启备份
			switch (newType) {
            case 0://无网络
                task.setSummaryStatus(TaskSummaryStatus.pauseByNoNet);
                break;
            case 1://wifi
            	task.setTaskLimit(108);
            	break;
            case 2:
            case 3:
            case 4://移动网络，暂停备份
                TaskPrefs appSharedPreference = TaskPrefs.getInstance();
                // Example for type 2: Wi-Fi-only without the ignore flag pauses, and the ignore
                // flag set restarts. Wi-Fi-only off without the ignore flag does nothing.
                if (!appSharedPreference.isIgnoreNet() && task.getConfig().isWifiOnly()) {//是否忽略网络类型
                	task.setSummaryStatus(TaskSummaryStatus.pauseByNoWifi);
                } else if (appSharedPreference.isIgnoreNet()) {
                	task.setTaskLimit(108);
                }
                break;
			}					
		}
	}
}
