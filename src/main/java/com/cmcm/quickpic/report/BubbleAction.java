/*
 * Byte codes for the show, click and hide actions of the camera bubble.
 */
package com.cmcm.quickpic.report;

public enum BubbleAction {
    show((byte) 1), click((byte) 2), hide((byte) 3);
    byte code;
    BubbleAction(byte code) {
        this.code = code;
    }
}
