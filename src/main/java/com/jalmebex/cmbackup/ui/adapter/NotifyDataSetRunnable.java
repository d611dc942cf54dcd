/*
 * Wraps the adapter's notifyDataSetChanged call as a Runnable so it can be posted and run later.
 */
package com.jalmebex.cmbackup.ui.adapter;

class NotifyDataSetRunnable implements Runnable {
    final PhotoTimelineAdapter adapter;

    NotifyDataSetRunnable(PhotoTimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
