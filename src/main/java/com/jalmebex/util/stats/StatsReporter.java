package com.jalmebex.util.stats;

import android.content.Context;

import com.cmcm.cloud.sync.BaseReport;

/**
 * One row per event: the event name and an optional label (for file events the media kind,
 * "image" or "video").
 * The table name is not known from the code; "cmqp_stats" stands for it.
 event
 label
 */
public class StatsReporter extends BaseReport {

    private final StatsEvent event;
    private final String label;

    private StatsReporter(StatsEvent event, String label) {
        setTableName("cmqp_stats");
        this.event = event;
        this.label = label;
    }

    public static void report(Context context, StatsEvent event) {
        report(context, event, "");
    }

    public static void report(Context context, StatsEvent event, String label) {
        new StatsReporter(event, label).report();
    }

    @Override
    protected void buildParams() {
        put("event", event.name());
        put("label", label);
    }
}
