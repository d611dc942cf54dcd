/*
 * Holds the four byte codes that CmEventReport writes. The constructor copies them from each
 * enum's value field, so every argument must be non-null.
 */
package com.cmcm.quickpic.report;

public class ReportEvent {
    public byte pageType;
    public byte page;
    public byte action;
    public byte status;

    public ReportEvent(EventKind type,PageType page,ClickAction action,LoginMethod status){
        this.pageType = type.value;
        this.page = page.value;
        this.action = action.value;
        this.status = status.value;
    }
}
