/*
 * Commits one "cmqp_1TBevent" row per call, using a new instance each time.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class OneTbEvent extends BaseInfocReport {
    public OneTbEvent() {
        super();
        setTableName("cmqp_1TBevent");
    }

    public static void report(byte page, byte action, byte page_source, String other_social) {
        OneTbEvent e = new OneTbEvent();
        e.put("page", (byte) page);
        e.put("action", action);
        e.put("page_source", page_source);
        e.put("other_social", other_social);
        e.commit();
    }

    @Override
    protected void fillData() {
    }
}
