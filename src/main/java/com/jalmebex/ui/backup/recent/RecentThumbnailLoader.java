/*
 * PhotoLoader for the panel that passes each requested file and image view to loadPhoto with false
 * as the third argument.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.cache.FileEntry;

class RecentThumbnailLoader extends PhotoLoader {

    final RecentFullPanel panel;

    RecentThumbnailLoader(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLoad(FileEntry file, ImageView img) {
        super.loadPhoto(file, img, false);
    }

}
