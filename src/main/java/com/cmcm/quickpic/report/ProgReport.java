/*
 * Sends cmqp_prog as one key and value pair per call. Both static entry points funnel into send,
 * which puts k and v on a fresh instance and reports it; reportWithText always uses key 4.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 * 上报程序信息，k/v 键值对.
 */
public class ProgReport extends BaseReport {

    /**
     * These are public, non-final values that callers can pass as k; reportWithText reads typeFour
     * at the moment it runs.
     */
    public static byte zeroType = 0;
    public static short typeTwo = 2;
    public static short typeThree = 3;
    public static short typeFour = 4;
    public static String emptyText = "";
    public ProgReport() {
        setEventName("cmqp_prog");
    }

    public static void report(short k , String text) {
        send(k, text);
    }

    private static void send(short k,String v) {
        ProgReport report = new ProgReport();
        report.put("k", k);
        report.put("v", v);
        report.report();
    }

    public static void reportWithText(String text){
        send(typeFour, text);
    }

    @Override
    protected void buildParams() {

    }

    @Override
    public void reset() {
        super.reset();
    }
}
