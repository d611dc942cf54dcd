/*
 * Reacts to data-change events from the file monitor: for category 8 it starts a filtered count on
 * category 12, unless the scanner reports a scan already running. It returns false only in that
 * running case; every other case returns true, including when the scanner call throws, since the
 * exception is swallowed.
 */
package com.cmcm.cloud.engine;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.filemonitor.EventFilter;

/**
 * 数据改变监听类，类别 8 时触发图片扫描。
 */
class DataChangeListener implements EventFilter {
    final MonitorManager owner;

    DataChangeListener(MonitorManager engineimpl) {
        super();
        this.owner = engineimpl;
    }

    @Override
    public boolean filterEvent(int categoryId) {
        boolean filter = false;
        LogUtils.logInfo(LogModule.scan, "监控发现数据改变，类别：" + categoryId);
        switch (categoryId) {
            case 8: {
                try {
                    if (this.owner.scanner.getScanStatus().isScanning()) {
                        LogUtils.logInfo(LogModule.scan, "scanning " + categoryId);
                        return filter;
                    } else {
                        this.owner.scanner.getCountFiltered(12, 1, false);
                    }
                } catch (Exception e) {
                    // 忽略异常
                }

                break;
            }
            default:
                break;
        }

        return true;
    }

}
