/*
 * Byte codes for the event kind that ReportEvent stores as pageType.
 */
package com.cmcm.quickpic.report;

public enum EventKind {
    click(1),//硬币球点击事件
    show(2);//硬币球开启事件

    byte value;

    EventKind(int value) {
        this.value = (byte) value;
    }
}
