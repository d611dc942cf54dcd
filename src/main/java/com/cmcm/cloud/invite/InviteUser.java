/*
 * Pairs an invited user's email with a size value; findNewInvitees counts a user only when the
 * email is non-empty and size is above 0.
 */
package com.cmcm.cloud.invite;

public class InviteUser {
    private String email;
    private long size;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
