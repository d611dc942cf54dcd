/*
 * Removes one root as a BackgroundTask: the background step deletes the root's content URI, signs
 * the account out and clears its cache, then the post step drops the list item and adjusts the
 * adapter's selection.
 */
package com.jalmebex.ui.view;

import android.app.Activity;
import android.net.Uri;

import com.jalmebex.cloud.CloudAccount;
import com.jalmebex.ui.dialog.BackgroundTask;

class DeleteRootTask
extends BackgroundTask {
    final CloudAccount cloudAccount;
    final RootListAdapter adapter;
    final int position;
    final Uri uri;

    DeleteRootTask(RootListAdapter adapter, Activity activity, String text, int count, Uri uri, CloudAccount cloudAccount, int position) {
        super(activity, text, count);
        this.adapter = adapter;
        this.uri = uri;
        this.cloudAccount = cloudAccount;
        this.position = position;
    }

    @Override
    protected void doInBackground() {
        this.adapter.activity.getContentResolver().delete(this.uri, null, null);
        this.cloudAccount.signOut();
        this.cloudAccount.clearCache();
    }

    @Override
    protected void onPostExecute() {
        this.adapter.items.remove(this.position);
        this.adapter.notifyDataSetChanged();
        // Keeps selectedIndex on the same item after later rows shift up; a deleted selected row
        // moves the selection to the row before it. For example, deleting position 2 with
        // selection 4 makes it 3.
        if (this.adapter.selectedIndex >= this.position) {
            this.adapter.selectedIndex--;
        }
        // The surviving selection is clicked again only when it is in range and differs from the
        // removed position, so -1 after deleting row 0 is skipped.
        if (this.adapter.selectedIndex != this.position && this.adapter.selectedIndex >= 0 && this.adapter.selectedIndex < this.adapter.items.size()) {
            this.adapter.listView.performItemClick(null, this.adapter.selectedIndex, 0L);
        }
    }
}
