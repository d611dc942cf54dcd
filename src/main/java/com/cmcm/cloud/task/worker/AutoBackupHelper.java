/*
 * Decides whether to start automatic backup and, if so, calls setVisible(false) on the UiState
 * held by UiStateHolder. checkAndStart runs its checks in order and stops at the first that fails,
 * logging why. It checks the backup switch and stored credentials, then the UiState busy state
 * unless forceStartService is set, then whether provider 12's picture store counts any items under
 * CloudPictureFilter.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.SyncCoreFactory;
import com.cmcm.cloud.core.datastore.CloudPictureFilter;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.engine.provider.UiState;
import com.cmcm.cloud.engine.provider.UiStateHolder;
import com.cmcm.cloud.user.session.UserSession;

public class AutoBackupHelper {
    /**
     * 检查是否启动自动备份，满足以下条件时启动：
     * <p/>
     * 1.开关已打开且已登录
     * 2.任务服务未在运行，或 forceStartService 为 true
     * 3.有可备份的项
     * <p/>
     * 具体条件参考 isAutoBackupEnabled 方法<br>
     * forceStartService
     */
    public static void checkAndStart(boolean forceStartService) {
        LogUtils.logDebug(LogModule.task, "checkAndStartAutoBackupInMonitorService");

        if (!isAutoBackupEnabled()) {
            LogUtils.logInfo(LogModule.task, "没有打开自动备份");
            return;
        }

        // With forceStartService true the busy check is skipped entirely.
        if (!forceStartService && isServiceRunning()) {
            LogUtils.logInfo(LogModule.task, "开启自动备份时任务服务还在, forceStartService=" + forceStartService);
            return;
        }

        if (!hasBackupItems()) {
            LogUtils.logInfo(LogModule.task, "没有可自动备份项");
            return;
        }

        attemptStart();
    }

    public static boolean isAutoBackupEnabled() {

        // 自动备份开关
        if (!TaskPrefs.getInstance().isBackupSwitch()) {
            LogUtils.logInfo(LogModule.backup, "自动备份未开启");
            return false;
        }

        // 登录后才能自动备份
        if (!UserSession.getInstance().hasCredentials()) {
            LogUtils.logInfo(LogModule.backup, "未登录,不允许自动备份");
            return false;
        }

        return true;
    }

    /**
     * Strict bound: 19 passes, 20 does not.
     */
    public static boolean isBelowLimit(int size) {
        return size < 20;
    }

    private static boolean isServiceRunning() {
        UiState uiState = UiStateHolder.getUiState();

        // A missing UiState counts as not running, so checkAndStart carries on to the item count.
        if (uiState == null) {
            LogUtils.logWarn(LogModule.task, "CMPermanentServiceBridge uninitialized");
            return false;
        }

        return uiState.isBusy();
    }

    private static boolean hasBackupItems() {
        return countBackupItems() > 0;
    }

    private static long countBackupItems() {
        // Runs a full count on each call, though hasBackupItems only needs a positive result.
        return SyncCoreFactory.getProvider(AppContext.getContext(), 12).getStore().count(new CloudPictureFilter());
    }

    private static void attemptStart() {
        LogUtils.logDebug(LogModule.task, "attemptToStartAutoBackup");
        UiState uiState = UiStateHolder.getUiState();
        // Without a UiState nothing is started; the method only logs and returns.
        if (uiState == null) {
            LogUtils.logWarn(LogModule.task, "CMPermanentServiceBridge uninitialized");
            return;
        }

        uiState.setVisible(false);
    }
}
