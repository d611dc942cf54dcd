/*
 * Sends cmqp_otherlogin on a fresh instance per call. It puts the four byte values and a timestamp
 * into the map directly, so buildParams adds nothing. reset does the base reset and then writes
 * byte 0 under the four byte keys.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * cmqp_otherlogin 字段
 action_type
 page
 resource
 page_source
 uptime2
 */
public class OtherLoginReport extends BaseReport {

    public OtherLoginReport() {
        setEventName("cmqp_otherlogin");
    }

    public static void report(byte actionType, byte page, byte resource, byte pageSource) {
        OtherLoginReport otherLoginReport = new OtherLoginReport();

        otherLoginReport.put("action_type", actionType);
        otherLoginReport.put("page", page);
        otherLoginReport.put("resource", resource);
        otherLoginReport.put("page_source", pageSource);
        // uptime2 is in whole seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        otherLoginReport.put("uptime2", System.currentTimeMillis() / 1000);
        otherLoginReport.report();
    }


    @Override
    protected void buildParams() {

    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", (byte) 0);
        put("page", (byte) 0);
        put("resource", (byte) 0);
        put("page_source", (byte) 0);
    }
}
