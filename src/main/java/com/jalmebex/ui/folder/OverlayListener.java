/*
 * Shows the overlay panel when its view attaches and hides it on detach. When skipHide is set, one
 * detach is skipped and the flag cleared.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.view.LifecycleCallback;

class OverlayListener implements LifecycleCallback {
    final FolderPage overlay;

    OverlayListener(FolderPage appConfig) {
        this.overlay = appConfig;
    }

    @Override
    public void onAttached() {
        // Any skipHide left from before this attach is cleared, so only a flag set while attached
        // spares the next detach.
        this.overlay.skipHide = false;
        this.overlay.overlayPanel.show();
    }

    @Override
    public void onDetached() {
        if (this.overlay.skipHide) {
            this.overlay.skipHide = false;
            return;
        }
        this.overlay.overlayPanel.hide();
    }
}
