/*
 * Forwards a picked destination to the owner. The path of the result intent's data URI goes to
 * handleSelection together with the stored selection, keepSource flag and callback.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;

import java.util.HashSet;

class PathResultListener implements IntentResultListener {
    final BaseFragment owner;
    final HashSet selection;
    final boolean keepSource;
    final SelectionTransferListener callback;

    PathResultListener(BaseFragment baseFragment, HashSet hashSet, boolean keepSource, SelectionTransferListener callback) {
        this.owner = baseFragment;
        this.selection = hashSet;
        this.keepSource = keepSource;
        this.callback = callback;
    }

    @Override
    public void onIntentResult(Intent intent) {
        // Precondition: the result intent must carry a data URI.
        this.owner.handleSelection(this.selection, this.keepSource, intent.getData().getPath(), this.callback);
    }
}
