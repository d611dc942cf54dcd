/*
 * Receives thumbnail results and grid clicks from AutoBackupAdapter.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.cache.FolderList;
import com.jalmebex.util.BitmapRef;

interface ItemListener {
    void onItemLoaded(FolderList folder, Object tag, BitmapRef bmp);

    void onPositionSelected(int index);
}
