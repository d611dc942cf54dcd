/*
 * Main-thread step posted by notifyListener; it raises the stored total first, so notifyAccounts
 * reads the new value when it passes totals to the listener.
 */
package com.jalmebex.invite.notify;

import java.util.Set;

class NotifyTask implements Runnable {
    final InviteNotiHelper helper;
    final long space;
    final Set accounts; // Set<String>
    
    NotifyTask(InviteNotiHelper notiHelper, long space, Set accounts) {
        this.helper = notiHelper;
        this.space = space;
        this.accounts = accounts;
    }
    
    @Override
    public void run() {
        MsgStatusStore.getInstance().saveTotalAdded(space);
        helper.notifyAccounts(accounts);
    }
    
}
