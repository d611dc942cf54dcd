/*
 * Runs on the UI thread to reload the observer's owning adapter, passing null and false.
 */
package com.jalmebex.ui.view;

class ObserverRefreshTask implements Runnable {
    final MediaChangeObserver observer;

    ObserverRefreshTask(MediaChangeObserver observer) {
        this.observer = observer;
    }

    public void run() {
        observer.owner.reload(null, false);
    }
}
