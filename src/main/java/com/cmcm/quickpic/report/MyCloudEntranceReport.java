/*
 * Sends cmqp_mycloud_entrance. The chained setters only store page, action type and status in
 * fields. buildParams puts them into the report map when the event is built, and reset sets all
 * three back to 0.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * cmqp_mycloud_entrance 字段
 page
 action_type
 status
 */
public class MyCloudEntranceReport extends BaseReport {

    private int page = 0;
    private int actionType = 0;
    private int status = 0;

    public MyCloudEntranceReport() {
        setEventName("cmqp_mycloud_entrance");
    }

    public MyCloudEntranceReport setPage(int page) {
        this.page = page;
        return this;
    }

    @Override
    protected void buildParams() {
        put("page",page);
        put("action_type",actionType);
        put("status",status);
    }

    public MyCloudEntranceReport setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public MyCloudEntranceReport setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public void reset() {
        page = 0;
        actionType = 0;
        status = 0;
    }
}
