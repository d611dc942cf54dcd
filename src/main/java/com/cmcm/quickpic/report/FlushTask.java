/*
 * Timer task that asks its ReportScheduler to report whenever the timer fires.
 */
package com.cmcm.quickpic.report;

import java.util.TimerTask;

class FlushTask extends TimerTask {
    final ReportScheduler scheduler;

    FlushTask(ReportScheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.reportIfDue();
    }
}
