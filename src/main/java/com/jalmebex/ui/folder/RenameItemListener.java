/*
 * Forwards text entered in a dialog to the owner's onPathResult, along with the path, folder,
 * position and change listener captured at construction. The owner's method does the actual work
 * with them.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.TextResultCallback;

class RenameItemListener implements TextResultCallback {
    private final BaseFragment owner;
    private final String path;
    private final FolderList folder;
    private final int position;
    private final PictureChangeListener callback;

    RenameItemListener(BaseFragment fragment, String path, FolderList dir, int index, PictureChangeListener changeListener) {
        owner = fragment;
        this.path = path;
        folder = dir;
        position = index;
        callback = changeListener;
    }

    @Override
    public void onTextResult(String result) {
        owner.onPathResult(result, path, folder, position, callback);
    }
}
