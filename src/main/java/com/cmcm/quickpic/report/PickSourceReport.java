package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * Where the item chosen in a pick came from ("local" or "cloud"), with the pick type
 * (2 a single item, 5 several).
 */
public class PickSourceReport extends BaseReport {

    private String source;
    private int pickType;

    private PickSourceReport() {
        setTableName("cmqp_pick_source");
    }

    public static void report(String source, int pickType) {
        PickSourceReport report = new PickSourceReport();
        report.source = source;
        report.pickType = pickType;
        report.report();
    }

    @Override
    protected void buildParams() {
        put("source", source);
        put("pick_type", pickType);
    }
}
