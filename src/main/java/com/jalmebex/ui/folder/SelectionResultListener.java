/*
 * Reacts to selection mode. Leaving it resets the owner's selection helper. A finished,
 * non-cancelled selection with at least one entry evicts the current picture from the cache and
 * has the owner update its selection.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;

import java.util.HashSet;

class SelectionResultListener implements SelectionTransferListener {
    private final ViewerController owner;

    SelectionResultListener(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void onStateChanged(boolean selected) {
        if (!selected) {
            owner.selectionHelper.reset();
        }
    }

    @Override
    public void onSelectionDone(boolean cancelled, HashSet selected) {
        if (!cancelled && selected.size() > 0) {
            QuickApp.pictureCache.remove(owner.currentUri, true);
            owner.updateSelection();
        }
    }
}
