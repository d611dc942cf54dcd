/*
 * Sends cmqp_localfunc with action_type, page, add_service and share_service. The static helper
 * puts all four values into the map of a fresh instance before reporting, so buildParams adds
 * nothing. reset calls the base reset first and then writes byte 0 and empty strings.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 *
 cmqp_localfunc 字段
 action_type
 page
 add_service
 share_service
 */
public class LocalFuncReport extends BaseReport {

    public LocalFuncReport() {
        setEventName("cmqp_localfunc");
    }

    public static void report(byte actionType, byte page, String add_service, String share_service) {

        LocalFuncReport report = new LocalFuncReport();
        report.put("action_type", actionType);
        report.put("page", page);
        report.put("add_service", add_service);
        report.put("share_service", share_service);
        report.report();
    }

    @Override
    protected void buildParams() {

    }

    @Override
    public void reset() {
        super.reset();

        put("action_type", (byte) 0);
        put("page", (byte) 0);
        put("add_service", "");
        put("share_service", "");
    }
}
