/*
 * Maps the panel overlay's events to the window listener: onShown becomes onItemsShown and
 * onDismissed becomes onRefreshRequested; with no listener set, the events are dropped.
 */
package com.jalmebex.albumwin;

import com.jalmebex.ui.popup.OverlayListener;

class WindowStateAdapter implements OverlayListener {
    final AlbumWindow owner;

    WindowStateAdapter(AlbumWindow albumWindow) {
        owner = albumWindow;
    }

    @Override
    public void onShown() {
        if (owner.listener != null) {
            owner.listener.onItemsShown();
        }
    }

    @Override
    public void onDismissed() {
        if (owner.listener != null) {
            owner.listener.onRefreshRequested();
        }
    }
}
