/*
 * Each run creates and starts a new ProgressTask titled with the running_wait string, using the
 * MainPreference activity and flags 0.
 */
package com.jalmebex.ui.activity;

import info.quickpic.app.R;

class ProgressTaskRunner implements Runnable {
    final MainPreference preference;

    ProgressTaskRunner(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        new ProgressTask(this, this.preference, this.preference.getString(R.string.running_wait), 0).start();
    }
}
