/*
 * Process-wide StatusProvider that turns engine callbacks into side effects. It stops or starts
 * CloudCoreService and stops or resumes QuickPicController monitoring for category 2. Every method
 * returns 0, so callers get no count back.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.provider.StatusProvider;
import com.cmcm.cloud.service.CloudCoreService;

public class EngineStatusListener implements StatusProvider
{
    private static EngineStatusListener instance = null;

    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public synchronized static EngineStatusListener getInstance()
    {
        if (instance == null) {
            instance = new EngineStatusListener();
        }
        return instance;
    }

    private boolean isSyncTaskType(int cate)
    {
        // Only category 2 counts as a sync task; every other value returns false.
        switch (cate) {
        case 2:
            return true;
        }
        return false;
    }

    @Override
    public int getCountForCategory(int category)
    {
        if (isSyncTaskType(category)) {
            LogUtils.logInfo(LogModule.alone, "Task start, stop monitor");
            QuickPicController.stopMonitor(0);
        }

        return 0;
    }

    @Override
    public int getCountForFlag(boolean taskLose)
    {
        // A false flag stops the service; true does nothing.
        if (!taskLose) {
            LogUtils.logInfo(LogModule.alone, "ui disconnect, stop engine service");
            CloudCoreService.stop(AppContext.getContext());
        }
        return 0;
    }

    @Override
    public int getCountForFlagAndCategory(boolean taskLose, int category)
    {
        // Category 2 finishing restarts monitoring and a local scan; independently, a false flag
        // stops the service, so both can happen in one call.
        if (isSyncTaskType(category)) {
            LogUtils.logInfo(LogModule.alone, "Task finish, start monitor and scan local");
            // 启动监控
            QuickPicController.startMonitor(0);

            // 启动扫描本地
            QuickPicController.startScanLocal(0, false);
        }

        if (!taskLose) {
            LogUtils.logInfo(LogModule.alone, "task finished, stop engine service");
            CloudCoreService.stop(AppContext.getContext());
        }

        return 0;
    }

    @Override
    public int getCountForFlags(boolean engineState, boolean taskState, boolean taskLose)
    {
        // Only the third flag decides: true restarts the service, while false just logs a warning
        // when the engine flag is set.
        if (!taskLose) {
            if (engineState) {
                LogUtils.logWarn(LogModule.alone, "engine uninit when ui connected");
            }
        } else {
            LogUtils.logInfo(LogModule.alone, "try to restart service");
            // 尝试重启service
            CloudCoreService.start(AppContext.getContext());
        }

        return 0;
    }

    @Override
    public int getTotalCount()
    {
        LogUtils.logDebug(LogModule.alone, "engine init finished");
        return 0;
    }
}
