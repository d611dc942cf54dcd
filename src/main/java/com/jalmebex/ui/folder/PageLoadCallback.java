/*
 * Loads a folder's preview thumbnails one at a time. Each delivered bitmap is retained and stored
 * in pending, and the object posts itself to the grid. run then puts the bitmap at the current
 * index, redraws the folder's cell and submits the next entry with itself as callback, up to
 * min(limit, entryCount): with limit 4 and 10 entries, starting at 0 loads indexes 0 to 3.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.media.ThumbnailSet;
import com.jalmebex.util.BitmapRef;

import java.util.concurrent.atomic.AtomicReference;

class PageLoadCallback implements ThumbnailCallback, Runnable {
  final FolderPage page;
  private final FolderList item;
  private final ThumbnailSet loader;
  private final int limit;
  private final AtomicReference pending;
  private int index;

  public PageLoadCallback(FolderPage page, FolderList item, ThumbnailSet loader, int limit, int index) {
    this.page = page;
    this.pending = new AtomicReference();
    this.loader = loader;
    this.item = item;
    this.limit = limit;
    this.index = index;
  }

  @Override
  public void onThumbnail(Object tag, BitmapRef bitmap) {
    // The retained reference belongs to pending until run takes it out and releases it.
    this.pending.set(bitmap.retain());
    this.page.gridView.post(this);
  }

  @Override
  public void run() {
    // getAndSet(null) takes ownership. If the page has left state 2 or the set is no longer valid,
    // the chain stops, but the bitmap is still released below.
    BitmapRef bitmap = (BitmapRef) this.pending.getAndSet(null);
    if (this.page.state == 2 && this.loader.isValid()) {
      this.loader.setBitmap(this.index, bitmap);
      this.page.gridView.invalidateCell(this.page.folderAdapter.positionOf(this.item));
      int next = this.index + 1;
      // keep loading the folder's preview thumbnails one after another
      if (next < Math.min(this.limit, this.item.entryCount())) {
        FileEntry entry = this.item.getEntry(next);
        ++this.index;
        QuickApp.thumbnailLoader.submitLoad(entry, false, this);
      }
    }

    if (bitmap != null) {
      bitmap.release();
    }

  }
}
