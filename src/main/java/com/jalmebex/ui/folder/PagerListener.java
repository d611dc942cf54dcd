/*
 * Drives paging and taps in the folder browser's picture view. getItemView supplies the
 * neighbouring picture in the given direction, and setPage moves the browser's current index
 * there. Both use browser.currentBitmap as a one-item holder for the neighbour: it is reused when
 * its URI matches and recycled otherwise. Taps go through scrollTo and setScroll depending on zoom
 * and state, and setZoom may start one extra pictureCache load on the first zoom.
 */
package com.jalmebex.ui.folder;

import android.net.Uri;
import android.os.Build;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.ui.view.ScrollController;
import com.jalmebex.util.BallBitmap;

class PagerListener implements ScrollController {
    final FolderBrowser browser;

    PagerListener(FolderBrowser folderBrowser) {
        this.browser = folderBrowser;
    }

    private void handleTap(float x, float y) {
        setZoom(this.browser.gridView.positionAt(x, y), true);
    }

    @Override
    public BallBitmap getItemView(int offset, boolean reset) {
        if (this.browser.fileList != null) {
            // The sign of offset picks the direction, and computeIndex turns the current index
            // into the neighbour's index.
            this.browser.forward = offset > 0;
            int nextIndex = this.browser.computeIndex(this.browser.fileList.currentIndex, this.browser.forward);
            CommonFile item = this.browser.fileList.itemAt(nextIndex);
            // A missing item maps to Uri.EMPTY, so the holder check below still has a URI to
            // compare.
            Uri uri = item != null ? item.getUri() : Uri.EMPTY;
            if (this.browser.currentBitmap != null) {
                // A holder for this URI is reused with an extra reference. A holder for another
                // URI is recycled and dropped before a new one is built.
                if (this.browser.currentBitmap.matchesUri(uri)) {
                    return (BallBitmap) this.browser.currentBitmap.acquire();
                }
                this.browser.currentBitmap.recycle();
                this.browser.currentBitmap = null;
            }
            if (item != null) {
                this.browser.currentBitmap = FolderBrowser.createHolder(this.browser, item, reset);
            }
            // The caller gets its own acquired reference while currentBitmap keeps the holder. The
            // result is null when there is no item at nextIndex or no list is loaded.
            return this.browser.currentBitmap != null ? (BallBitmap) this.browser.currentBitmap.acquire() : null;
        }
        return null;
    }

    @Override
    public void scrollTo(float x, float y) {
        // A second tap shortly after the last one on older devices is handled as the other tap
        if (this.browser.activity.tapWorkaround && Build.VERSION.SDK_INT < 19 && System.currentTimeMillis() < this.browser.activity.lastTapTime + 500) {
            setScroll(x, y);
        } else if (this.browser.isZoomed) {
            handleTap(x, y);
        } else if (this.browser.state == 2) {
            this.browser.activity.onTap();
        }
    }

    @Override
    public void setZoom(float scale, boolean reset) {
        boolean unscaled = false;
        // Runs once: the first zoom above 1.0 with reset set and picture type 1 clears firstZoom.
        // Unless quickHandle already holds a load, it starts a pictureCache load of the current
        // file with the browser's handler.
        if (this.browser.firstZoom && reset && scale > 1.0f && this.browser.gridView.getPictureType() == 1) {
            this.browser.firstZoom = false;
            if (this.browser.quickHandle == null) {
                this.browser.quickHandle = QuickApp.pictureCache.load(this.browser.currentFile.getUri(), this.browser.currentFile.getType(), 3, this.browser.handler);
            }
        }
        FolderBrowser folderBrowser;
        // With scale tracking on, a transform scale between 0.95 and 1.05 counts as unscaled. For
        // example, 1.03 gives true and 1.2 gives false.
        if (this.browser.scaleTracking) {
            float transScale = this.browser.gridView.getTransScale();
            folderBrowser = this.browser;
            if (transScale > 0.95f && transScale < 1.05f) {
                unscaled = true;
            }
            FolderBrowser.updateScaleFlag(folderBrowser, unscaled);
        }
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public boolean isItemSelected(int offset) {
        if (this.browser.fileList == null) {
            return false;
        }
        boolean forward = offset > 0;
        int index = this.browser.computeIndex(this.browser.fileList.currentIndex, forward);
        // True only when computeIndex moves the index in that direction. From current 4 going
        // forward, 5 gives true and 4 gives false.
        return forward ? index > this.browser.fileList.currentIndex : index < this.browser.fileList.currentIndex;
    }

    @Override
    public void setScroll(float x, float y) {
        // setScroll mirrors scrollTo with the zoom test inverted: unzoomed taps go to handleTap,
        // and zoomed taps go to onTap in state 2.
        if (!this.browser.isZoomed) {
            handleTap(x, y);
        } else if (this.browser.state == 2) {
            this.browser.activity.onTap();
        }
    }

    @Override
    public void setPage(int offset) {
        if (this.browser.fileList != null) {
            this.browser.forward = offset > 0;
            FolderBrowser folderBrowser = this.browser;
            // The index and currentFile advance before any bitmap is chosen.
            folderBrowser.fileList.currentIndex = this.browser.computeIndex(this.browser.fileList.currentIndex, this.browser.forward);
            this.browser.currentFile = this.browser.fileList.getFile(this.browser.fileList.currentIndex);
            Uri uri = this.browser.currentFile.getUri();
            BallBitmap nextBitmap = null;
            // Reuses the prefetched neighbour when its URI matches the new file; otherwise the
            // bitmap comes from pictureCache.
            if (this.browser.currentBitmap == null || !this.browser.currentBitmap.matchesUri(uri)) {
                nextBitmap = QuickApp.pictureCache.get(uri);
            } else {
                nextBitmap = (BallBitmap) this.browser.currentBitmap.acquire();
            }
            this.browser.showBitmap(nextBitmap, true);
            // showBitmap runs first, then the local reference is recycled. The prefetched holder
            // is released in every case, so the next getItemView builds a fresh one.
            if (nextBitmap != null) {
                nextBitmap.recycle();
            }
            if (this.browser.currentBitmap != null) {
                this.browser.currentBitmap.recycle();
                this.browser.currentBitmap = null;
            }
            // Posts message 3000 after 20 ms only when none is pending, so fast page flips queue
            // at most one.
            if (!this.browser.handler.hasMessages(3000)) {
                this.browser.handler.sendEmptyMessageDelayed(3000, 20);
            }
        }
    }
}
