/*
 * Reports one "cmqp_sdcard_permission" row per AuthReportParams.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class SdcardPermissionEvent extends BaseInfocReport {
    public SdcardPermissionEvent() {
        super();
        setTableName("cmqp_sdcard_permission");
    }

    public static void report(AuthReportParams params) {
        buildEvent(params).commit();
    }

    /**
     * reset runs before the four values are copied, and the first-time code goes into the
     * success_type column.
     */
    private static SdcardPermissionEvent buildEvent(AuthReportParams params) {
        SdcardPermissionEvent e = new SdcardPermissionEvent();
        e.reset();
        e.put("action_type", params.kind);
        e.put("page", params.page);
        e.put("action", params.button);
        e.put("success_type", params.firstTime);
        return e;
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", 0);
        put("page", 0);
        put("action", 0);
        put("success_type", 0);
    }
}
