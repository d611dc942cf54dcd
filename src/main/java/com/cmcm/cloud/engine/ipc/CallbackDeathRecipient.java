/*
 * Death recipient tied to a registered scan callback's binder: when that remote process dies, it
 * notifies the binder's owner, if one is set.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;

class CallbackDeathRecipient implements IBinder.DeathRecipient {

    final ScanManagerBinder manager;

    CallbackDeathRecipient(ScanManagerBinder manager) {
        this.manager = manager;
    }

    @Override
    public void binderDied() {
        if (manager.owner != null) {
            manager.owner.onBinderDied();
        }
    }
}
