/*
 * Receives a strategy type when its target app comes to or leaves the foreground.
 */
package com.jalmebex.floating.watcher;

public interface WatcherListener {
    void onShown(int type);
    void onHidden(int type);
}
