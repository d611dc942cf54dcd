/*
 * Deletes one content URI, reports the removed URI string to the listener and notifies observers
 * of the browser's list URI, then refreshes the browser's list.
 */
package com.jalmebex.ui.folder;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import com.jalmebex.cache.DeleteListener;
import com.jalmebex.util.content.ContentUriUtils;
import com.jalmebex.ui.dialog.BackgroundTask;

class DeleteUriTask extends BackgroundTask {
    final FolderBrowser browser;
    final DeleteListener listener;
    final ContentResolver resolver;
    final Uri uri;

    DeleteUriTask(FolderBrowser browser, Activity activity, String title, int flags, ContentResolver resolver, Uri uri, DeleteListener deleteListener) {
        super(activity, title, flags);
        this.browser = browser;
        this.resolver = resolver;
        this.uri = uri;
        this.listener = deleteListener;
    }

    @Override
    protected void doInBackground() {
        // The listener and notifyChange run only when deleteUri returns true. A failed delete
        // skips both, but onPostExecute still refreshes the list.
        if (ContentUriUtils.deleteUri(this.resolver, this.uri)) {
            this.listener.onDeleted(this.uri.toString());
            // A null observer means no registered observer of the list URI is skipped.
            this.resolver.notifyChange(this.browser.fileList.getUri(), null);
        }
    }

    @Override
    protected void onPostExecute() {
        this.browser.refreshList();
    }
}
