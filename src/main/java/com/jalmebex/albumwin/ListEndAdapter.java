/*
 * Forwards the panel's action callback to the window listener's onScrollEnd, if a listener is set.
 */
package com.jalmebex.albumwin;

class ListEndAdapter implements PanelListener {
    final AlbumWindow owner;

    ListEndAdapter(AlbumWindow albumWindow) {
        owner = albumWindow;
    }

    @Override
    public void onPanelAction() {
        if (owner.listener != null) {
            owner.listener.onScrollEnd();
        }
    }
}
