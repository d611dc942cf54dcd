/*
 * Flattens four report enums into their byte codes at construction, so the fields can be written
 * straight into report columns. The shorter constructors use Default for the button and the
 * first-time state, which gives code 0 for both.
 */
package com.cmcm.quickpic.report;

public class AuthReportParams {

    public byte kind;
    public byte page;
    public byte button;
    public byte firstTime;

    public AuthReportParams(AuthActionKind kind, AuthPage page) {
        this(kind, page, ButtonAction.Default, FirstTimeState.Default);
    }

    public AuthReportParams(AuthActionKind kind, AuthPage page, ButtonAction button) {
        this(kind, page, button, FirstTimeState.Default);
    }

    public AuthReportParams(AuthActionKind kind, AuthPage page, ButtonAction button, FirstTimeState firstTime) {
        this.kind = kind.code;
        this.page = page.code;
        this.button = button.code;
        this.firstTime = firstTime.code;
    }
}
