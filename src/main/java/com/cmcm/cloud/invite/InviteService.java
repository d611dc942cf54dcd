/*
 * Declares the invite check, status and identity-free check operations that InviteManager
 * implements.
 */
package com.cmcm.cloud.invite;

public interface InviteService {
    InviteCheckResult checkInvite(String code);
    InviteStatus getInviteStatus();
    int checkCodeWithoutIdentity(String code);
}
