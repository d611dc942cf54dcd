/*
 * Sends the edit_before event with action_type, page and action. Each setter stores its value in a
 * field for toString and puts it into the report map immediately, so buildParams only logs the
 * assembled event. The static report helper builds, fills and sends a fresh instance in one chain;
 * reset writes 0 under all three keys.
 */
package com.cmcm.quickpic.report;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.sync.BaseReport;
import com.cmcm.cloud.sync.CloudConstants;

/**
 * edit_before 字段
 action_type
 page
 action
 */
public class EditBeforeReport extends BaseReport {
    private static final String eventName = CloudConstants.keyPrefix
            + "edit_before";

    //操作类型
    private int actionType;
    private int page;
    private int action;

    public EditBeforeReport() {
        this.setEventName(eventName);
    }

    public EditBeforeReport setActionType(int actionType) {
        this.actionType = actionType;
        this.put("action_type", actionType);
        return this;
    }
    /**
     * Private, so action can be set only through the static report helper.
     */
    private EditBeforeReport setAction(int action) {
        this.action = action;
        this.put("action", action);
        return this;
    }
    public EditBeforeReport setPage(int page) {
        this.page = page;
        this.put("page", page);
        return this;
    }
    /**
     * The byte arguments widen to int when passed to the setters, so a negative byte such as -1 is
     * sent as -1.
     */
    public static void report(byte actionType,byte page,byte action) {
        new EditBeforeReport()
                .setActionType(actionType)
                .setPage(page)
                .setAction(action)
                .report();

    }

    @Override
    protected void buildParams() {
        LogUtils.logVerbose(LogModule.alone,"report " + this.toString());
    }
    @Override
    public void report() {
        super.report();
    }
    @Override
    public void reset() {
        this.put("action_type", 0);
        this.put("page", 0);
        this.put("action", 0);
    }

    @Override
    public String toString() {
        return "InfocEditBefore [mActionType=" + actionType + ",mPage=" + page
                + ",mAction=" + action + "]";
    }

}
