/*
 * Carries the result of an invite-code request: a status code, 0 on success, and the generated
 * code, which stays null unless it is set after a successful reply.
 */
package com.cmcm.cloud.invite;

public class InviteCodeResult {
    private int code;
    private String inviteCode;

    public static InviteCodeResult withCode(int code) {
        InviteCodeResult inviteCodeResult = new InviteCodeResult();

        inviteCodeResult.setCode(code);

        return inviteCodeResult;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
