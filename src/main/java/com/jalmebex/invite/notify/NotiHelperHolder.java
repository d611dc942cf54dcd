/*
 * Creates the single InviteNotiHelper when this class first loads.
 */
package com.jalmebex.invite.notify;

// singleton.
class NotiHelperHolder {
    static InviteNotiHelper helper = new InviteNotiHelper();
}
