package com.jalmebex.ui.activity;

import com.jalmebex.PicFolder.QuickApp;

class ResetAppStateTask implements Runnable {
    final MainPreference preference;

    ResetAppStateTask(MainPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        QuickApp.dataStore.reset(true);
        QuickApp.thumbnailCache.clear();
        QuickApp.previewCache.clear();
        QuickApp.folderCache.reload();
        // Listeners are notified only after stores and caches are reset and reloaded.
        QuickApp.notifier.post(4, (Object) null);
        QuickApp.setFoldersChanged(true);
    }
}
