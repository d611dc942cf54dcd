package com.cmcm.cloud.common.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * A report whose setters write their columns at once with set; beforeSend runs just before the
 * row is sent.
 */
public abstract class ReportBase extends BaseReport {

    protected void set(String key, String value) {
        put(key, value);
    }

    protected void set(String key, int value) {
        put(key, value);
    }

    protected void set(String key, long value) {
        put(key, value);
    }

    protected void set(String key, byte value) {
        put(key, value);
    }

    protected abstract void beforeSend();

    @Override
    protected void buildParams() {
        beforeSend();
    }
}
