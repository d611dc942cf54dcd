/*
 * Pushes the local auto-backup switch to the cloud as preference item 601, using the current
 * session's credentials. It does nothing without a session or credentials. The upload outcome is
 * stored in TaskPrefs. On automatic runs, a failure also records the current time as the switch's
 * last download time.
 */
package com.cmcm.cloud.task2;

import com.jalmebex.PicFolder.QuickApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.user.api.parser.PreferenceItem;
import com.cmcm.cloud.user.api.parser.SettingTransfer;
import com.cmcm.cloud.user.session.UserSession;

public class AutoBackupTask implements Runnable{
	
	private boolean manual;
	
	public AutoBackupTask(boolean manual) {
		super();
		this.manual = manual;
	}

	@Override
	public void run() {
		final UserSession accountManager = UserSession.getInstance();
		if (accountManager == null || !(accountManager.hasCredentials())) {
			return;
		}
		
		String userId = accountManager.getUserName();
		String token = accountManager.getPassword();
		
		boolean value = TaskPrefs.getInstance().isBackupSwitch();
		
		boolean result = SettingTransfer.uploadSettingToCloud(QuickApp.getContext(), PreferenceItem.create(601, value), userId, token);
		
		// Stores whether the cloud copy was updated, not the switch value itself.
		TaskPrefs.getInstance().setAutoBackupSwitchSync(result);
		
		// Only automatic runs (manual false) stamp this time after a failure.
		if(!result && !manual){
			CloudSettings.getInstance().setAutoBackupSwitchLastDownloadTime(System.currentTimeMillis());
		}
		
		LogUtils.logDebug(LogModule.backup, "sync setting, auto backup, upload result " + result);

	}

}
