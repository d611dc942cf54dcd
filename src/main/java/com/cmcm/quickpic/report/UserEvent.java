/*
 * Commits one "cmqp_cm_user" row per call with four byte columns. The public static bytes give
 * callers shared names for the codes, and reset uses 0 for every column.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class UserEvent extends BaseInfocReport {
    /**
     * These are mutable statics, so reset uses whatever noValue holds at the time it runs.
     */
    public static byte noValue = 0;
    public static byte firstValue = 1;
    public static byte secondValue = 2;
    public static byte showStatus = 1;
    public static byte hideStatus = 2;
    public static byte clickFirst = 1;
    public static byte clickSecond = 2;
    public static byte statusFirst = 1;
    public static byte statusSecond = 2;

    private static String tableName = "cmqp_cm_user";
    private static String actionTypeKey = "action_type";
    private static String pageKey = "page";
    private static String clickTypeKey = "clicktype";
    private static String statusKey = "status";

    private UserEvent() {
        super();
        setTableName(tableName);
    }

    public static void report(byte actionType, byte page, byte clickType, byte status) {
        UserEvent userEvent = new UserEvent();
        userEvent.put(actionTypeKey, actionType);
        userEvent.put(pageKey, page);
        userEvent.put(clickTypeKey, clickType);
        userEvent.put(statusKey, status);
        userEvent.commit();
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put(actionTypeKey, noValue);
        put(pageKey, noValue);
        put(clickTypeKey, noValue);
        put(statusKey, noValue);
    }
}
