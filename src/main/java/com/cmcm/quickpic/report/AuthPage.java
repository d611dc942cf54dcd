/*
 * Maps each authorization page to the byte code copied into AuthReportParams.page.
 */
package com.cmcm.quickpic.report;

public enum  AuthPage {
    CantAuthorized44((byte) 1), NotAuthorizedPage((byte) 2), AuthorizedGuidePage((byte) 3), FailedRetryPage((byte) 4);

    byte code;

    AuthPage(byte code) {
        this.code = code;
    }
}
