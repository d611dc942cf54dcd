package com.cmcm.cloud.engine.backup;

import android.content.Context;
import android.content.IntentFilter;

import com.cmcm.cloud.broadcast.BatteryNetworkReceiver;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.binding.EngineUnavailableException;
import com.cmcm.cloud.engine.facade.RestoreController;
import com.cmcm.cloud.engine.facade.ScanController;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;

/**
 * Listens to the task broadcast through RestoreBroadcastReceiver and feeds BackupNotifier with
 * the backup and restore summaries read from the core service.
 */
public class TaskSummaryNotifier {

    final Context context;
    private RestoreBroadcastReceiver receiver;

    public TaskSummaryNotifier(Context context) {
        this.context = context;
        receiver = new RestoreBroadcastReceiver(this);
        context.registerReceiver(receiver, new IntentFilter(BatteryNetworkReceiver.getTaskAction()));
    }

    /**
     * Index 0 holds the restore summary and index 1 the backup summary; an entry stays null while
     * the core service is not bound.
     */
    BaseTaskSummaryInfo[] loadSummaries() {
        BaseTaskSummaryInfo[] summaries = new BaseTaskSummaryInfo[2];
        try {
            RestoreController restore = EngineEntry.getTaskService();
            if (restore != null) {
                summaries[0] = restore.getSummary();
            }
            ScanController backup = EngineEntry.getScanService();
            if (backup != null) {
                summaries[1] = backup.getSummary();
            }
        } catch (EngineUnavailableException e) {
            LogUtils.logWarn(LogModule.alone, LogUtils.formatException(e));
        }
        return summaries;
    }

    /**
     * A task group has ended: the stored task states are cleared.
     */
    void reset() {
        PhotoTrimState.resetAll();
    }

    /**
     * A backup or restore is active: the core service is bound so its summaries can be read.
     */
    void resume() {
        if (!EngineEntry.isCoreBound()) {
            BindHelper.bindCoreService(null);
        }
    }
}
