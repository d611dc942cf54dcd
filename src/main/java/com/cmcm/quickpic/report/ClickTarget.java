/*
 * Byte codes for what was clicked in bubble reports. No constant uses code 1.
 */
package com.cmcm.quickpic.report;

public enum ClickTarget {
    Default((byte) 0),
    Bubble((byte) 2),
    LeftRightSlip((byte) 3),
    ClickPhoto((byte) 4),
    ClickShare((byte) 5),
    ClickDelete((byte) 6),
    ClickMenu((byte) 7),
    ClickDetail((byte) 8),

    ClickCloseBubbleForMenu((byte) 9),
    ClickFeedBack((byte) 10),
    ClickOpenQuickPic((byte) 11),

    ClickCloseBubbleForBrose((byte) 12),
    ClickOpenAlbum((byte) 13);


    byte code;

    ClickTarget(byte code) {
        this.code = code;
    }
}
