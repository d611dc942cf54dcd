/*
 * Sends cmqp_notify for a notification action. The values live in fields until buildParams puts
 * them as action_type and notify_type. The two static helpers differ only in the action type they
 * send, 1 or 2, and each uses a fresh instance; reset zeroes both fields.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 *
 cmqp_notify
 通知操作
 action_type
 notify_type
 */
public class NotifyReport extends BaseReport {

    private int actionType = 0;
    private int notifyType = 0;

    public NotifyReport() {
        setEventName("cmqp_notify");
    }

    @Override
    protected void buildParams() {
        put("action_type",actionType);
        put("notify_type",notifyType);
    }

    /**
     * Sends action type 1 with the given notification type.
     */
    public static void reportTypeOne(int notifyType) {
        NotifyReport report = new NotifyReport();
        report.setNotifyType(notifyType);
        report.setActionType(1);
        report.report();
    }

    /**
     * Sends action type 2 with the given notification type.
     */
    public static void reportTypeTwo(int notifyType) {
        NotifyReport report = new NotifyReport();
        report.setNotifyType(notifyType);
        report.setActionType(2);
        report.report();
    }

    public NotifyReport setActionType(int actionType) {

        this.actionType = actionType;
        return this;
    }

    @Override
    public void reset() {
        actionType = 0;
        notifyType = 0;
    }

    public NotifyReport setNotifyType(int notifyType) {
        this.notifyType = notifyType;
        return this;
    }
}
