/*
 * Static helpers that send intents to QuickPicService through the shared application context. Each
 * request carries an action to start monitoring, scan local items or stop monitoring, plus the
 * category id under the categoryId extra. startScanLocal also passes a startTaskIfNeed flag with
 * its request.
 */
package com.cmcm.cloud.engine;

import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.service.QuickPicService;

public class QuickPicController {
    public static void startMonitor(int modules) {
        LogUtils.logDebug(LogModule.alone, "startMonitor categoryId = " + modules);
        Intent startMonitorService = new Intent(ServiceChecker.appContext, QuickPicService.class);
        startMonitorService.setAction("com.cmcm.cloud.service.action.StartMonitor");
        startMonitorService.putExtra("categoryId", modules);
        ServiceChecker.appContext.startService(startMonitorService);
    }

    public static void startScanLocal(int module, boolean startTaskIfNeed) {
        LogUtils.logDebug(LogModule.alone, "startScanLocal categoryId = " + module);
        Intent startTaskService = new Intent(ServiceChecker.appContext, QuickPicService.class);
        startTaskService.setAction("com.cmcm.cloud.service.action.ScanLocal");
        startTaskService.putExtra("categoryId", module);
        startTaskService.putExtra("startTaskIfNeed", startTaskIfNeed);
        // startService is used for every action, so a single call creates the service if needed
        // and delivers the request to it.
        ServiceChecker.appContext.startService(startTaskService);
    }

    public static void stopMonitor(int category) {
        LogUtils.logDebug(LogModule.alone, "stopMonitor categoryId = " + category);
        Intent stopMonitorService = new Intent(ServiceChecker.appContext, QuickPicService.class);
        stopMonitorService.setAction("com.cmcm.cloud.service.action.StopMonitor");
        stopMonitorService.putExtra("categoryId", category);
        ServiceChecker.appContext.startService(stopMonitorService);
    }
}
