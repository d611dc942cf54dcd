/*
 * Lets the album panel tell its owner that it has stopped.
 */
package com.jalmebex.albumwin;

public interface PanelCallback {
    public void onPanelStop();
}
