/*
 * Supplies the folder grid from its FolderFragment's pictures list: the item count, bound
 * thumbnails, titles and labels, date headers, and click handling. prefetchRange passes entries
 * that QuickApp.thumbnailCache lacks to the fragment's openItem, in scroll order. loadRange, and
 * clicks in multi-select mode, add or remove FileEntry objects in the fragment's selected set and
 * then refresh the title. A plain click returns the file to the caller when sourceType is
 * non-zero; otherwise it opens an image in the viewer or plays a video.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.text.SpannableString;
import android.text.format.Formatter;

import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.backup.recent.RecentPhotosAdapter;
import com.jalmebex.ui.view.GridItem;
import com.jalmebex.ui.view.PageProvider;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.file.FileUtils;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import java.io.File;
import java.util.List;

class GridAdapter implements PageProvider {
    com.jalmebex.cmbackup.cache.DateTagFormatter formatter;
    final FolderFragment owner;

    GridAdapter(FolderFragment owner) {
        this.owner = owner;
        this.formatter = new com.jalmebex.cmbackup.cache.DateTagFormatter(QuickApp.getContext());
    }

    @Override
    public SpannableString getSpannedTitle(int i) {
        SpannableString spannableString;
        if (this.owner.pictures == null) {
            spannableString = this.formatter.getDateLabel(0L);
        } else if (this.owner.pictures.size() <= i) {
            spannableString = this.formatter.getDateLabel(0L);
        } else {
            FileEntry fileEntry = (FileEntry) this.owner.pictures.get(i);
            // The entry's time is multiplied by 1000 before formatting: time 60 becomes 60000.
            spannableString = fileEntry != null ? this.formatter.getDateLabel(1000L * fileEntry.time) : this.formatter.getDateLabel(0L);
        }
        return spannableString;
    }

    @Override
    public List getItems() {
        return this.owner.items;
    }

    @Override
    public void prefetchRange(int start, int end, int direction) {
        if (this.owner.state == 2) {
            boolean forward;
            if (direction != 0) {
                forward = direction >= 0;
            } else {
                forward = this.lastDirection >= 0;
            }
            if (this.lastDirection != direction) {
                this.lastDirection = direction;
                QuickApp.thumbnailLoader.cancelAll(false);
            }
            // Forward walks up from start, backward walks down from end - 1: range 10..13 backward
            // visits 12, 11, 10.
            int count = end - start;
            for (int step = 0; step < count; step++) {
                int position;
                if (forward) {
                    position = start + step;
                } else {
                    position = (end - 1) - step;
                }
                // Positions past the end of the list, null entries and entries already in the
                // thumbnail cache are skipped.
                if (this.owner.pictures != null && position <= this.owner.pictures.size() - 1) {
                    FileEntry fileEntry = (FileEntry) this.owner.pictures.get(position);
                    if (fileEntry != null && !QuickApp.thumbnailCache.contains(fileEntry)) {
                        this.owner.openItem(fileEntry);
                    }
                }
            }
        }
    }

    @Override
    public void loadRange(int start, int end, boolean select) {
        int position = start;
        while (position < end) {
            if (!(this.owner.pictures == null || this.owner.pictures.size() <= position)) {
                FileEntry fileEntry = (FileEntry) this.owner.pictures.get(position);
                if (fileEntry != null) {
                    if (select) {
                        this.owner.selected.add(fileEntry);
                    } else {
                        this.owner.selected.remove(fileEntry);
                    }
                }
            }
            position++;
        }
        if (this.owner.gridView != null) {
            this.owner.gridView.updateSelection();
        }
        this.owner.updateTitle();
    }

    @Override
    public void drawItem(int i, Canvas canvas, RectF rectF) {
    }

    @Override
    public void bindItem(int i, GridItem gridItem) {
        if (this.owner.pictures != null && this.owner.pictures.size() > i) {
            FileEntry fileEntry = (FileEntry) this.owner.pictures.get(i);
            if (fileEntry != null) {
                gridItem.thumbnail = (BitmapRef) QuickApp.thumbnailCache.get(fileEntry);
                if (gridItem.thumbnail != null) {
                    // Retained so the grid item holds its own reference to the cached bitmap.
                    gridItem.thumbnail.retain();
                }
                // When imageCount is 2, every item gets a title and a second label. Otherwise only
                // entries whose kind is not 'I' get a title.
                int detailed = 0;
                if (this.owner.imageCount == 2) {
                    detailed = 1;
                }
                if (fileEntry.kind != 'I' || detailed != 0) {
                    gridItem.title = FileUtils.getBaseName(fileEntry.name);
                }
                if (detailed != 0) {
                    // videoCount selects the second label: 5 or 6 gives the timeSeconds date, 3 or
                    // 1 the time date, and 7 or 8 the file size. Any other value leaves the label
                    // as it is.
                    if (this.owner.videoCount == 5 || this.owner.videoCount == 6) {
                        gridItem.labels[1] = QuickApp.formatDate(fileEntry.timeSeconds * 1000L);
                    } else if (this.owner.videoCount == 3 || this.owner.videoCount == 1) {
                        gridItem.labels[1] = QuickApp.formatDate(fileEntry.time * 1000L);
                    } else if (this.owner.videoCount == 7 || this.owner.videoCount == 8) {
                        gridItem.labels[1] = Formatter.formatFileSize(this.owner.activity, fileEntry.size);
                    }
                }
                // In multi-select mode, a selected entry gets bit 2 set in its type.
                if (this.owner.gridView.multiSelect && this.owner.selected.contains(fileEntry)) {
                    gridItem.type |= 2;
                    this.owner.gridView.requestLayout();
                }
            }
        }
    }

    @Override
    public void drawSelected(Canvas canvas, GridItem gridItem, RectF rectF, float labelHeight) {
    }

    @Override
    public int getCount() {
        return this.owner.pictures == null ? 0 : this.owner.pictures.size();
    }

    @Override
    public void onItemClick(int i) {
        if (this.owner.state == 2 && this.owner.pictures != null) {
            FileEntry fileEntry = (FileEntry) this.owner.pictures.get(i);
            File file = new File(fileEntry.getFullPath());
            if (file.exists()) {
                char c = fileEntry.kind;
                // Toggles the entry's membership in the selection and redraws that cell.
                if (this.owner.gridView.multiSelect) {
                    if (this.owner.selected.contains(fileEntry)) {
                        this.owner.selected.remove(fileEntry);
                    } else {
                        this.owner.selected.add(fileEntry);
                    }
                    this.owner.gridView.refreshItem(i);
                    // If action mode is on and the last item was just deselected, action mode is
                    // turned off instead of updating the title.
                    if (!this.owner.activity.isActionMode() || !this.owner.selected.isEmpty()) {
                        this.owner.updateTitle();
                    } else {
                        this.owner.activity.setActionMode(false);
                    }
                } else if (this.owner.sourceType != 0) {
                    Intent intent = this.owner.activity.getIntent();
                    this.owner.folder.selectedIndex = i;
                    if (c == 'I' && intent.hasExtra("crop")) {
                        Intent cropIntent = new Intent(intent.getAction(), Uri.fromFile(file));
                        cropIntent.setClass(this.owner.activity, CropActivity.class);
                        cropIntent.putExtras(intent);
                        ActivityLauncher.startForResult(this.owner.activity, cropIntent, 2);
                    } else {
                        this.owner.returnResult(FileUriFactory.createUri(file.getPath(), c), this.owner.folder.displayNameAt(i));
                    }
                } else if (c == 'I') {
                    RecentPhotosEvent.report((byte) 2, (byte) 2, (byte) 10, this.owner.getItemCount(), (byte) 0, i, fileEntry.getFullPath(), RecentPhotosEvent.getCloudState(), 0);
                    this.owner.folder.selectedIndex = i;
                    RecentPhotosAdapter.openViewer(this.owner.activity, this.owner.pictures, Uri.fromFile(new File(fileEntry.getFullPath())), "image/*", false);
                } else if (c == 'V') {
                    ActivityLauncher.playVideo(this.owner.activity, file.getPath());
                }
            }
        }
    }

    @Override
    public void drawFocused(Canvas canvas, GridItem gridItem, RectF rectF, float labelHeight) {
    }

    @Override
    public void onItemLongClick(int i) {
        if (this.owner.state == 2) {
            if (this.owner.sourceType == 0) {
                if (!this.owner.activity.isActionMode()) {
                    this.owner.activity.setActionMode(true);
                    loadRange(i, i + 1, true);
                }
                RecentPhotosEvent.report((byte) 2, (byte) 2, (byte) 12, this.owner.getItemCount(), (byte) 0, 0, "", RecentPhotosEvent.getCloudState(), 0);
            }
        }
    }

    /**
     * The last direction passed to prefetchRange; it starts at 0, so the first calls are treated
     * as forward.
     */
    private int lastDirection;
}
