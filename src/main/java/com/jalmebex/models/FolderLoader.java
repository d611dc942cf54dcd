package com.jalmebex.models;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.models.photo.GroupedPhotoList;

import java.io.File;

/**
 * Loads one folder's photos and videos for the folder page, sorted as chosen for that folder and
 * grouped by day.
 */
public class FolderLoader {
    private final String path;

    public FolderLoader(String path) {
        this.path = path;
    }

    /**
     * The folder with its entries, or null when path is not a folder. The gallery's copy is used
     * when it already holds the entries; otherwise the folder is read from disk.
     */
    public GroupedPhotoList load() {
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        GroupedPhotoList folder = new GroupedPhotoList(path, -1);
        folder.flags = QuickApp.folderSettings.getFlags(folder);
        if (folder.flags == 0) {
            folder.flags = folder.defaultMode(0);
        }
        FolderList known = QuickApp.gallery != null ? QuickApp.gallery.findItemByPath(QuickApp.getInstance(), path) : null;
        if (known != null && !known.entries.isEmpty()) {
            folder.copyFrom(known, true);
        } else {
            QuickApp.folderLoader.load(folder, false);
        }
        folder.applySort();
        folder.refreshGroups();
        return folder;
    }
}
