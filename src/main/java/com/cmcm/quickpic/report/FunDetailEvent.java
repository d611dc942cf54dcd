/*
 * Sends "cmqp_fun_detail" rows through one shared instance, which getInstance creates on first
 * use.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.core.report.BaseInfocReport;

public class FunDetailEvent extends BaseInfocReport {

    private static FunDetailEvent instance;

    private FunDetailEvent() {
        super();
        setTableName("cmqp_fun_detail");
    }

    public static FunDetailEvent getInstance() {
        if (instance == null) {
            instance = new FunDetailEvent();
        }
        return instance;
    }

    @Override
    protected void fillData() {
    }


    /**
     * All five columns are overwritten before each commit, so values from an earlier report cannot
     * carry into the next row.
     */
    public void report(byte page, String pageItems, String clickItem, String pageItemName, String clickItemName){
        put("page",page);
        put("page_items",pageItems);
        put("page_item_name",pageItemName);
        put("click_item",clickItem);
        put("click_item_name",clickItemName);
        commit();
    }

    @Override
    public void reset() {
        super.reset();
        put("page", (byte) 0);
        put("page_items", "");
        put("page_item_name", "");
        put("click_item", "");
        put("click_item_name", "");
    }
}
