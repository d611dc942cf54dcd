/*
 * Parameterless action that ReadyCallbackListener runs once the service reports state 1.
 */
package com.jalmebex.cmbackup.task;

public interface ReadyTask {
    public void run();
}
