/*
 * Byte codes for whether an item is opened for the first time or a later time.
 */
package com.cmcm.quickpic.report;

public enum OpenCount {
    Default((byte)0), First((byte)1), SencendOther((byte) 2);
    byte code;
    OpenCount(byte code) {
        this.code = code;
    }
}
