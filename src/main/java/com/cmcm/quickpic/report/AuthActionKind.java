/*
 * Byte codes that mark an auth report as a show or a click.
 */
package com.cmcm.quickpic.report;

public enum AuthActionKind {
    Show((byte)1), Click((byte)2);


    byte code;

    AuthActionKind(byte code) {
        this.code = code;
    }
}
