/*
 * Holds the auto-backup grid's state, which it shares with AutoBackupAdapter: the folder list, a
 * thumbnail cache half the size of the app-wide one, and checked flags keyed by folder path.
 */
package com.jalmebex.ui.backup.autobackup;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoBackupModel {
    public ArrayList items = new ArrayList();
    public ThumbnailCache bitmapCache
            = new ThumbnailCache(QuickApp.thumbnailCache.maxSize / 2);
    public Map checkedStates = new HashMap();

    AutoBackupModel(){}

}
