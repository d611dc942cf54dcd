/*
 * Runs the full-screen viewer over one folder's pictures: onCreate builds the stacked views and
 * resolves the opened uri, and the first onStart creates a PictureLoader and a SlideshowController
 * that share this page's FolderList and handler. The folder's selectedIndex, together with
 * currentUri and currentType, is the shared notion of the shown picture; swipes, deletes and
 * renames move all three together. Finished loads come back through handleMessage as MSG_LOADED
 * messages, which either feed a running slideshow or go to the cache and onto the screen.
 * setFolder is meant to come after onCreate and before the first onStart, since it matches the
 * folder against the uri onCreate resolved, and onStart only builds its own folder when none was
 * set.
 */
package com.jalmebex.ui.folder;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.PicFolder.CropActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.PictureCache;
import com.jalmebex.cmbackup.task.BackupTaskManager;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.dialog.TextResultCallback;
import com.jalmebex.ui.view.PictureDetailPopup;
import com.jalmebex.ui.view.PictureView;
import com.jalmebex.ui.view.ZoomableView;
import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.media.FileKinds;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen viewer page: shows the pictures of a folder one at a time, opened at the
 * intent's uri. A swipe moves to the neighbour, gestures zoom, pan and turn, the menu rotates,
 * flips, shares, deletes, renames, crops and starts the slideshow (extra QuickPic.slide_show starts
 * it at once). In pick mode (GET_CONTENT or PICK) the menu returns the shown picture.
 */
public class ViewerController extends BaseFragment implements LoaderHost, SlideshowHost, PictureView.GestureListener, ZoomableView.ActionCallback {

    /**
     * Told when the shown picture's uri changes.
     */
    public interface UriListener {
        /**
         * showNeighbour calls this after each step with the new uri; setUri and delete change the
         * current uri without calling it.
         */
        void onUriChanged(Uri uri);
    }

    /**
     * Ids for items that have no R.id; onMenuItemSelected compares them with the R.id items in one
     * chain, so none may equal one of those ids.
     */
    private static final int MENU_PICK = 1;
    private static final int MENU_ROTATE_LEFT = 2;
    private static final int MENU_FLIP_VERTICAL = 3;
    private static final int MENU_DETAILS = 4;
    private static final int MENU_RENAME = 5;
    private static final int MENU_BACKUP = 6;

    /**
     * The same instance is handed to the loader and the slideshow in onStart, so its selectedIndex
     * is read and written by all three.
     */
    FolderList folder;
    Uri currentUri;
    String displayTitle;
    PictureView pictureView;
    View controlsView;
    SlideshowController slideshow;
    UriListener uriListener;
    /**
     * Falls back to 'I' whenever the type of the opened file cannot be told; it is passed to every
     * load and to the mime lookup in pickCurrent.
     */
    private char currentType = 'I';
    /**
     * Direction of the last step, read by the slideshow through getForward.
     */
    private boolean forward = true;
    private boolean controlsVisible = true;
    /**
     * Set only when onStart built the folder from the opened file's parent, so the first display
     * waits for a background read.
     */
    private boolean scanFolder;
    /**
     * Sits under pictureView and holds the outgoing picture while a slideshow brings in the next
     * one.
     */
    private ImageView overlay;
    private TextView positionView;
    /**
     * Stays null until the first onStart, which uses that to tell its first run from a return to
     * the page.
     */
    private PictureLoader pictureLoader;
    /**
     * Posted a minute after each onStart and removed in onPause, so it only runs while the page is
     * in front.
     */
    private final Runnable periodicRefresh = new PeriodicRefreshTask(this);

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        FrameLayout root = new FrameLayout(this.activity);
        root.setBackgroundColor(Color.BLACK);
        this.overlay = new ImageView(this.activity);
        this.overlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.overlay.setVisibility(View.INVISIBLE);
        // Child order sets the stacking: the overlay at the bottom, the picture view over it, the
        // caption on top.
        root.addView(this.overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.pictureView = new PictureView(this.activity);
        this.pictureView.setGestureListener(this);
        this.pictureView.setActionCallback(this);
        root.addView(this.pictureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.positionView = new TextView(this.activity);
        this.positionView.setTextColor(Color.WHITE);
        this.positionView.setBackgroundColor(0x80000000);
        this.positionView.setGravity(Gravity.CENTER);
        // Eight density-independent pixels as real pixels; at density 2.0 that is 16.
        int padding = Math.round(8 * this.activity.getResources().getDisplayMetrics().density);
        this.positionView.setPadding(padding, padding, padding, padding);
        // The caption is the only control view, so fading or locking the controls acts on it.
        this.controlsView = this.positionView;
        root.addView(this.controlsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setView(root);
        this.rootView = root;

        // A missing intent or data gives Uri.EMPTY, so currentUri is not null after onCreate.
        Uri uri = this.intent != null ? this.intent.getData() : null;
        this.currentUri = uri != null ? uri : Uri.EMPTY;
        String path = filePathOf(this.currentUri);
        if (path != null) {
            // A content uri with a resolvable path is swapped for a file uri built from that path,
            // so later calls to filePathOf take the file branch and indexOfUri compares the file
            // form.
            this.currentUri = Uri.fromFile(new File(path));
            char type = FileKinds.typeOf(path);
            // A type of 0 from typeOf counts as unknown and keeps the default 'I'.
            this.currentType = type != 0 ? type : 'I';
            this.displayTitle = FileUtils.getFileName(path);
        } else {
            // Without a local path the title is the uri's last segment, which is null for
            // Uri.EMPTY.
            this.displayTitle = this.currentUri.getLastPathSegment();
        }
        setTitleText(this.displayTitle);
    }

    /**
     * The file behind a file uri or a media store uri, or null.
     */
    private String filePathOf(Uri uri) {
        // A null result marks a uri with no local file; rename, delete and backup are refused or
        // hidden for it.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && QuickApp.pathResolver != null) {
            try {
                // Any throwable from the resolver is swallowed and treated as no path.
                return QuickApp.pathResolver.getPath(uri);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The pictures to page through; the one at the intent's uri is shown first. Without it the
     * folder of the opened file is read.
     */
    public void setFolder(FolderList folderList) {
        this.folder = folderList;
        // The opened uri wins when the folder holds it; otherwise an in-range selection is kept
        // and the current uri and type follow it, so with 5 entries and selectedIndex 2 the page
        // opens at uriAt(2). An out-of-range selection changes nothing.
        int index = indexOfUri(this.currentUri);
        if (index >= 0) {
            this.folder.selectedIndex = index;
        } else if (this.folder.selectedIndex >= 0 && this.folder.selectedIndex < this.folder.entryCount()) {
            this.currentUri = this.folder.uriAt(this.folder.selectedIndex);
            this.currentType = this.folder.typeAt(this.folder.selectedIndex);
        }
    }

    private int indexOfUri(Uri uri) {
        if (this.folder == null) {
            return -1;
        }
        // Linear scan with equals returning the first match, so a uri listed twice resolves to its
        // first place.
        for (int i = 0; i < this.folder.entryCount(); i++) {
            if (this.folder.uriAt(i).equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // First is true on the first start only, because pictureLoader is assigned below and not
        // cleared.
        boolean first = this.pictureLoader == null;
        if (first) {
            if (this.folder == null) {
                String path = filePathOf(this.currentUri);
                File parent = path != null ? new File(path).getParentFile() : null;
                // The folder is the opened file's directory, or "/" when the uri has no local
                // path.
                this.folder = new FolderList(parent != null ? parent.getPath() : "/", -1);
                this.scanFolder = parent != null;
            }
            this.pictureLoader = new PictureLoader(this, this.handler, this.pictureView, this.folder);
            this.slideshow = new SlideshowController(this, this.pictureView, this.overlay, this.folder);
        }
        // Settings are reread on every start, so preference changes take effect on returning to
        // the page.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.pictureLoader.loadSettings(prefs);
        this.slideshow.loadSettings(prefs);
        if (first) {
            boolean slideShow = this.intent != null && this.intent.getBooleanExtra("QuickPic.slide_show", false);
            // A folder built here must be read first; a folder from setFolder is used as it is and
            // FolderScanTask runs at once.
            if (this.scanFolder) {
                refreshFolder(this.folder, new FolderScanTask(this, slideShow));
            } else {
                new FolderScanTask(this, slideShow).run();
            }
        } else {
            resumeViewer();
        }
        // Removing before posting keeps repeated starts from queuing more than one refresh; the
        // delay is 60000 ms.
        this.handler.removeCallbacks(this.periodicRefresh);
        this.handler.postDelayed(this.periodicRefresh, 60000L);
    }

    @Override
    public void onPause() {
        // Stops the slideshow, pending loads and the periodic refresh; onStart sets them going
        // again.
        super.onPause();
        if (this.slideshow != null) {
            this.slideshow.stopIfRunning();
        }
        if (this.pictureLoader != null) {
            this.pictureLoader.cancelAll();
        }
        this.handler.removeCallbacks(this.periodicRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.pictureView.setPicture(null);
    }

    /**
     * Reads the folder again in the background, then runs after on this page (or, without it,
     * shows the current picture again).
     */
    void refreshFolder(final FolderList folderList, final Runnable after) {
        // The name is taken before the background read so the opened file can be found again by
        // name if the reload moved it.
        final String name = this.currentUri != null ? this.currentUri.getLastPathSegment() : null;
        QuickApp.folderLoader.post(new Runnable() {
            @Override
            public void run() {
                // The reload runs on the folderLoader thread; its result is applied, and after is
                // run, on this page's handler.
                folderList.reload(false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The opened file keeps its place when the reload moved it.
                        int index = name != null ? folderList.indexOfName(name) : -1;
                        if (index >= 0) {
                            folderList.selectedIndex = index;
                        }
                        (after != null ? after : new ShowCurrentTask(ViewerController.this)).run();
                    }
                });
            }
        });
    }

    /**
     * Shows the folder's selected picture (or the opened uri when the folder does not hold it).
     */
    void resumeViewer() {
        // An out-of-range selection is repaired to the opened uri's index, or to 0 when the folder
        // does not hold it; an empty folder is left with selectedIndex 0.
        if (this.folder.selectedIndex < 0 || this.folder.selectedIndex >= this.folder.entryCount()) {
            int index = indexOfUri(this.currentUri);
            this.folder.selectedIndex = index >= 0 ? index : 0;
        }
        // When the selection points elsewhere and the uri is a local file, the uri follows the
        // selection, so the uri at index 3 becomes uriAt(5) if selectedIndex is 5. A uri with no
        // local path stays shown even when the folder lacks it.
        if (indexOfUri(this.currentUri) != this.folder.selectedIndex && this.folder.entryCount() > 0
                && filePathOf(this.currentUri) != null) {
            this.currentUri = this.folder.uriAt(this.folder.selectedIndex);
            this.currentType = this.folder.typeAt(this.folder.selectedIndex);
        }
        this.pictureView.setPictureUri(this.currentUri);
        refreshView();
    }

    /**
     * Shows the current picture from the cache, or starts its loads, and updates the title.
     */
    void refreshView() {
        setTitleText(this.displayTitle);
        this.pictureLoader.update();
    }

    void closeViewer() {
        closePage();
    }

    void setTitleText(String text) {
        setTitle(text);
        if (this.positionView != null) {
            int count = this.folder != null ? this.folder.entryCount() : 0;
            // For selectedIndex 2 in 12 entries the caption reads the title, three spaces, then "3
            // / 12"; with no entries or no selection the position part is empty, and a null title
            // leaves only the position.
            String position = count > 0 && this.folder.selectedIndex >= 0 ? (this.folder.selectedIndex + 1) + " / " + count : "";
            this.positionView.setText(text != null ? text + "   " + position : position);
        }
    }

    /**
     * Shows or hides the controls and the action bar.
     */
    void setControlsVisible(boolean visible) {
        // Hiding only records the state and hides the action bar; the caption is hidden by the
        // caller, as lockControls does.
        this.controlsVisible = visible;
        if (this.activity.getActionBar() != null) {
            if (visible) {
                this.activity.getActionBar().show();
            } else {
                this.activity.getActionBar().hide();
            }
        }
        if (visible) {
            // Clearing the animation cancels a fade still in progress, so the caption comes back
            // at once.
            this.controlsView.clearAnimation();
            this.controlsView.setVisibility(View.VISIBLE);
        }
    }

    private void toggleControls() {
        if (this.controlsVisible) {
            // A 200 ms fade from opaque to clear; HideControlsAnimationListener is given the
            // animation's events.
            Animation fade = new AlphaAnimation(1F, 0F);
            fade.setDuration(200);
            fade.setAnimationListener(new HideControlsAnimationListener(this));
            this.controlsView.startAnimation(fade);
        } else {
            setControlsVisible(true);
        }
    }

    /**
     * Moves to the neighbour in direction (1 next, -1 previous).
     */
    void showNeighbour(int direction) {
        // With fewer than two pictures there is no neighbour, so nothing changes.
        if (this.folder == null || this.folder.entryCount() < 2) {
            return;
        }
        this.forward = direction > 0;
        int index = getNextIndex(this.folder.selectedIndex, this.forward);
        this.folder.selectedIndex = index;
        this.currentUri = this.folder.uriAt(index);
        this.currentType = this.folder.typeAt(index);
        // An empty name leaves the title null rather than an empty file name.
        this.displayTitle = this.folder.nameAt(index).length() > 0 ? FileUtils.getFileName(this.folder.nameAt(index)) : null;
        this.pictureView.setPictureUri(this.currentUri);
        if (this.uriListener != null) {
            this.uriListener.onUriChanged(this.currentUri);
        }
        // From the cache getPicture hands out a share, from a running load only a look.
        boolean cached = QuickApp.pictureCache.contains(this.currentUri);
        BallBitmap bitmap = this.pictureLoader.getPicture(this.currentUri, this.currentType, true);
        // A picture already at hand is shown at once; otherwise refreshView below asks the loader
        // to update and the picture arrives through handleMessage.
        if (bitmap != null) {
            showPicture(bitmap, true);
            if (cached) {
                bitmap.release();
            }
        }
        refreshView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_LOADED carrying a BallBitmap is handled here; every other message goes to the
        // base class.
        if (msg.what == PictureCache.MSG_LOADED && msg.obj instanceof BallBitmap) {
            BallBitmap bitmap = (BallBitmap) msg.obj;
            if (this.slideshow != null && this.slideshow.isRunning()) {
                // While a slideshow runs the picture goes only to it and is not put in the cache
                // here.
                this.slideshow.onPictureReady(bitmap);
            } else {
                QuickApp.pictureCache.put(bitmap);
                // A load that finishes after the user moved on only fills the cache; it is shown
                // only when it is for the current uri.
                if (bitmap.matchesUri(this.currentUri)) {
                    showPicture(bitmap, true);
                }
                if (this.state == 2) {
                    this.pictureLoader.update();
                }
            }
            // The message's reference is released in both branches once the bitmap has been passed
            // on.
            bitmap.release();
            return true;
        }
        return super.handleMessage(msg);
    }

    // LoaderHost and SlideshowHost

    @Override
    public int getNextIndex(int index, boolean next) {
        // Java's % keeps the sign of a negative operand, hence the added count: with 5 entries,
        // next from 4 gives 0 and previous from 0 gives (-1 % 5 + 5) % 5 = 4. An empty folder
        // returns the index unchanged.
        int count = this.folder != null ? this.folder.entryCount() : 0;
        if (count == 0) {
            return index;
        }
        // Past either end it wraps around, so the slideshow goes on from the first picture.
        return ((next ? index + 1 : index - 1) % count + count) % count;
    }

    @Override
    public void showPicture(BallBitmap bitmap, boolean fade) {
        if (this.slideshow != null && this.slideshow.isRunning()) {
            // The outgoing picture stays on the overlay while the new one comes in.
            BallBitmap old = this.pictureView.getPicture();
            this.overlay.setImageBitmap(old != null ? old.getBitmap() : null);
        }
        this.pictureView.setPicture(bitmap);
        // A null bitmap clears the view; a failed one is shown and, in state 2, also reported with
        // a message.
        if (bitmap != null && bitmap.isFailed() && this.state == 2) {
            showMessage(getString(R.string.load_failed));
        }
    }

    @Override
    public char getCurrType() {
        return this.currentType;
    }

    @Override
    public Uri getCurrUri() {
        return this.currentUri;
    }

    @Override
    public boolean getForward() {
        return this.forward;
    }

    @Override
    public void setType(char type) {
        this.currentType = type;
    }

    /**
     * A cached picture goes to the handler at once; anything else is loaded.
     */
    @Override
    public void loadPicture(Uri picture, char type) {
        // A cached picture is sent to the handler as a MSG_LOADED message, so handleMessage treats
        // it exactly like a finished load; otherwise the cache loads it with this handler as the
        // target.
        BallBitmap cached = QuickApp.pictureCache.get(picture);
        if (cached != null) {
            this.handler.obtainMessage(PictureCache.MSG_LOADED, 1, 0, cached).sendToTarget();
        } else {
            QuickApp.pictureCache.load(picture, type, 1, this.handler);
        }
    }

    @Override
    public void setBusy(boolean busy) {
        QuickApp.setBusy(busy);
    }

    @Override
    public boolean isLoaded(BallBitmap bitmap) {
        // Any non-null bitmap counts, including one whose load failed.
        return bitmap != null;
    }

    @Override
    public void setUri(Uri picture) {
        // Used while a slideshow steps: the uri and title change but folder.selectedIndex does
        // not, and the type is set separately through setType. An opaque uri has no path and
        // leaves the title null.
        this.currentUri = picture;
        String path = picture.getPath();
        this.displayTitle = path != null ? FileUtils.getFileName(path) : null;
        setTitleText(this.displayTitle);
    }

    @Override
    public void lockControls() {
        // Hides the caption at once, without the fade toggleControls uses.
        setControlsVisible(false);
        this.controlsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void onSlideshowStopped() {
        // The overlay is emptied and the current uri is shown through the normal load path;
        // invalidating the menu brings back the items onPrepareMenu hid during the slideshow.
        this.overlay.setImageBitmap(null);
        this.pictureView.setPictureUri(this.currentUri);
        refreshView();
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onSlideshowStarted() {
        this.activity.invalidateOptionsMenu();
    }

    // PictureView.GestureListener

    @Override
    public void onScale(float scale, boolean byUser) {
        // A zoom past the fitted size wants the full picture.
        if (byUser && scale > 1F && this.pictureView.getPictureType() == 1) {
            this.pictureLoader.prefetchThumbnail(this.currentUri, this.currentType);
        }
    }

    @Override
    public void onLongPress(float x, float y) {
        // During a slideshow a long press toggles the slideshow instead of the controls.
        if (this.slideshow.isRunning()) {
            this.slideshow.toggle();
        } else {
            toggleControls();
        }
    }

    @Override
    public void onDoubleTap(float x, float y) {
        // Above 1.05 the picture counts as zoomed and returns to 1 about the view's centre in 250
        // ms, so a scale of 1.02 still counts as fitted and zooms in to 2.5 about the tap; onScale
        // runs first so the zoom-in has the same effect as a user zoom to 2.5.
        if (this.pictureView.getTransScale() > 1.05F) {
            this.pictureView.animateZoom(1F, this.pictureView.getWidth() / 2F, this.pictureView.getHeight() / 2F, 250);
        } else {
            onScale(2.5F, true);
            this.pictureView.animateZoom(2.5F, x, y, 250);
        }
    }

    /**
     * The picture slid out: the neighbour in that direction comes in, or, with none to show, the
     * picture comes back.
     */
    @Override
    public void onActionEnd(int gesture) {
        // The gesture value is passed on as the direction, so a positive value moves to the next
        // picture and any other value to the previous one; during a slideshow or with fewer than
        // two pictures the gesture is undone.
        if (this.slideshow.isRunning() || this.folder == null || this.folder.entryCount() < 2) {
            this.pictureView.cancelZoom();
        } else {
            showNeighbour(gesture);
        }
    }

    // Menu

    @Override
    public boolean onCreateMenu(Menu menu) {
        // With source type 2 an OK item is added ahead of the rest and always shown in the bar;
        // selecting it runs pickCurrent.
        if (ActivityBase.getSourceType(this.intent) == 2) {
            menu.add(0, MENU_PICK, 0, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, R.id.slideshow, 0, "Slideshow");
        menu.add(0, R.id.share, 0, "Share");
        menu.add(0, R.id.rotate, 0, "Rotate right");
        menu.add(0, MENU_ROTATE_LEFT, 0, "Rotate left");
        menu.add(0, R.id.flip, 0, "Flip horizontally");
        menu.add(0, MENU_FLIP_VERTICAL, 0, "Flip vertically");
        menu.add(0, R.id.crop, 0, "Crop");
        menu.add(0, MENU_DETAILS, 0, "Details");
        menu.add(0, MENU_RENAME, 0, "Rename");
        menu.add(0, MENU_BACKUP, 0, "Back up");
        menu.add(0, R.id.delete, 0, "Delete");
        return true;
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        boolean running = this.slideshow != null && this.slideshow.isRunning();
        // During a slideshow every item except the slideshow toggle is hidden; the three calls
        // below then also hide rename, delete and backup whenever the uri has no local file.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(!running || item.getItemId() == R.id.slideshow);
        }
        boolean file = filePathOf(this.currentUri) != null;
        setItemVisible(menu, MENU_RENAME, !running && file);
        setItemVisible(menu, R.id.delete, !running && file);
        setItemVisible(menu, MENU_BACKUP, !running && file);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_PICK) {
            pickCurrent();
        } else if (id == R.id.slideshow) {
            this.slideshow.toggle();
        } else if (id == R.id.share) {
            handleShareAction();
        } else if (id == R.id.rotate) {
            this.pictureView.rotate(90);
        } else if (id == MENU_ROTATE_LEFT) {
            this.pictureView.rotate(-90);
        } else if (id == R.id.flip) {
            this.pictureView.flip(true);
        } else if (id == MENU_FLIP_VERTICAL) {
            this.pictureView.flip(false);
        } else if (id == R.id.crop) {
            // Uses request code 2 like pickCurrent; onActivityResult tells the two apart by source
            // type.
            Intent crop = new Intent(Intent.ACTION_EDIT, this.currentUri);
            crop.setClass(this.activity, CropActivity.class);
            ActivityLauncher.launch(this.activity, crop, 2);
        } else if (id == MENU_DETAILS) {
            showDetails();
        } else if (id == MENU_RENAME) {
            askRename();
        } else if (id == R.id.delete) {
            askDelete();
        } else if (id == MENU_BACKUP) {
            new LoginCheckTask(this).run();
        } else {
            // Unhandled ids return the base class's answer instead of true.
            return super.onMenuItemSelected(item);
        }
        return true;
    }

    /**
     * In pick mode: the shown picture goes back to the caller; with the crop extra it is cropped
     * first, and CropActivity's result is passed on.
     */
    private void pickCurrent() {
        // The crop extra sends every extra of the caller's intent, with the same action, to
        // CropActivity; its answer returns through onActivityResult.
        if (this.intent.hasExtra("crop")) {
            Intent crop = new Intent(this.intent.getAction(), this.currentUri);
            crop.setClass(this.activity, CropActivity.class);
            crop.putExtras(this.intent);
            ActivityLauncher.launch(this.activity, crop, 2);
        } else {
            // The mime type comes from the title and type, with an empty name when the title is
            // null.
            returnResult(this.currentUri, FileKinds.mimeTypeOf(this.displayTitle != null ? this.displayTitle : "", this.currentType));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In source type 2 an OK crop result is handed to the caller and the activity finishes;
        // results that are not OK are ignored.
        if (requestCode == 2 && resultCode == android.app.Activity.RESULT_OK && ActivityBase.getSourceType(this.intent) == 2) {
            this.activity.setResult(resultCode, data);
            this.activity.finish();
        } else if (requestCode == 2 && resultCode == android.app.Activity.RESULT_OK) {
            // A saved crop is a new file in the folder.
            refreshFolder(this.folder, null);
        }
    }

    @Override
    protected Uri[] getUris() {
        // The base class gets only the shown picture.
        return new Uri[] { this.currentUri };
    }

    /**
     * Name, size, date, resolution and place of the shown picture, over the page.
     */
    private void showDetails() {
        new PictureDetailPopup(this.currentUri, this.activity).show(this.view);
    }

    private void askRename() {
        // The index is taken when the dialog opens and the result is applied to that index.
        final int index = this.folder.selectedIndex;
        String path = filePathOf(this.currentUri);
        if (path == null || index < 0 || index >= this.folder.entryCount()) {
            return;
        }
        // The field is prefilled with the base name of the current file.
        DialogUtils.showInputDialog(this.activity, 0, FileUtils.getBaseName(FileUtils.getFileName(path)), null, new TextResultCallback() {
            @Override
            public void onTextResult(String text) {
                rename(index, text);
            }
        });
    }

    /**
     * Renames the picture at index (keeping its extension) and follows it to its new place.
     */
    void rename(int index, String newName) {
        // Null or blank input is ignored, and the name is used trimmed.
        if (newName == null || newName.trim().length() == 0) {
            return;
        }
        // The old name is read before renameAt, which may move the entry to a new index.
        String oldPath = this.folder.nameAt(index);
        int newIndex = this.folder.renameAt(index, newName.trim());
        // A negative index means the rename failed; the folder and view are then left as they
        // were.
        if (newIndex < 0) {
            showMessage(getString(R.string.load_failed));
            return;
        }
        if (QuickApp.deleteListener != null) {
            QuickApp.deleteListener.onDeleted(oldPath);
        }
        String newPath = this.folder.nameAt(newIndex);
        // The new path is passed as both paths along with the entry's new index.
        new PictureSwitchListener(this).onPictureChanged(newPath, newPath, newIndex);
        // Clearing the view makes refreshView load the renamed file afresh.
        this.pictureView.setPicture(null);
        refreshView();
    }

    /**
     * Cloud is on (LoginCheckTask saw to it): the shown picture's folder and the picture go to the
     * backup engine, and a backup starts.
     */
    void onCloudEnabled() {
        // Does nothing for a uri without a local file.
        String path = filePathOf(this.currentUri);
        if (path == null) {
            return;
        }
        // The picture's parent folder is added to the engine, the picture's path is passed in a
        // batch, then the backup is started, in that order.
        List folders = new ArrayList();
        folders.add(new File(path).getParent());
        EngineEntry.addItems(folders);
        List paths = new ArrayList();
        paths.add(path);
        EngineEntry.getQueryService().applyInBatches(paths);
        BackupTaskManager.getInstance(this.activity).startBackup();
    }

    private void askDelete() {
        // The index is taken when the dialog opens; delete checks it still points at the current
        // uri before removing the entry.
        final int index = this.folder.selectedIndex;
        String path = filePathOf(this.currentUri);
        if (path == null) {
            return;
        }
        DialogUtils.showConfirmDialog(this.activity, 0, "Delete " + FileUtils.getFileName(path) + "?", new Runnable() {
            @Override
            public void run() {
                delete(index);
            }
        }, null);
    }

    /**
     * Deletes the shown picture's file and its media store row, then shows the picture that took
     * its place, or closes when none is left.
     */
    void delete(int index) {
        String path = filePathOf(this.currentUri);
        // When the file cannot be deleted only a message is shown, and the folder, cache and view
        // stay untouched.
        if (path == null || !FileUtils.deleteFile(new File(path))) {
            showMessage(getString(R.string.load_failed));
            return;
        }
        if (QuickApp.fileDeleter != null) {
            QuickApp.fileDeleter.deleteEntry(path, this.currentType, false);
        }
        if (QuickApp.deleteListener != null) {
            QuickApp.deleteListener.onDeleted(path);
        }
        // The cache entry for the deleted uri is dropped.
        QuickApp.pictureCache.remove(this.currentUri, true);
        // The entry is removed only when the captured index still names the current uri, so a
        // stale index does not remove another picture.
        if (index >= 0 && index < this.folder.entryCount() && this.folder.uriAt(index).equals(this.currentUri)) {
            this.folder.removeAt(index);
        }
        if (this.folder.entryCount() == 0) {
            closeViewer();
            return;
        }
        // The picture that slid into the deleted place is shown next, or the new last one:
        // deleting index 1 of 5 shows the former index 2, now at 1; deleting index 4 of 5 gives
        // min(4, 3) = 3; an index of -1 gives 0.
        int next = Math.max(0, Math.min(index, this.folder.entryCount() - 1));
        this.folder.selectedIndex = next;
        this.currentUri = this.folder.uriAt(next);
        this.currentType = this.folder.typeAt(next);
        this.displayTitle = FileUtils.getFileName(this.folder.nameAt(next));
        this.pictureView.setPictureUri(this.currentUri);
        refreshView();
    }
}
