/*
 * Supports the auto-backup folder screens. It appends selected folder paths to the items
 * EngineEntry already holds, and it finds where a FolderList sits in a list sorted by the
 * gallery's current comparator. It also switches the scanner sort flag and gallery comparator to
 * folder-then-name order for a while. suspendAutoBackup saves the previous flag and comparator in
 * instance fields that resumeAutoBackup writes back, so both calls must run on the same instance,
 * with suspend first.
 */
package com.jalmebex.ui.backup.autobackup;

import android.os.Handler;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.GalleryList;
import com.jalmebex.util.file.FileUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AutoBackupHelper {
    // 保存的文件夹排序标记
    private boolean savedSortFlag = false;
    // 保存的文件夹排序方法
    private Comparator folderComparator;
    private Handler handler;

    public AutoBackupHelper() {
    }

    public AutoBackupHelper(Handler handler) {
        this.handler = handler;
    }

    public static void saveSelectedFolders(List<String> selectedItems) {
        List<String> engineItems = EngineEntry.getAllEngineItems();
        // Copying into a new ArrayList keeps addAll off the list EngineEntry returned; paths
        // already present are added again rather than filtered.
        engineItems = new ArrayList<String>(engineItems);
        engineItems.addAll(selectedItems);
        EngineEntry.pushItems(engineItems);
    }

    public int findInsertIndex(final List<FolderList> folderLists, final FolderList folderList) {
        int index = -1;
        if (folderList != null) {
            final int matchedIndex = searchFolderIndex(folderLists, folderList);
            if (matchedIndex < 0) {
                // Turns a negative search result into its insertion point, so -3 gives 2; a folder
                // that is found, or a null one, yields -1.
                index = -matchedIndex - 1;
            }
        }
        return index;
    }

    // 保存当前排序设置，改用按文件夹排序，并向扫描器发送命令
	public void suspendAutoBackup() {
		// 记录folder的排序标记
		savedSortFlag = QuickApp.scanner.sortFlag;
		// 记录folder的排序方法
		folderComparator = QuickApp.gallery.comparator;
		QuickApp.scanner.sortFlag = false;
		QuickApp.gallery.comparator = GalleryList.byFolderThenName;
		QuickApp.gallery.loadThumbnail(4, null, handler);
		QuickApp.gallery.loadThumbnail(3, null, handler);

	}

    public int searchFolderIndex(final List<FolderList> folderLists, final FolderList folder) {
        if (null == folder) {
            return -1;
        }
        return FileUtils.binarySearch(folderLists, folder, QuickApp.gallery.comparator);
    }

	public void resumeAutoBackup() {
		QuickApp.scanner.resume();
		QuickApp.scanner.resume();
		QuickApp.scanner.sortFlag = savedSortFlag;
		QuickApp.gallery.comparator = folderComparator;
	}
}
