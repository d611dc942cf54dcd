/*
 * Sends cmqp_mainpage with a single wht_mode value. setMode translates the caller's mode into the
 * reported code and stores it, and buildParams puts it when the event is sent.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;

/**
 * 图库首页展示模式
 *  cmqp_mainpage 字段
 wht_mode
 */
public class MainPageReport extends BaseReport {

    public MainPageReport() {
        setEventName("cmqp_mainpage");
    }


    /**
     * Holds 1 until setMode runs; reset sets it to 0, a value setMode itself never produces.
     */
    private int mode = 1;

    /**
     * 把传入的模式转换为上报的 wht_mode 值
     */
    public MainPageReport setMode(int mode) {
        LogUtils.logDebug(LogModule.alone, "rowan cmqp_mainpage setMode: " + mode);
        // Input 1 is sent as 2, 2 as 4 and 3 as 3; any other value, such as 0 or 7, becomes 1.
        switch (mode) {
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 4;
                break;
            case 3:
                mode = 3;
                break;
            default:
                mode = 1;
                break;
        }
        this.mode = mode;
        return this;
    }

    @Override
    protected void buildParams() {
        put("wht_mode", mode);
    }

    @Override
    public void reset() {
        mode = 0;
    }
}
