package com.cmcm.cloud.task.manager;

import com.cmcm.cloud.task.model.TaskDetail;
import com.cmcm.cloud.task.model.TaskHistory;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailUtils {
    /**
     * Starts at tail; a key replaces the result only when it exceeds the current result. An empty list returns
     * tail unchanged.
     */
    public static long maxProgress(List<TaskDetail> details, long tail) {
        long maxProgress = tail;
        for (TaskDetail detail : details) {
            long progress = detail.keyAsLongOr(tail);
            if (progress > maxProgress) {
                maxProgress = progress;
            }
        }

        return maxProgress;
    }

    public static List<TaskDetail> extractIds(List<TaskHistory> list) {
        List<TaskDetail> ids = new ArrayList<>();
        for (TaskHistory taskHistory : list) {
            ids.add(taskHistory.toTaskDetail());
        }

        return ids;
    }
}
