/*
 * Stores a rename format typed into a dialog under the "name_format" preference and passes it to
 * the presenter.
 */
package com.jalmebex.ui.folder;

import android.content.SharedPreferences;

import com.jalmebex.ui.dialog.TextResultCallback;

class NameFormatListener implements TextResultCallback {
    final FolderPresenter folder;
    final SharedPreferences prefs;

    NameFormatListener(FolderPresenter folderPresenter, SharedPreferences sharedPreferences) {
        this.folder = folderPresenter;
        this.prefs = sharedPreferences;
    }

    @Override
    public void onTextResult(String format) {
        // Null or empty text is ignored, so the stored format never becomes empty.
        if (format != null && format.length() > 0) {
            // commit writes synchronously, before saveNameFormat runs.
            this.prefs.edit().putString("name_format", format).commit();
            this.folder.saveNameFormat(format);
        }
    }
}
