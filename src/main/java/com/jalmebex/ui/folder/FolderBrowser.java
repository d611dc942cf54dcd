package com.jalmebex.ui.folder;

import android.content.ContentResolver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.CommonFolder;
import com.jalmebex.cache.LoadTask;
import com.jalmebex.cache.PictureCache;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.view.PictureView;
import com.jalmebex.ui.view.ZoomableView;
import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.file.FileUtils;

import com.jalmebex.PicFolder.R;

import java.io.File;

/**
 * The viewer page over a folder of the bean model (a CommonFolder, such as the LocalFolder that
 * comes in the QuickPic.folder extra): one picture at a time in a PictureView, whose swipes, taps
 * and zooms its PagerListener turns into page turns and zoom steps. The intent's uri is shown
 * first. Delete removes the shown file (a content uri through DeleteUriTask).
 */
public class FolderBrowser extends BaseFragment implements PictureView.GestureListener, ZoomableView.ActionCallback {
    CommonFolder fileList;
    CommonFile currentFile;
    /** A share of the picture the next page turn shows, prepared by the pager. */
    BallBitmap currentBitmap;
    PictureView gridView;
    /** The direction of the last page turn. */
    boolean forward = true;
    /** No full-size load was asked for the shown picture yet. */
    boolean firstZoom = true;
    boolean isZoomed;
    /** Whether isZoomed follows the zoom the view reports. */
    boolean scaleTracking = true;
    /** The full-size load of the shown picture, once asked for. */
    LoadTask quickHandle;
    private PagerListener pager;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.gridView = new PictureView(this.activity);
        this.gridView.setBackgroundColor(Color.BLACK);
        this.pager = new PagerListener(this);
        this.gridView.setController(this.pager);
        this.gridView.setGestureListener(this);
        this.gridView.setActionCallback(this);
        setView(this.gridView);
        this.rootView = this.gridView;

        this.fileList = (CommonFolder) this.intent.getParcelableExtra("QuickPic.folder");
        Uri uri = this.intent.getData();
        int index = uri != null ? this.fileList.indexOfUri(uri) : -1;
        if (index >= 0) {
            this.fileList.currentIndex = index;
        } else if (this.fileList.currentIndex < 0 || this.fileList.currentIndex >= this.fileList.size()) {
            this.fileList.currentIndex = 0;
        }
        this.currentFile = this.fileList.getFile(this.fileList.currentIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        BallBitmap bitmap = QuickApp.pictureCache.get(this.currentFile.getUri());
        showBitmap(bitmap, false);
        if (bitmap != null) {
            bitmap.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.currentBitmap != null) {
            this.currentBitmap.release();
            this.currentBitmap = null;
        }
        this.gridView.setPicture(null);
    }

    /**
     * The neighbour of index in the given direction; at either end it stays where it is.
     */
    int computeIndex(int index, boolean next) {
        int neighbour = next ? index + 1 : index - 1;
        return neighbour < 0 || neighbour >= this.fileList.size() ? index : neighbour;
    }

    /**
     * Shows bitmap for the current file, or loads it when null; after a page turn (turned) the
     * next zoom may ask for the full size again.
     */
    void showBitmap(BallBitmap bitmap, boolean turned) {
        if (turned) {
            this.firstZoom = true;
            this.quickHandle = null;
            this.isZoomed = false;
        }
        Uri uri = this.currentFile.getUri();
        this.gridView.setPictureUri(uri);
        if (bitmap != null) {
            this.gridView.setPicture(bitmap);
        } else if (!Uri.EMPTY.equals(uri)) {
            QuickApp.pictureCache.load(uri, this.currentFile.getType(), 1, this.handler);
        }
        setTitle(this.currentFile.getName());
    }

    /**
     * A share of item's picture from the cache for the pager, or null; with load set, a picture
     * not in the cache is loaded into it (through the handler) for the next request.
     */
    static BallBitmap createHolder(FolderBrowser browser, CommonFile item, boolean load) {
        Uri uri = item.getUri();
        if (Uri.EMPTY.equals(uri)) {
            return null;
        }
        BallBitmap cached = QuickApp.pictureCache.get(uri);
        if (cached == null && load) {
            QuickApp.pictureCache.load(uri, item.getType(), 1, browser.handler);
        }
        return cached;
    }

    static void updateScaleFlag(FolderBrowser browser, boolean unscaled) {
        browser.isZoomed = !unscaled;
    }

    /**
     * After a delete: a file that can no longer be opened leaves the list, and the one that took
     * its place is shown, or the page closes when none is left.
     */
    void refreshList() {
        if (isGone(this.currentFile.getUri())) {
            QuickApp.pictureCache.remove(this.currentFile.getUri(), true);
            this.fileList.removeFile(this.currentFile);
        }
        if (this.fileList.isEmpty()) {
            closePage();
            return;
        }
        this.fileList.currentIndex = Math.max(0, Math.min(this.fileList.currentIndex, this.fileList.size() - 1));
        this.currentFile = this.fileList.getFile(this.fileList.currentIndex);
        BallBitmap bitmap = QuickApp.pictureCache.get(this.currentFile.getUri());
        showBitmap(bitmap, true);
        if (bitmap != null) {
            bitmap.release();
        }
    }

    private boolean isGone(Uri uri) {
        try {
            ParcelFileDescriptor fd = this.activity.getContentResolver().openFileDescriptor(uri, "r");
            if (fd == null) {
                return true;
            }
            fd.close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A loaded picture goes to the cache and, when it is the current file's, on screen. The
     * message without a picture comes after a page turn: the neighbour further on is prepared.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != PictureCache.MSG_LOADED) {
            return super.handleMessage(msg);
        }
        if (msg.obj instanceof BallBitmap) {
            BallBitmap bitmap = (BallBitmap) msg.obj;
            QuickApp.pictureCache.put(bitmap);
            if (bitmap.matchesUri(this.currentFile.getUri())) {
                this.gridView.setPicture(bitmap);
            }
            bitmap.release();
        } else {
            BallBitmap next = this.pager.getItemView(this.forward ? 1 : -1, true);
            if (next != null) {
                next.release();
            }
        }
        return true;
    }

    // PictureView.GestureListener and ZoomableView.ActionCallback, handed to the pager

    @Override
    public void onScale(float scale, boolean byUser) {
        this.pager.setZoom(this.gridView.getTransScale(), byUser);
    }

    @Override
    public void onLongPress(float x, float y) {
        this.pager.scrollTo(x, y);
    }

    @Override
    public void onDoubleTap(float x, float y) {
        this.pager.setScroll(x, y);
    }

    /**
     * The picture slid out: the pager turns to the neighbour, or the picture comes back at an end.
     */
    @Override
    public void onActionEnd(int gesture) {
        if (this.pager.isItemSelected(gesture)) {
            this.pager.setPage(gesture);
        } else {
            this.gridView.cancelZoom();
        }
    }

    // Menu

    @Override
    public boolean onCreateMenu(Menu menu) {
        menu.add(0, R.id.delete, 0, "Delete");
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            askDelete();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    private void askDelete() {
        DialogUtils.showConfirmDialog(this.activity, 0, "Delete " + this.currentFile.getName() + "?", new Runnable() {
            @Override
            public void run() {
                delete();
            }
        }, null);
    }

    /**
     * Deletes the shown file: a file on disk at once, a content uri in the background.
     */
    void delete() {
        Uri uri = this.currentFile.getUri();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (FileUtils.deleteFile(new File(path)) && QuickApp.deleteListener != null) {
                QuickApp.deleteListener.onDeleted(path);
            }
            refreshList();
        } else {
            new DeleteUriTask(this, this.activity, "Deleting", 1, this.activity.getContentResolver(), uri, QuickApp.deleteListener).start();
        }
    }
}
