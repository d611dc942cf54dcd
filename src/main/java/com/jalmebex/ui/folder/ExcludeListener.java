/*
 * Handles a path typed into a dialog. It adds the folder to the exclusion store, removes that
 * folder's contents from the gallery, shows a tip and refreshes the excluded list.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.dialog.TextResultCallback;

import info.gallery.app.R;

class ExcludeListener implements TextResultCallback {
    final FolderPresenter folder;

    ExcludeListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onTextResult(String path) {
        // The same FolderList object goes to both the store and the gallery, so they act on the
        // same path.
        FolderList folderList = new FolderList(path, -1);
        ExcludeStore.getInstance(this.folder.activity).add(folderList);
        QuickApp.gallery.removeFolderContents(folderList);
        DialogUtils.showMessageDialog(this.folder.activity, android.R.string.dialog_alert_title, this.folder.getString(R.string.excluded_tips));
        this.folder.refreshExcluded();
    }
}
