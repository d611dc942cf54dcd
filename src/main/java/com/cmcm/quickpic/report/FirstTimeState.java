/*
 * Byte codes for first-time state in auth reports; Default is 0.
 */
package com.cmcm.quickpic.report;

public enum FirstTimeState {
    Default((byte)0), FirstTime((byte)1),NotFirstTime((byte)2);


    byte code;

    FirstTimeState(byte code) {
        this.code = code;
    }
}
