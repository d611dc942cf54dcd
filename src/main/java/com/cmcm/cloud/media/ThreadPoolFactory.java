/*
 * Builds executors through ExecutorUtils, naming each pool after the process that creates it: one
 * name for the main process, one for the monitor process and one for any other. The three factory
 * methods differ only in whether the pool is bounded or scheduled; each passes the same name and
 * flags along with the caller's tag.
 */
package com.cmcm.cloud.media;

import com.cmcm.cloud.common.util.ExecutorUtils;
import com.cmcm.cloud.engine.provider.ProcessMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadPoolFactory {

    static private String poolName() {
        String name;
        if (ProcessMode.isMainProcess()) {
            name = "cloud_core_pool";
        } else if (ProcessMode.isMonitorProcess()) {
            name = "cloud_monitor_pool";
        } else {
            name = "cloud_pool";
        }
        return name;
    }

    public static ExecutorService newBoundedPool(int maxSize, String tag) {
        return ExecutorUtils.newExecutor(maxSize, poolName(), true, tag, true);
    }

    public static ExecutorService newPool(String tag) {
        return ExecutorUtils.newExecutor(poolName(), true, tag, true);
    }

    public static ScheduledExecutorService newScheduledPool(String tag) {
        return ExecutorUtils.newScheduledExecutor(poolName(), true, tag, true);
    }

}
