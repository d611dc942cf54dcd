/*
 * Notified when the displayed picture changes, with its path, file name and folder index.
 */
package com.jalmebex.ui.folder;

public interface PictureChangeListener {
    void onPictureChanged(String path, String filename, int index);
}
