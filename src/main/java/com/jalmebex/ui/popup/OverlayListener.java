/*
 * Receives the show and dismiss notifications sent by OverlayPanel.
 */
package com.jalmebex.ui.popup;

public interface OverlayListener {
    void onShown();
    void onDismissed();
}
