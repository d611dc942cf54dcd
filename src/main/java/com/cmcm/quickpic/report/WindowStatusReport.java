/*
 * Sends cmqp_fwin_active when an album or floating window is opened or closed. Each of the four
 * static helpers creates a fresh instance, sets the type and status, and calls send. buildParams
 * turns both enums into their int values as ftype and fstatus.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * 窗口状态上报。
 *
 * cmqp_fwin_active
 * 类型1：相册窗口 ftype=1 类型2，悬浮窗 ftype=2
 * 窗口状态 fstatus=1,Active,窗口被打开，fstatus=2,Inactive.窗口被关闭.
 */
public class WindowStatusReport extends BaseReport {
    /**
     * Both fields start as null and must be set before sending, because buildParams calls getValue
     * on them and a null throws NullPointerException.
     */
    private WindowStatus windowStatus = null;
    private WindowType windowType = null;

    private WindowStatusReport() {
        initEventName();
    }

    public static WindowStatusReport create() {
        return new WindowStatusReport();
    }

    public static void reportFloatActive() {
        create().setWindowType(WindowType.FLOATWIN).setWindowStatus(WindowStatus.ACTIVE).send();
    }

    public static void reportFloatInactive() {
        create().setWindowType(WindowType.FLOATWIN).setWindowStatus(WindowStatus.INACTIVE).send();
    }

    public static void reportAlbumActive() {
        create().setWindowType(WindowType.ALBUMWIN).setWindowStatus(WindowStatus.ACTIVE).send();
    }

    public static void reportAlbumInactive() {
        create().setWindowType(WindowType.ALBUMWIN).setWindowStatus(WindowStatus.INACTIVE).send();
    }

    private void initEventName(){
        this.setEventName("cmqp_fwin_active");
    }

    public WindowStatusReport setWindowStatus(WindowStatus status) {
        this.windowStatus = status;
        return this;
    }

    public WindowStatusReport setWindowType(WindowType windowType) {
        this.windowType = windowType;
        return this;
    }

    @Override
    protected void buildParams() {
        put("ftype",windowType.getValue());
        put("fstatus",windowStatus.getValue());
    }

    /**
     * The static helpers go through this method, not through report().
     */
    public void send() {
        super.send(); // BaseReport.report() calls send(), so calling report() here never returns
    }

}
