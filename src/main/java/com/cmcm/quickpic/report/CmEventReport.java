/*
 * Turns a ReportEvent into a cmqp_cm1TBevent row and sends it through the static report().
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.common.report.ReportBase;

public class CmEventReport extends ReportBase {
    public CmEventReport() {
        setTableName("cmqp_cm1TBevent");
    }

    @Override
    protected void beforeSend() {
    }

    @Override
    public void reset() {
        super.reset();
        set("page_type", 0);
        set("page", 0);
        set("action", 0);
        set("status", 0);
        set("uptime2", 0);
    }

    public static void report(ReportEvent event) {
        buildEvent(event).send();
    }

    private static CmEventReport buildEvent(ReportEvent event) {
        CmEventReport report = new CmEventReport();
        // Resetting first puts every column at 0. The four event bytes and uptime2 then overwrite
        // them.
        report.reset();
        report.set("page_type", event.pageType);
        report.set("page", event.page);
        report.set("action", event.action);
        report.set("status", event.status);
        // uptime2 is whole seconds from integer division; for example, 5,250 ms becomes 5. It is
        // written as a long here, where reset() writes an int 0.
        report.set("uptime2", System.currentTimeMillis() / 1000L);
        return report;
    }
}
