/*
 * Commits one "cmqp_reglogin" row per call. The page column holds the firstTime argument, and
 * uptime2 holds the current time in whole seconds as a long.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class RegLoginEvent extends BaseInfocReport {
    public RegLoginEvent() {
        super();
        setTableName("cmqp_reglogin");
    }

    public static void report(byte action_type, byte firstTime, byte button) {
        RegLoginEvent e = new RegLoginEvent();
        e.put("action_type", action_type);
        e.put("page", firstTime);
        e.put("click", button);
        e.put("uptime2", System.currentTimeMillis() / 1000L);
        e.commit();
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void reset() {
        super.reset();
        put("action_type", (byte) 0);
        put("page", (byte) 0);
        put("click", (byte) 0);
        put("uptime2", 0);
    }
}
