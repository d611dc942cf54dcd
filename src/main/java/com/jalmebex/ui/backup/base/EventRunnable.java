/*
 * Carries one bus event to the UI thread, where run passes it to the owning activity's onBusEvent.
 */
package com.jalmebex.ui.backup.base;

import app.lg.event.Event;

class EventRunnable implements Runnable {
    final Event event;
    final BaseActivity owner;

    EventRunnable(BaseActivity baseActivity, Event event) {
        this.owner = baseActivity;
        this.event = event;
    }

    @Override
    public void run() {
        this.owner.onBusEvent(this.event);
    }
}
