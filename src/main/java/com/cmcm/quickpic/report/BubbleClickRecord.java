/*
 * Carries one camera-bubble interaction as byte codes and counts. The constructor turns each enum
 * into its code, and CameraBubbleEvent.report copies every field into one row.
 */
package com.cmcm.quickpic.report;

public class BubbleClickRecord {
    public byte actionType;
    public byte page;
    public byte action;
    public byte status;
    public int photosNum;
    public int stayTime;
    // Not set by the constructor; reported as 0 unless assigned by the caller.
    public byte source;

    public BubbleClickRecord(BubbleAction action, PageSource source, ClickTarget click, OpenCount count, int photos_num, int stay_time) {
        this.actionType = action.code;
        this.page = source.code;
        this.action = click.code;
        this.status = count.code;
        this.photosNum = photos_num;
        this.stayTime = stay_time;
    }
}
