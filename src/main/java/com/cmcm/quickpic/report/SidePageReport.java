package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * Clicks in the side page (drawer) list of GalleryActivity, e.g. its invite entry
 * (RootListAdapter.statsReporter). The table name is not known from the code;
 * "cmqp_side_page" stands for it.
 page_source
 action
 from
 */
public class SidePageReport extends BaseReport {

    private int pageSource = 0;
    private int action = 0;
    private int from = 0;

    public SidePageReport() {
        setTableName("cmqp_side_page");
    }

    public SidePageReport setPageSource(int pageSource) {
        this.pageSource = pageSource;
        return this;
    }

    public SidePageReport setAction(int action) {
        this.action = action;
        return this;
    }

    public SidePageReport setFrom(int from) {
        this.from = from;
        return this;
    }

    @Override
    protected void buildParams() {
        put("page_source", pageSource);
        put("action", action);
        put("from", from);
    }
}
