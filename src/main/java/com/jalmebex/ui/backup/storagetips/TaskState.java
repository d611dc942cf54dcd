/*
 * Lifecycle states of a task: waiting, running and finished.
 */
package com.jalmebex.ui.backup.storagetips;

public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED
}
