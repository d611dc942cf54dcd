/*
 * Fans calls out to a list of TaskHandler objects, sending start, pause, resume and listener
 * changes to each in insertion order. The status queries return true at the first handler whose
 * summary reports it. The list is its own lock, so handler methods run while it is held.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.task.model.TaskDetailStatus;

import java.util.ArrayList;
import java.util.List;

public class TaskHandlerGroup {

    private final List<TaskHandler> handlers;

    public TaskHandlerGroup() {
        handlers = new ArrayList<>();
    }

    public void startAll() {
        synchronized (handlers) {
            for (TaskHandler handler : handlers) {
                handler.init();
            }
        }

    }

    /**
     * Null is ignored; the same handler added twice is called twice.
     */
    public void addHandler(TaskHandler handler) {
        if (handler != null) {
            synchronized (handlers) {
                handlers.add(handler);
            }
        }

    }

    public void setListenerAll(TaskIdsCallback listener) {
        synchronized (handlers) {
            for (TaskHandler handler : handlers) {
                handler.setListener(listener);
            }
        }
    }

    /**
     * An empty group returns false.
     */
    public boolean hasStatus(TaskDetailStatus status) {
        synchronized (handlers) {
            for (TaskHandler handler : handlers) {
                if (handler.getSummaryInfo().hasCountFor(status)) {
                    return true;
                }
            }

            return false;
        }

    }

    public void pauseAll() {
        synchronized (handlers) {
            for(TaskHandler handler: handlers) {
                handler.pause();
            }
        }
    }

    public boolean hasPendingItems() {
        synchronized (handlers) {
            for (TaskHandler handler : handlers) {
                if (handler.getSummaryInfo().hasTasks()) {
                    return true;
                }
            }

            return false;
        }
    }

    public void resumeAll() {
        synchronized (handlers) {
            for(TaskHandler handler : handlers) {
                handler.resume();
            }
        }
    }
}
