package com.jalmebex.invite.notify;

import java.util.List;

/**
 * accounts holds names cut before "@"; totalAddedSpace is the stored total in bytes.
 */
public interface InviteListener {
    /*
     * @param List<String> accounts
     * @param long totalAddedSpace
     */
    public void onActivate(List accounts, long totalAddedSpace);
}
