package com.cmcm.cloud.core.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * A report that fills its columns in fillData and is sent with commit.
 */
public abstract class BaseInfocReport extends BaseReport {

    protected void fillData() {
    }

    @Override
    protected void buildParams() {
        fillData();
    }

    public void commit() {
        send();
    }
}
