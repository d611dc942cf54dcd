package com.jalmebex.ui.folder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.dialog.FileCallback;
import com.jalmebex.ui.dialog.FolderPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A page with the hooks of a fragment: BasePage's host calls are passed on under fragment names
 * (onStart to onResume, menu calls to the options menu, onSaveState to onSaveInstanceState,
 * onDestroyView to onDestroy). It adds a selection menu run by the activity's action mode, a
 * handler for its messages, and a bottom bar the activity can hide.
 */
public class BaseFragment extends BasePage implements Handler.Callback {
    protected View rootView;
    protected ViewGroup bottomBar;
    protected final Handler handler = new Handler(Looper.getMainLooper(), this);
    /** Set when the selection's folder is not writable; checkRestriction then tests it again. */
    protected boolean restricted;
    private String selectionPath;

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public void setContentView(int layoutId) {
        setContentLayout(layoutId);
        this.rootView = this.view;
    }

    public View getContentView() {
        return this.view;
    }

    public Context getHostContext() {
        return this.activity;
    }

    /**
     * The action bar's home button goes back from this page.
     */
    protected void initActionBar() {
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Leaves the page once the current call is over, so it also works from onCreate.
     */
    protected void closePage() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    protected void setShowAsAction(Menu menu, int itemId, int showAsAction) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setShowAsAction(showAsAction);
        }
    }

    protected void setItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * The folder the selection is taken from; moving out of a folder that cannot be written is
     * restricted.
     */
    protected void setSelectionPath(String path) {
        this.selectionPath = path;
        this.restricted = path != null && !new File(path).canWrite();
    }

    /**
     * True while the selection's folder still cannot be written.
     */
    protected boolean checkRestriction() {
        return this.selectionPath != null && !new File(this.selectionPath).canWrite();
    }

    /**
     * Width and height of a thumbnail tile in the list layout, where each item also shows its
     * name: the large thumbnail size.
     */
    protected int[] getTileSize() {
        return new int[] { QuickApp.thumbnailCache.largeWidth, QuickApp.thumbnailCache.largeHeight };
    }

    /**
     * Moves (copy false) or copies the entries of selection into a folder the user picks. The
     * callback hears when the transfer starts and, at its end, which entries went.
     */
    protected void transferFiles(HashSet selection, boolean copy, SelectionTransferListener callback) {
        final IntentResultListener listener = new PathResultListener(this, selection, copy, callback);
        FolderPickerDialog.show(this.activity, 2, null, new FileCallback() {
            @Override
            public void onFolderCreated(String path, File file) {
                if (file != null) {
                    listener.onIntentResult(new Intent().setData(Uri.fromFile(file)));
                }
            }
        });
    }

    /**
     * Runs the transfer of the entries of selection into the folder at path, keeping the sources
     * when keepSource (a copy) is set.
     */
    void handleSelection(HashSet selection, boolean keepSource, String path, SelectionTransferListener callback) {
        callback.onStateChanged(true);
        new FileTransferTask(this, this.activity, path, selection.size(), new File(path), selection, keepSource,
                this.activity.getContentResolver(), QuickApp.fileDeleter, QuickApp.deleteListener,
                new HashSet(), new ArrayList(), new HashSet(), new ArrayList(), callback).start();
    }

    /**
     * Reports the source ("local" or "cloud") of an item chosen while the activity was started to
     * pick; in normal browsing nothing is reported.
     */
    static void reportSource(Activity activity, String source) {
        int pickType = ActivityBase.getSourceType(activity.getIntent());
        if (pickType != 0) {
            com.cmcm.quickpic.report.PickSourceReport.report(source, pickType);
        }
    }

    /**
     * Nothing could be written to path, which lies outside the primary storage: the user is asked
     * to grant access to that storage.
     */
    static void showTransferResult(final BaseFragment host, HashSet failed, boolean copy, String path, SelectionTransferListener callback) {
        DialogUtils.showConfirmDialog(host.activity, 0, "Cannot write to " + path + ". Allow access to this storage?", new Runnable() {
            @Override
            public void run() {
                host.activity.onAuthGuideOk();
            }
        }, null);
    }

    /**
     * A name dialog for the file at path (entry position of folder) ended with result: the file
     * takes that name (keeping its extension) and callback follows it to its new place.
     */
    void onPathResult(String result, String path, com.jalmebex.cache.FolderList folder, int position, PictureChangeListener callback) {
        if (result == null || result.trim().length() == 0) {
            return;
        }
        int index = folder.renameAt(position, result.trim());
        if (index < 0) {
            showMessage(getString(info.gallery.app.R.string.can_not_operate_now));
            return;
        }
        if (QuickApp.deleteListener != null) {
            QuickApp.deleteListener.onDeleted(path);
        }
        callback.onPictureChanged(path, folder.nameAt(index), index);
    }

    /**
     * The folder was not marked hidden (it is not writable, or the media store refused): the
     * user is told when reportFailure is set, then done runs so the page shows the folders as
     * they are.
     */
    void onHideFailed(com.jalmebex.cache.FolderList folder, boolean reportFailure, Runnable done) {
        if (reportFailure) {
            DialogUtils.showMessageDialog(this.activity, android.R.string.dialog_alert_title,
                    folder.getName() + ": " + getString(info.gallery.app.R.string.can_not_operate_now));
        }
        if (done != null) {
            done.run();
        }
    }

    /**
     * Marks the app busy while the page's background step runs, and clears it after (as the
     * viewer does).
     */
    public void setBusy(boolean busy) {
        QuickApp.setBusy(busy);
    }

    public void showMessage(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * In pick mode: hands the picked item back to the caller and closes the activity.
     */
    public void returnResult(Uri uri, String type) {
        Intent data = new Intent();
        data.setDataAndType(uri, type);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }

    /**
     * The selection changed from outside (items removed): the page brings its title and action
     * mode up to date.
     */
    public void updateSelectionState() {
        onSelectionChanged();
    }

    /**
     * Returns true when the page has items left to select.
     */
    protected boolean onSelectionChanged() {
        return false;
    }

    /**
     * The share action's main button: the share uris go to the system chooser.
     */
    public void handleShareAction() {
        Uri[] uris = getShareUris();
        if (uris == null || uris.length == 0) {
            return;
        }

        Intent send;
        if (uris.length == 1) {
            send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_STREAM, uris[0]);
        } else {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList(Arrays.asList(uris)));
        }

        send.setType("*/*");
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.activity.startActivity(Intent.createChooser(send, null));
    }

    protected Uri[] getShareUris() {
        return getUris();
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        onResume();
    }

    public void onResume() {
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        return onCreateOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        return onPrepareOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    /**
     * The home button goes back; other items are left to the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Called by the activity's action mode; false keeps the action mode from starting.
     */
    protected boolean onCreateSelectionMenu(Menu menu) {
        return false;
    }

    protected boolean onPrepareSelectionMenu(Menu menu) {
        return false;
    }

    /**
     * The action mode ended.
     */
    protected void onExitSelection() {
    }

    /**
     * The user confirmed deleting the selection.
     */
    public void onDeleteConfirmed() {
    }

    /**
     * Goes back when back is enabled; returns whether it did.
     */
    public boolean onBackPressed() {
        if (isBackEnabled()) {
            goBack();
            return true;
        }

        return false;
    }

    /**
     * The activity's content insets changed (ActivityBase.getContentInsets).
     */
    public void onInsetsChanged(int left, int top, int right, int bottom) {
    }

    @Override
    public long animateTransition(boolean entering, RectF from) {
        return startTransition(entering, from);
    }

    public long startTransition(boolean entering, RectF from) {
        return super.animateTransition(entering, from);
    }

    /**
     * Where the page's current item is, as the target of the page above it leaving.
     */
    @Override
    public RectF getInsetBounds() {
        return getCurrentItemRect();
    }

    public RectF getCurrentItemRect() {
        return super.getInsetBounds();
    }

    /**
     * The page above has left and this page is shown again.
     */
    @Override
    protected void onEnterTransition() {
        onExit();
    }

    public void onExit() {
    }

    @Override
    public void onSaveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        onDestroy();
    }

    /**
     * Messages posted to the page's handler are dropped with it.
     */
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
