/*
 * Declares one hook that receives a file entry with its image view.
 */
package com.jalmebex.ui.backup.recent;

import android.widget.ImageView;

import com.jalmebex.cache.FileEntry;

public interface ThumbnailCallback {
    void onLoad(FileEntry fileEntry, ImageView imageView);
}
