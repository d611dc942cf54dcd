/*
 * Sends cmqp_main_status_a with status, album name, path and picture count. One lazily created
 * instance is kept in a static field and reused. Every call puts all four keys before reporting,
 * so earlier values are overwritten rather than carried over. reset writes empty strings under the
 * four keys.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 *
 cmqp_main_status_a 字段
 1.status
 2.album_name
 3.path
 4.num
 */
public class MainStatusAReport extends BaseReport {
    private static MainStatusAReport instance;
    private MainStatusAReport() {
        setEventName("cmqp_main_status_a");
    }

    public static void report(byte status, String album_name, String path, int num) {

        if (instance == null) {
            instance = new MainStatusAReport();
        }
        instance.put("status", status);
        instance.put("album_name", album_name);
        instance.put("path", path);
        instance.put("num", num);
        instance.report();
    }

    @Override
    protected void buildParams() {

    }

    @Override
    public void reset() {
        super.reset();

        put("status", "");
        put("album_name", "");
        put("path", "");
        put("num", "");
    }
}
