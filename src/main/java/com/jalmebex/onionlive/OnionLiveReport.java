package com.jalmebex.onionlive;

import com.cmcm.cloud.sync.BaseReport;

/**
 * cmqp_onionlive: what happened to the partner campaign (notification shown, page opened ...),
 * as action_type, page and action, like the other three-column event reports.
 */
public class OnionLiveReport extends BaseReport {

    private byte actionType = 0;
    private byte page = 0;
    private byte action = 0;

    public OnionLiveReport() {
        setTableName("cmqp_onionlive");
    }

    public static void report(byte actionType, byte page, byte action) {
        OnionLiveReport report = new OnionLiveReport();
        report.actionType = actionType;
        report.page = page;
        report.action = action;
        report.report();
    }

    @Override
    protected void buildParams() {
        put("action_type", actionType);
        put("page", page);
        put("action", action);
    }

    @Override
    public void reset() {
        actionType = 0;
        page = 0;
        action = 0;
    }
}
