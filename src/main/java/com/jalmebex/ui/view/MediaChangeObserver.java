/*
 * Turns content-change notifications into a full reload of the owning RootListAdapter, posted to
 * its activity's UI thread through an ObserverRefreshTask.
 */
package com.jalmebex.ui.view;

import android.database.ContentObserver;
import android.os.Handler;

class MediaChangeObserver extends ContentObserver {
    final RootListAdapter owner;

    MediaChangeObserver(RootListAdapter adapter, Handler handler) {
        super(handler);
        this.owner = adapter;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.activity.runOnUiThread(new ObserverRefreshTask(this));
    }
}
