/*
 * Feeds a grid of folders to the auto-backup screen from a shared AutoBackupModel. bindItem fills
 * each holder with the cached thumbnail, the title, the checked state and the entry count.
 * preloadRange queues thumbnail loads for folders that are not yet cached, scanning in the scroll
 * direction. Loaded thumbnails and item clicks reach the ItemListener set through setCallback,
 * thumbnails by way of ItemLoadCallback. The drawing, selection and updateRange hooks do nothing
 * here.
 */
package com.jalmebex.ui.backup.autobackup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.view.GridDataSource;
import com.jalmebex.ui.view.ItemHolder;
import com.jalmebex.util.BitmapRef;

import com.jalmebex.PicFolder.R;

public class AutoBackupAdapter implements GridDataSource {
    private Context context;
    private AutoBackupModel data;
    private boolean suspended;
    ItemListener listener;
    /**
     * Last direction passed to preloadRange. A change cancels pending thumbnail loads, and a
     * direction of 0 falls back to this value.
     */
    private int scrollDirection;

    public AutoBackupAdapter(Context context, AutoBackupModel model){
        this.context = context;
        this.data = model;
    }

    @Override
    public int getCount() {
        return data.items.size();
    }

    @Override
    public String getItemTitle(int index) {
        return null;
    }

    @Override
    public void bindItem(int index, ItemHolder holder){
        FolderList folder = (FolderList) data.items.get(index);
        int count = folder.subFolderCount();
        int entryCount = folder.entryCount();
        // The holder takes an extra reference on the cached bitmap; the thumbnail is null when it
        // has not loaded yet.
        holder.thumbnail = (BitmapRef) data.bitmapCache.get(folder);
        if (holder.thumbnail != null){
            holder.thumbnail.addRef();
        }
        // Folders with no subfolders and kindCode 2 show the localized camera string instead of
        // their own name.
        if (count == 0 && folder.kindCode == 2){
            holder.title = context.getString(R.string.camera);
        }else{
            holder.title = folder.getName();
        }

        // Checked folders get state 2 and others 0; the cast unboxes the Boolean stored under the
        // folder path.
        boolean checkState = (Boolean)data.checkedStates.get(folder.getPath());
        if (checkState){
            holder.state = 2;
        }else{
            holder.state = 0;
        }

        // Folders with no entries leave labels[0] untouched.
        if (entryCount > 0){
            holder.labels[0] = String.valueOf(entryCount);
        }
    }

    @Override
    public void drawItem(int index, Canvas canvas, RectF rect) {

    }

    @Override
    public void drawOverlay(Canvas canvas, ItemHolder holder, RectF rect, float alpha) {

    }

    @Override
    public void drawSelection(Canvas canvas, ItemHolder holder, RectF rect, float alpha) {
    }

    @Override
    public void preloadRange(int offset, int length, int direction) {
        if (suspended){
            return;
        }
        // Direction 0 reuses the previous scroll direction, which is read here before it is
        // overwritten below.
        boolean scanAscending;
        if (direction != 0) {
            scanAscending = direction >= 0;
        }else{
            scanAscending = scrollDirection >= 0;
        }

        if (scrollDirection != direction){
            scrollDirection = direction;
            QuickApp.thumbnailLoader.cancelAll(false);
        }

        // Visits indices from offset up to length - 1, so length acts as an end index: offset 3
        // and length 8 give 3..7 ascending or 7..3 descending.
        int i = length - offset;
        int entryIndex = 0;
        while(entryIndex < i){
            int index;
            if (scanAscending){
                index = offset + entryIndex;
            }else{
                index = length - 1 - entryIndex;
            }
            FolderList folder = (FolderList)data.items.get(index);
            if (folder != null) {
                // Null entries and folders already in the bitmap cache are skipped.
                if (!data.bitmapCache.contains(folder)){
                    loadThumbnail(folder);
                }
            }
            entryIndex++;
        }
    }

    @Override
    public void updateRange(int offset, int limit, boolean isVisible) {

    }

    @Override
    public void startSelection(int index) {

    }

    @Override
    public void onItemSelected(int index) {

    }

    public void setCallback(ItemListener callback) {
        this.listener = callback;
    }

    /**
     * Uses the folder's first entry as its thumbnail; the callback reports back through this
     * adapter's listener.
     */
    private void loadThumbnail(FolderList folder) {
        QuickApp.thumbnailLoader.submitLoad(folder.entryAt(0), true, new ItemLoadCallback(this, folder));
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public void onItemClick(int index) {
        if (listener != null) {
            listener.onPositionSelected(index);
        }
    }
}
