/*
 * Feeds the folder grid view from the presenter's folderList: the count, titles, thumbnails and
 * labels all come from it. Taps, range selections and preloading update the presenter's selected
 * entries, highlight and thumbnail loads. Every method reads shared FolderPresenter state
 * (folderList, sortMode, displayMode, state, selected, gridView), so the list must be set before
 * the grid calls in. Selection changes end in a grid refresh, and updateActions runs unless
 * selection mode is being left. drawItem, drawOverlay, drawSelection and onItemSelected do
 * nothing.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.text.format.Formatter;

import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.view.GridDataSource;
import com.jalmebex.ui.view.ItemHolder;
import com.jalmebex.util.BitmapRef;

import java.io.File;

class GridCallback implements GridDataSource {
    /**
     * Direction of the previous preloadRange call. It is used when a call reports no movement, and
     * any change to it unpauses the thumbnail loader.
     */
    private int lastDirection;
    final FolderPresenter folder;

    GridCallback(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public int getCount() {
        // There is no null check, so folderList must be set before the grid asks for the count.
        return this.folder.folderList.entryCount();
    }

    @Override
    public String getItemTitle(int i) {
        FileEntry entryAt = this.folder.folderList.entryAt(i);
        if (entryAt != null) {
            // The title follows the sort mode. Modes 5 and 6 show timeSeconds, 3 and 1 show time,
            // 7 and 8 show the file size, and any other mode shows the formatted name. Times are
            // in seconds and are cast to long before the multiplication, so 86400 becomes 86400000
            // ms without int overflow.
            return this.folder.sortMode == 5 || this.folder.sortMode == 6 ? QuickApp.formatTime(((long) entryAt.timeSeconds) * 1000) : (this.folder.sortMode == 3 || this.folder.sortMode == 1) ? QuickApp.formatTime(((long) entryAt.time) * 1000) : (this.folder.sortMode == 7 || this.folder.sortMode == 8) ? Formatter.formatFileSize(this.folder.activity, entryAt.size) : this.folder.formatTitle(entryAt.name);
        } else {
            // A null entry gives a null title.
            return null;
        }
    }

    @Override
    public void preloadRange(int start, int end, int direction) {
        // Preloading only runs while state equals 2; otherwise the call is ignored.
        if (this.folder.state == 2) {
            // Load in scroll direction; without movement keep the previous direction
            boolean descending = true;
            if (direction != 0) {
                if (direction < 0) {
                    descending = false;
                }
            } else if (this.lastDirection < 0) {
                descending = false;
            }
            // Any change of direction, including to or from 0, is recorded and unpauses the
            // loader.
            if (this.lastDirection != direction) {
                this.lastDirection = direction;
                QuickApp.thumbnailLoader.setPaused(false);
            }
            // Visits end - start positions, forward from start when descending is true, else
            // backward from end - 1. For start 10, end 13 and direction -1 the order is 12, 11,
            // 10.
            int count = end - start;
            for (int n = 0; n < count; n++) {
                int position;
                if (descending) {
                    position = start + n;
                } else {
                    position = (end - 1) - n;
                }
                FileEntry entry = this.folder.folderList.entryAt(position);
                // Entries already in thumbnailCache are skipped, so only missing thumbnails are
                // requested.
                if (entry != null && !QuickApp.thumbnailCache.contains(entry)) {
                    folder.loadThumbnail(entry);
                }
            }
        }
    }

    @Override
    public void updateRange(int start, int end, boolean selected) {
        // end is exclusive, and positions without an entry are skipped.
        for (int n = start; n < end; n++) {
            FileEntry entry = this.folder.folderList.entryAt(n);
            if (entry != null) {
                if (selected) {
                    this.folder.selected.add(entry);
                } else {
                    this.folder.selected.remove(entry);
                }
            }
        }
        // The grid redraws the selection and the actions update once, after the whole range.
        this.folder.gridView.invalidateSelection();
        this.folder.updateActions();
    }

    @Override
    public void drawItem(int position, Canvas canvas, RectF area) {
    }

    @Override
    public void bindItem(int position, ItemHolder holder) {
        FileEntry entry = this.folder.folderList.entryAt(position);
        if (entry != null) {
            // The cached bitmap is acquired, so the holder carries its own reference. A cache miss
            // leaves thumbnail null.
            holder.thumbnail = (BitmapRef) QuickApp.thumbnailCache.get(entry);
            if (holder.thumbnail != null) {
                holder.thumbnail.acquire();
            }
            // displayMode 2 turns on detail labels.
            boolean showDetails = folder.displayMode == 2;
            // Entries of kind 'I' get a title only in detail mode; every other kind always gets
            // one.
            if (entry.kind != 'I' || showDetails) {
                holder.title = FileUtils.fileTitle(entry.name);
            }
            if (showDetails) {
                // Uses the same sortMode mapping as getItemTitle, formatted as a date, into
                // labels[1]. Other modes leave labels[1] unset.
                if (this.folder.sortMode == 5 || this.folder.sortMode == 6) {
                    holder.labels[1] = QuickApp.formatDate(((long) entry.timeSeconds) * 1000);
                } else if (this.folder.sortMode == 3 || this.folder.sortMode == 1) {
                    holder.labels[1] = QuickApp.formatDate(((long) entry.time) * 1000);
                } else if (this.folder.sortMode == 7 || this.folder.sortMode == 8) {
                    holder.labels[1] = Formatter.formatFileSize(this.folder.activity, entry.size);
                }
            }
            // The value 2 is ORed into the holder state only in multi-select mode, keeping any
            // other bits.
            if (this.folder.gridView.multiSelect && this.folder.selected.contains(entry)) {
                ItemHolder itemHolder = holder;
                itemHolder.state = holder.state | 2;
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, ItemHolder holder, RectF area, float alpha) {
    }

    @Override
    public void onItemClick(int position) {
        Intent dataIntent;
        // Taps are ignored unless state equals 2.
        if (this.folder.state == 2) {
            File file = this.folder.folderList.fileAt(position);
            char pk = this.folder.folderList.typeAt(position);
            // Multi-select takes priority over pick mode and opening: a tap toggles whether the
            // entry is selected.
            if (this.folder.gridView.multiSelect) {
                FileEntry entry = this.folder.folderList.entryAt(position);
                if (this.folder.selected.contains(entry)) {
                    this.folder.selected.remove(entry);
                } else {
                    this.folder.selected.add(entry);
                }
                this.folder.gridView.refreshItem(position);
                // Deselecting the last item while selecting leaves selection mode instead of
                // updating actions.
                if (this.folder.activity.isSelecting() && this.folder.selected.isEmpty()) {
                    this.folder.activity.setSelecting(false);
                } else {
                    this.folder.updateActions();
                }
            } else if (this.folder.pickMode != 0) {
                dataIntent = this.folder.activity.getIntent();
                this.folder.folderList.selectedIndex = position;
                Uri uri;
                // An image request carrying a "crop" extra goes to CropActivity with the caller's
                // extras copied. Anything else becomes a URI from FileUriFactory and goes to
                // openUri with its display name.
                if (pk == 'I' && dataIntent.hasExtra("crop")) {
                    Intent cropIntent = new Intent(dataIntent.getAction(), Uri.fromFile(file));
                    cropIntent.setClass(this.folder.activity, CropActivity.class);
                    cropIntent.putExtras(dataIntent);
                    ActivityLauncher.launch(this.folder.activity, cropIntent, 2);
                } else {
                    uri = FileUriFactory.createUri(file.getPath(), pk);
                    this.folder.openUri(uri, this.folder.folderList.displayNameAt(position));
                }
            } else if (pk == 'I') {
                this.folder.gridView.setHighlightIndex(position);
                Uri dataUri = Uri.fromFile(file);
                String displayName = this.folder.folderList.displayNameAt(position);
                this.folder.folderList.selectedIndex = position;
                this.folder.openUri(dataUri, displayName, false);
            } else if (pk == 'V') {
                ActivityLauncher.openVideo(this.folder.activity, file.getPath());
            }
        }
    }

    @Override
    public void drawSelection(Canvas canvas, ItemHolder holder, RectF area, float alpha) {
    }

    @Override
    public void startSelection(int position) {
        // A long press starts selection only in state 2, outside pick mode and when not already
        // selecting. It selects just the pressed item through updateRange, so the actions update
        // too.
        if (this.folder.state == 2 && this.folder.pickMode == 0 && !this.folder.activity.isSelecting()) {
            this.folder.activity.setSelecting(true);
            updateRange(position, position + 1, true);
        }
    }

    @Override
    public void onItemSelected(int position) {
    }
}
