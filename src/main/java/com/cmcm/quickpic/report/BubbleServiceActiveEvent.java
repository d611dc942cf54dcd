/*
 * Builds one "cmqp_bubble_service_active" row from an active flag and a reason, set through
 * chained setters before report commits it. fillData stamps the current time as whole seconds
 * since the epoch, cast to int.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class BubbleServiceActiveEvent extends BaseInfocReport {
    private boolean isActive = false;
    /**
     * Stays 100 unless setReason is called, so an unset reason is reported as 100 rather than 0.
     */
    private int reason = 100;

    public BubbleServiceActiveEvent() {
        super();
        setTableName("cmqp_bubble_service_active");
    }

    public static BubbleServiceActiveEvent create() {
        return new BubbleServiceActiveEvent();
    }

    public BubbleServiceActiveEvent setReason(int res) {
        this.reason =res;
        return this;
    }
    public BubbleServiceActiveEvent setActive(boolean active) {
        this.isActive = active;
        return this;
    }

    @Override
    protected void fillData() {
        int time = (int) (System.currentTimeMillis() / 1000);
        put("uptime2", time);
        put("isactive", isActive ? 1 : 0);
        put("reason", reason);
    }

    /**
     * Writes 0 into the isactive and reason columns but leaves the isActive and reason fields
     * untouched.
     */
    @Override
    public void reset() {
        super.reset();
        put("isactive", 0);
        put("reason", 0);
    }

    public void report() {
        commit();
    }

    @Override
    public String toString() {
        return "InfocBubbleServiceActive [isactive=" + isActive + "," + "reason=" + reason + "]";
    }
}
