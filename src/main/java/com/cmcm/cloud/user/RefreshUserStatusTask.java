/*
 * Runnable that calls the owner's refreshUserStatus when run on the user thread pool.
 */
package com.cmcm.cloud.user;

class RefreshUserStatusTask implements Runnable {
    final UserManagerImpl owner;

    RefreshUserStatusTask(UserManagerImpl userManagerImpl) {
        this.owner = userManagerImpl;
    }

    @Override
    public void run() {
        this.owner.refreshUserStatus();
    }
}
