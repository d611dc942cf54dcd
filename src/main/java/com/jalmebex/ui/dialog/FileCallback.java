package com.jalmebex.ui.dialog;

import java.io.File;

/**
 * Receives the folder picked or created in a dialog: its path, and the folder, or null when it
 * could not be created.
 */
public interface FileCallback {
    void onFolderCreated(String path, File file);
}
