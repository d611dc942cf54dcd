/*
 * Static entry points that start the engine and then bind either its monitor service or its core
 * service, passing the caller's ServiceCallback to EngineEntry. bind and bindEngineService only
 * forward to bindMonitorService, and bindService only forwards to bindCoreService.
 */
package com.cmcm.cloud.engine.backup;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.binding.ServiceCallback;

/**
 *Engine 运行时调用的方法
 */
public class BindHelper {


    /**
     * 绑定Monitor服务（专供UI使用）
     *
     * @param callback 返回绑定信息
     */
    public static void bindMonitorService(ServiceCallback callback) {
        LogUtils.logInfo(LogModule.alone, "bind Monitor Servece For UI");
        // EngineEntry.start runs before each bind request, so callers need no separate start call.
        EngineEntry.start();
        EngineEntry.bindMonitorService(callback);
    }

    public static void bind(ServiceCallback callback) {
        bindMonitorService(callback);
    }

    public static void bindEngineService(ServiceCallback callback) {
        bindMonitorService(callback);
    }

    /**
     * 绑定CoreService 服务（专供UI使用）
     *
     * @param listener 返回绑定信息
     */
    public static void bindCoreService(ServiceCallback listener) {
        LogUtils.logInfo(LogModule.alone, "bind CoreServece For UI");
        EngineEntry.start();
        EngineEntry.bindCoreService(listener);
    }

    public static void bindService(ServiceCallback listener) {
        bindCoreService(listener);
    }


}
