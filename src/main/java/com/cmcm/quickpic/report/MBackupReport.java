/*
 * Sends the cmqp_cmqp_mbackup event with page, action, page_source and action_result, all as
 * bytes. The setters write into the report map immediately, so buildParams has nothing to add. The
 * static helper takes page and action from its arguments and always sends page_source and
 * action_result at their defaults of 0. reset does the base reset, then restores page 0, action -1
 * and the same two defaults.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.sync.BaseReport;

/**
 *
 cmqp_cmqp_mbackup
 page = byte      0
 action = byte    -1
 page_source = byte   0
 action_result = byte 0
 */
public class MBackupReport extends BaseReport {

    /**
     * Page values run from 0 to 6; these fields are public and not final.
     */
    public static byte pageDefault = 0;
    public static byte pageFirst = 1;
    public static byte pageSecond = 2;
    public static byte pageThird = 3;
    public static byte pageFourth = 4;
    public static byte pageFifth = 5;
    public static byte pageSixth = 6;

    /**
     * Action values: -1 means no action, and the rest run from 0 to 8, each one below the ordinal
     * in its name.
     */
    public static byte actionNone = -1;
    public static byte actionFirst = 0;
    public static byte actionSecond = 1;
    public static byte actionThird = 2;
    public static byte actionFourth = 3;
    public static byte actionFifth = 4;
    public static byte actionSixth = 5;
    public static byte actionSeventh = 6;
    public static byte actionEighth = 7;
    public static byte actionNinth = 8;

    public static byte sourceDefault = 0;
    public static byte sourceFirst = 1;
    public static byte sourceSecond = 2;

    public static byte resultDefault = 0;

    public MBackupReport() {
        setEventName("cmqp_cmqp_mbackup");
    }

    /**
     * Only page and action vary here; to send other source or result values, use the setters on an
     * instance.
     */
    public static void report(byte page, byte action) {
        MBackupReport report = new MBackupReport();
        report.setPage(page);
        report.setAction(action);
        report.setPageSource(sourceDefault);
        report.setActionResult(resultDefault);
        report.report();
    }

    @Override
    protected void buildParams() {

    }

    public void setPage(byte page) {
        put("page", page);
    }

    public void setAction(byte action) {
        put("action", action);
    }

    @Override
    public void reset() {
        super.reset();

        setPage(pageDefault);
        setAction(actionNone);
        setPageSource(sourceDefault);
        setActionResult(resultDefault);
    }

    public void setPageSource(byte pageSource) {
        put("page_source", pageSource);
    }

    public void setActionResult(byte actionResult) {
        put("action_result", actionResult);
    }



}
