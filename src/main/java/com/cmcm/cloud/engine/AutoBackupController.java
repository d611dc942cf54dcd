/*
 * Static helpers that drive CloudCoreService through intents sent with the shared application
 * context. Start and stop requests carry a StartTask or StopTask action plus an ignoreScreenOn
 * flag, and a third action asks the service to sync the auto-backup switch. Two queries ask
 * ServiceChecker whether the service appears among running services, each with a different
 * strictness.
 */
package com.cmcm.cloud.engine;

import android.content.Intent;

import com.jalmebex.PicFolder.app.PicFolderApp;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.service.CloudCoreService;

public class AutoBackupController {
    public static void startAutoBackup(boolean ignoreNeedScreenOn) {
        LogUtils.logVerbose(LogModule.backup, "startAutoBackupTask");
        Intent startTaskService = new Intent(ServiceChecker.appContext, CloudCoreService.class);
        startTaskService.setAction("com.cmcm.cloud.service.action.StartTask");
        startTaskService.putExtra("ignoreScreenOn", ignoreNeedScreenOn);
        PicFolderApp app = PicFolderApp.getInstance();
        // procType is 10 in the UI process and 11 in the service process; in any other process the
        // extra is left out.
        if (app.isUiProcess()) {
            startTaskService.putExtra("procType", 10);
        } else if (app.isServiceProcess()) {
            startTaskService.putExtra("procType", 11);
        }
        ServiceChecker.appContext.startService(startTaskService);
    }

    public static boolean isAutoBackupServiceRunning() {
        // Matches the service in any state: it need not be started or have bound clients.
        return ServiceChecker.checkServiceRunning(CloudCoreService.class.getName(), false, false);
    }

    public static void stopAutoBackup(boolean ignoreNeedScreenOn) {
        LogUtils.logVerbose(LogModule.alone, "stopAutoBackupTask");
        Intent stopTaskService = new Intent(ServiceChecker.appContext, CloudCoreService.class);
        stopTaskService.setAction("com.cmcm.cloud.service.action.StopTask");
        stopTaskService.putExtra("ignoreScreenOn", ignoreNeedScreenOn);
        ServiceChecker.appContext.startService(stopTaskService);
    }

    public static boolean isAutoBackupActive() {
        // Stricter than isAutoBackupServiceRunning: the service must be started and have at least
        // one bound client.
        return ServiceChecker.checkServiceRunning(CloudCoreService.class.getName(), true, true);
    }

    public static void syncAutoBackupSwitch() {
        Intent synAutoBackupSwitch = new Intent(ServiceChecker.appContext, CloudCoreService.class);
        synAutoBackupSwitch.setAction("com.cmcm.cloud.service.action.SynAutoBackupSwitchCloud");
        ServiceChecker.appContext.startService(synAutoBackupSwitch);
    }
}
