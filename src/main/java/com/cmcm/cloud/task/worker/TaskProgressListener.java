/*
 * Applies transfer events to the matching TaskDetail in a TaskDetailQueue, found by category,
 * operate and key. Progress goes through BaseTask.clampProgress and marks the detail running. A
 * result code of 0 marks it success at full size; any other code marks it error.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.TransferCallback;
import com.cmcm.cloud.engine.prefs.TaskPrefs;
import com.cmcm.cloud.task.manager.TaskDetailQueue;
import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskDetailStatus;

class TaskProgressListener implements TransferCallback {

    final BaseTask outer;
    final TaskDetailQueue detailQueue;

    TaskProgressListener(BaseTask outer, TaskDetailQueue detailQueue) {
        this.outer = outer;
        this.detailQueue = detailQueue;
    }

    @Override
    public void onResult(int category, int operate, String name) {
    }

    @Override
    public void onResultCode(int category, int operate, String key, int resultCode) {
        // For operate 6 and category 12, a failing code is also saved to TaskPrefs as its absolute
        // value (-3 is stored as 3), whether or not the detail is queued.
        if (resultCode != 0) {
            if (operate == 6 && category == 12) {
                TaskPrefs.getInstance().setInfocCode(Math.abs(resultCode));
            }
        }

        TaskDetail detail = detailQueue.findDetail(category, operate, key);
        // Events for keys not in the queue change nothing.
        if (detail != null) {
            if (resultCode == 0) {
                detail.setProcessSize(detail.getSize());
                detail.setStatus(TaskDetailStatus.success);
            } else {
                detail.setStatus(TaskDetailStatus.error);
            }

        }
    }

    @Override
    public void onTransferProgress(int category, int operate, String name, long process, long total) {
        TaskDetail detail = detailQueue.findDetail(category, operate, name);
        if (detail == null) {
            LogUtils.logWarn(LogModule.task, String.format("detail=null c:%s o:%s key:%s", category, operate, name));
        } else {
            process = outer.clampProgress(detail, total, process);
            detail.setProcessSize(process);
            detail.setStatus(TaskDetailStatus.running);
        }
    }
}
