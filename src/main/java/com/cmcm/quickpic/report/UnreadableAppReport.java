/*
 * Sends cmqp_unreadable_app1 at most once per throttle window. reportIfAllowed asks ReportThrottle
 * and returns true only when it sent the event. buildParams adds the time in seconds and whether
 * usage access is granted. report then stores the send time that ReportThrottle compares against.
 */
package com.cmcm.quickpic.report;

import com.jalmebex.floating.watcher.UsageStatsHelper;
import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.sync.BaseReport;

/**
 * cmqp_unreadable_app1
 * uptime2 时间戳（秒）.
 */
public class UnreadableAppReport extends BaseReport {
    private UnreadableAppReport() {
        initEventName();
    }

    public static UnreadableAppReport create() {
        return new UnreadableAppReport();
    }

    public static boolean reportIfAllowed() {
        if (ReportThrottle.shouldReport()) {
            create().report();
            return true;
        }
        return false;
    }

    private void initEventName(){
        this.setEventName("cmqp_unreadable_app1");
    }

    private boolean isFloatingEnabled() {
        return UsageStatsHelper.hasUsageAccess();
    }

    @Override
    protected void buildParams() {
        put("uptime2",System.currentTimeMillis()/1000);
        // 1 when usage access is granted, 2 otherwise.
        put("fstatus",isFloatingEnabled() ? 1 : 2);
    }

    @Override
    public void report() {
        // The time is stored after the base send, so ReportThrottle blocks further sends for the
        // next 24 hours.
        super.report();
        //记录上报时间，用来判断是否24小时.
        QuickPicPreferences.getInstance().setCmqpUnreadableAppReportTime(System.currentTimeMillis());
    }

}
