package com.jalmebex.ui.folder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cloud.config.QuickPicPreferences;
import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.push.util.BackgroundThread;
import com.cmcm.quickpic.report.MBackupReport;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.cache.GalleryList;
import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.models.camera.CameraFolder;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.appicon.AppInfo;
import com.jalmebex.ui.backup.appicon.FolderMapDb;
import com.jalmebex.ui.backup.login.UserRegisterActivity;
import com.jalmebex.ui.backup.share.ui.activity.UserUnregisterActivity;
import com.jalmebex.ui.backup.widget.TrimDialog;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.dialog.DialogUtils;
import com.jalmebex.ui.view.ImageGridView;
import com.jalmebex.ui.view.ItemHolder;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.menu.MenuHelper;

import info.gallery.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The home page: the photo and video folders of the media index (QuickApp.gallery) as a grid of
 * tiles, each with a cover thumbnail, a count and a name, in the order the user chose. A tile
 * opens its folder in the folder grid (FolderFragment). The grid's data source is
 * CloudGalleryAdapter, which reads dataList and calls the draw methods here to paint the tiles.
 */
public class FolderPage extends BaseFragment {
    /**
     * Picture counts from which the cloud backup is offered (backup guide, cloud tips).
     */
    public static int minPictureCount = 6;
    public static int minSpaceLimit = 6;
    public static final int TIP_THRESHOLD = 6;
    /**
     * Set while the home page is not in front; panels over it skip their refreshes.
     */
    public static boolean refreshSuspended;
    /**
     * Set while the app is locked; the recent photo panels stay hidden.
     */
    public static boolean locked;

    /** Default preferences key of the folder order (GalleryList sort flags). */
    private static final String KEY_SORT_MODE = "folder_sort_mode";
    /**
     * The orders offered, as GalleryList sort fields 1 to 6: by date (old first, new first), by
     * name (A-Z, Z-A), by path (A-Z, Z-A). Titles to move to string resources.
     */
    private static final String[] SORT_TITLES = new String[] {
            "Date (oldest first)", "Date (newest first)", "Name (A-Z)", "Name (Z-A)", "Path (A-Z)", "Path (Z-A)" };

    private static final int MSG_PROGRESS = 10;
    private static final int MSG_COUNT_CHANGED = 11;
    private static final int MSG_ITEM_UPDATED = 12;
    private static final int MSG_ITEM_REMOVED = 13;
    private static final int MSG_LOAD_FINISHED = 14;

    /** The tiles, in grid order; the cloud tile (kindCode 3) is the first when shown. */
    final ArrayList<FolderList> dataList = new ArrayList<FolderList>();
    final HashSet selected = new HashSet();
    final FolderAdapter folderAdapter = new FolderAdapter();
    ImageGridView gridView;
    /** The page's root view; runs posted from other threads go through it. */
    View viewPager;
    private CloudGalleryAdapter adapter;
    final PageReport pageReport = new PageReport();
    final PageReport browseReport = new PageReport();

    /** True while a media scan or refresh runs. */
    public boolean busy;
    boolean loggedIn;
    boolean cloudEnabled;
    boolean pendingReport = true;
    boolean pushPending;
    boolean adLoading;
    boolean pictureReady;
    boolean quickAppChecked;
    /** Every folder in one list (true), or the folder tree from currentDir (false). */
    boolean flatView = true;
    boolean selectable = true;
    /** 2 once the list is shown: clicks and preloading act only then. */
    int pageMode;
    /** 2: thumbnails; 3 and 4: tiles titled by date. */
    int viewMode = 2;
    /** 2: tiles with count, path and date labels; 0: tiles with name and count. */
    int gridMode;
    /** Pick source of the intent (ActivityBase.getSourceType); 0 when browsing. */
    int selectState;
    /** 7 while the backup banner tip shows on the cloud tile. */
    int bannerType;
    int gridWidth;
    int gridHeight;
    int lastIndex = -1;
    int selectedPosition = -1;
    /** First visible tile, kept while another page covers this one. */
    int scrollPosition;
    String lastPictureKey;
    Bitmap coverBitmap;
    /** Icon of the cloud tile, and of folders whose app has no icon. */
    Bitmap defaultBitmap;
    Bitmap fallbackBitmap;
    final File rootFolder = new File(FolderList.externalRoot);
    /** The folder the tree view shows (a FolderList), or rootFolder for the whole list. */
    File currentDir = this.rootFolder;

    private final Paint basePaint = new Paint();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    /**
     * A date from seconds, as FolderList.lastModified holds it.
     */
    static String formatDate(int seconds) {
        return QuickApp.formatDate(seconds * 1000L);
    }

    /**
     * Tiles titled by app: the title is the folder's app name, and the app icon is loaded as the
     * preview (ItemInfoCallback).
     */
    static void fillLabelForCloud(FolderPage page, FolderList folder, ItemHolder holder) {
        String title = folder.getTitle();
        holder.title = TextUtils.isEmpty(title) ? folder.getName() : title;
        AppIconLoader.getInstance().loadIconAsync(folder.getPath(), folder.getSourceType(),
                new ItemInfoCallback(page, folder, holder));
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.selectState = ActivityBase.getSourceType(this.intent);
        int[] screen = getScreenSize();
        int columns = screen[0] < screen[1] ? 3 : 5;
        this.gridWidth = screen[0] / columns;
        this.gridHeight = this.gridWidth;
        this.density = getResources().getDisplayMetrics().density;
        this.basePaint.setColor(Color.DKGRAY);
        this.badgePaint.setColor(0xFFFF5A3C);
        this.defaultBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.icon_cloud));
        this.fallbackBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.icon));

        FrameLayout root = new FrameLayout(this.activity);
        this.gridView = new ImageGridView(this.activity);
        this.adapter = new CloudGalleryAdapter(this);
        this.gridView.setAdapter(this.adapter, this.gridWidth, this.gridHeight);
        // Grid mode 0 is ImageGridView's tile with its label band (layout mode 1): name and count.
        this.gridView.layoutMode = this.gridMode == 2 ? 2 : 1;
        root.addView(this.gridView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The recent-photo button that RecentPanelController's RecentPhotoButton looks up in this view.
        android.widget.RelativeLayout recentLayout = new android.widget.RelativeLayout(this.activity);
        recentLayout.setId(R.id.recent_photo_btn_layout);
        android.widget.ImageView recentButton = new android.widget.ImageView(this.activity);
        recentButton.setId(R.id.recent_btn_img);
        recentLayout.addView(recentButton, new android.widget.RelativeLayout.LayoutParams((int) (48.0F * density), (int) (48.0F * density)));
        com.jalmebex.ui.backup.widget.RedTipView recentTip = new com.jalmebex.ui.backup.widget.RedTipView(this.activity);
        recentTip.setId(R.id.recent_tip_view);
        recentTip.setVisibility(View.GONE);
        // A small dot, as the tiles' badges are.
        recentLayout.addView(recentTip, new android.widget.RelativeLayout.LayoutParams((int) (10.0F * density), (int) (10.0F * density)));
        recentLayout.setVisibility(View.GONE);
        root.addView(recentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        setView(root);
        this.rootView = root;
        this.viewPager = root;
        setTitle(getString(R.string.app_name));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        int sortMode = prefs.getInt(KEY_SORT_MODE, 0);
        if (sortMode != 0) {
            QuickApp.gallery.setSortMode(sortMode);
        }

        refreshList(false);
        // The folder shown last is opened again when the user asked for it.
        String last = prefs.getString("last_folder", null);
        if (savedState == null && this.selectState == 0 && prefs.getBoolean("open_last_folder", false) && last != null
                && new File(last).isDirectory()) {
            this.handler.post(new OpenItemRunnable(this, new FolderList(last, -1)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSuspended = false;
        this.loggedIn = LoginManager.getInstance().isLoggedIn();
        this.cloudEnabled = CloudInfoCache.getInstance().isCloudEnabled();
        refreshList(false);
        // The video setting and the folders marked changed (QuickApp.updateFolders) are read through CameraFolder.
        boolean changed = new CameraFolder(this.activity, this.rootFolder.getPath()).applyFilterMode(0);
        // Without a finished scan every folder is looked for, else the listed ones are checked.
        if (!QuickApp.scanCompleted || QuickApp.gallery.size() == 0) {
            refresh();
        } else if (changed) {
            this.handler.post(new FolderRefreshRunnable(this));
        } else {
            reload();
        }
        this.handler.post(new ReportRunnable(this));
        // The folder-to-app map is checked for a newer cloud copy (at most every 6 hours).
        FolderMapDb.getInstance().scheduleCloudCheck();
        // The folder order is reported once a day.
        if (System.currentTimeMillis() - QuickPicPreferences.getInstance().getBrowserModeExSortOrderTime() > 24 * 60 * 60 * 1000L) {
            BackgroundThread.post(new CloudStatsRunnable(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshSuspended = true;
        this.scrollPosition = this.gridView.getFirstVisible();
    }

    /**
     * Back on top after the folder grid closed: the folder may have changed, and the grid goes
     * back to where it was.
     */
    @Override
    public void onExit() {
        super.onExit();
        refreshList(false);
        this.handler.post(new RefreshUiRunnable(this));
    }

    @Override
    public RectF getCurrentItemRect() {
        RectF rect = new RectF();
        if (this.lastIndex >= 0 && this.gridView.getCellRect(this.lastIndex, rect)) {
            return rect;
        }

        return super.getCurrentItemRect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.sort, 0, "Sort");
        menu.add(0, R.id.add, 0, R.string.add);
        menu.add(0, R.id.show_hidden, 0, R.string.show_hidden).setCheckable(true).setChecked(QuickApp.showHidden);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            showSortDialog();
            return true;
        }
        // A new folder under the folder shown (NewFolderCallback).
        if (item.getItemId() == R.id.add) {
            DialogUtils.showInputDialog(this.activity, R.string.add, "", null, new NewFolderCallback(this));
            return true;
        }
        // Folders hidden with a ".nomedia" marker are listed too, or no longer.
        if (item.getItemId() == R.id.show_hidden) {
            item.setChecked(!QuickApp.showHidden);
            this.handler.post(new FlagUpdateRunnable(this, !QuickApp.showHidden));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The selected folders: hidden (FolderHideTask) or, when hidden, shown again, excluded
     * (QuickAppPathTask, ExcludeStore) or, one at a time, renamed (ItemNameCallback).
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (!this.activity.isActionMode() || this.selected.isEmpty()) {
            return super.onMenuItemSelected(item);
        }
        ArrayList folders = new ArrayList(this.selected);
        switch (item.getItemId()) {
        case R.id.hide:
            for (Object folder : folders) {
                if (((FolderList) folder).isDirectoryCached(true)) {
                    // Its marker goes, and the media store takes its files back.
                    ((FolderList) folder).folderState = FileUtils.setHidden((FolderList) folder, false) ? 0 : 1;
                    QuickApp.mediaScanner.scanPath(((FolderList) folder).getPath());
                    continue;
                }
                new FolderHideTask(this, this.activity, getString(R.string.hide), 1, (FolderList) folder, QuickApp.fileDeleter,
                        ((FolderList) folder).getPath(), new HiddenRemovedRunnable(), true).start();
            }
            this.activity.setActionMode(false);
            refreshList(false);
            return true;
        case R.id.exclude:
            for (Object folder : folders) {
                new QuickAppPathTask(this, this.activity, item.getTitle().toString(), 1, (FolderList) folder).start();
                QuickApp.gallery.removeFolderContents((FolderList) folder);
            }
            refreshList(false);
            this.handler.post(new ExcludedTipRunnable(this));
            return true;
        case R.id.rename:
            FolderList folder = (FolderList) folders.get(0);
            this.activity.setActionMode(false);
            DialogUtils.showInputDialog(this.activity, 0, folder.getName(), null, new ItemNameCallback(this, folder));
            return true;
        default:
            return super.onMenuItemSelected(item);
        }
    }

    /**
     * Folders marked hidden (a ".nomedia" marker) stay in the index; their tiles go unless hidden
     * folders are shown (buildItems).
     */
    class HiddenRemovedRunnable implements Runnable {
        @Override
        public void run() {
            refreshList(false);
        }
    }

    @Override
    protected boolean onCreateSelectionMenu(Menu menu) {
        MenuHelper.inflate(this.activity, R.menu.folder, menu);
        // Only the folder actions of this page are kept.
        menu.removeItem(R.id.select);
        menu.removeItem(R.id.slideshow);
        menu.removeItem(R.id.cm_upload);
        menu.removeItem(R.id.browse_mode);
        menu.removeItem(R.id.sort);
        menu.removeItem(R.id.top);
        menu.removeItem(R.id.delete);
        menu.removeItem(R.id.cover);
        menu.removeItem(R.id.fix_date);
        menu.removeItem(R.id.desktop_link);
        this.selected.clear();
        this.gridView.multiSelect = true;
        return true;
    }

    @Override
    protected boolean onPrepareSelectionMenu(Menu menu) {
        // Hidden folders selected, the hide item unhides them (onMenuItemSelected).
        boolean hidden = !this.selected.isEmpty();
        for (Object folder : this.selected) {
            hidden &= ((FolderList) folder).isDirectoryCached(true);
        }
        menu.findItem(R.id.hide).setTitle(hidden ? R.string.unhide : R.string.hide);
        return true;
    }

    @Override
    protected void onExitSelection() {
        this.selected.clear();
        this.gridView.multiSelect = false;
        this.gridView.refreshItems();
    }

    /**
     * The replies of the media index (GalleryList.loadThumbnail): found and removed folders are
     * taken into the index, and the list is rebuilt when a request ends.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                this.busy = msg.arg1 == 1;
                break;
            case MSG_ITEM_UPDATED:
                QuickApp.gallery.addAndLocate((FolderList) msg.obj);
                break;
            case MSG_ITEM_REMOVED:
                // Without entries addItem drops the folder from the index.
                QuickApp.gallery.addItem((FolderList) msg.obj, true);
                break;
            case MSG_COUNT_CHANGED:
                if (msg.arg1 == 0) {
                    QuickApp.scanCompleted = msg.arg2 == 1;
                }
                break;
            case MSG_LOAD_FINISHED:
                this.busy = false;
                refreshList(false);
                if (this.activity instanceof com.jalmebex.PicFolder.GalleryActivity) {
                    ((com.jalmebex.PicFolder.GalleryActivity) this.activity).onFoldersLoaded();
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The sort choice is kept in the preferences and applied to the media index.
     */
    private void showSortDialog() {
        int checked = QuickApp.gallery.getSortField() - 1;
        new AlertDialog.Builder(this.activity).setSingleChoiceItems(SORT_TITLES, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int mode = GalleryList.buildSortFlags(false, 0, which + 1);
                QuickApp.gallery.setSortMode(mode);
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(KEY_SORT_MODE, mode).commit();
                dialog.dismiss();
                refreshList(false);
                BackgroundThread.post(new CloudStatsRunnable(FolderPage.this));
            }
        }).show();
    }

    /**
     * The tiles to show: the folders of the index (or of currentDir in the tree view), after the
     * cloud tile when the cloud gallery entry is on.
     */
    private ArrayList buildItems() {
        ArrayList items = new ArrayList();
        if (this.selectState == 0 && QuickPicPreferences.getInstance().isCloudGalleryMainEnterSettingShow()) {
            FolderList cloud = new FolderList(FolderList.externalRoot, 0);
            cloud.kindCode = 3;
            items.add(cloud);
        }

        if (this.flatView) {
            for (Object folder : QuickApp.gallery.getVisibleItems()) {
                if (QuickApp.showHidden || !((FolderList) folder).isDirectoryCached(false)) {
                    items.add(folder);
                }
            }
        } else {
            FolderList dir = (FolderList) this.currentDir;
            if (dir.subFolders != null) {
                items.addAll(dir.subFolders);
            }
        }

        return items;
    }

    void applyItems(List items) {
        this.dataList.clear();
        this.dataList.addAll(items);
        this.pageMode = 2;
        this.gridView.refreshItems();
        this.gridView.requestLayout();
    }

    /**
     * The folders of the index: a selection keeps only folders that are still there.
     */
    void applyFolders(List folders) {
        this.selected.retainAll(folders);
    }

    /**
     * Looks for every photo and video folder again (request 3 of the media index).
     */
    void refresh() {
        if (QuickApp.scanner.isLoading()) {
            QuickApp.scanner.stopLoading();
        }
        // Every folder is read again: refreshes held back by a suspend (request 4) may run again.
        QuickApp.scanner.resume();

        this.busy = true;
        QuickApp.gallery.loadThumbnail(3, null, this.handler);
    }

    /**
     * Checks the listed folders for changes on disk (request 1 of the media index).
     */
    void reload() {
        this.busy = true;
        QuickApp.gallery.loadThumbnail(1, QuickApp.gallery.getVisibleItems(), this.handler);
    }

    /**
     * Rebuilds the tiles from the index; rescan also looks for folders again.
     */
    void refreshList(boolean rescan) {
        ArrayList items = buildItems();
        applyItems(items);
        applyFolders(QuickApp.gallery.getVisibleItems());
        if (rescan) {
            refresh();
        }
    }

    /**
     * Builds the tiles off the UI thread and applies them there (ListRefreshTask).
     */
    void reloadList() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                ArrayList items = buildItems();
                handler.post(new ListRefreshTask(FolderPage.this, items, QuickApp.gallery.getVisibleItems()));
            }
        });
    }

    /**
     * The cloud tile's setting may have changed: the tiles are rebuilt and redrawn.
     */
    void refreshGrid() {
        refreshList(false);
    }

    /**
     * Binds the first count tiles again and redraws them; the cloud tile, whose cover changes, is
     * the first.
     */
    void refreshFrom(int count) {
        for (int i = 0; i < count && i < this.dataList.size(); i++) {
            this.gridView.invalidateCell(i);
        }
    }

    /**
     * The first entry's thumbnail of the folder is loaded ahead of its tile being drawn.
     */
    void preloadEntry(FolderList folder) {
        if (folder.kindCode != 3 && folder.entryCount() > 0 && !QuickApp.thumbnailCache.contains(folder)) {
            QuickApp.thumbnailLoader.submitLoad(folder.entryAt(0), false, new ResultCallback(this, folder));
        }
    }

    /**
     * Tiles titled by app name rather than folder name.
     */
    boolean isCloudMode() {
        return GalleryList.isAlternateNameSort();
    }

    /**
     * 1 when the app was opened from the launcher, as the intent's "from" extra says.
     */
    byte getPageSource() {
        return (byte) (this.intent == null ? 0 : this.intent.getIntExtra("from", 0));
    }

    String getText(int resId) {
        return getString(resId);
    }

    String formatName(String name) {
        return name == null ? "" : name;
    }

    /**
     * The number of folders on the page, the cloud tile left out.
     */
    String totalCountText() {
        int count = this.dataList.size();
        if (count > 0 && this.dataList.get(0).kindCode == 3) {
            count--;
        }

        return Integer.toString(count);
    }

    BitmapRef placeholderBitmap() {
        return new BitmapRef(this.fallbackBitmap);
    }

    Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A folder with subfolders is opened in the tree view; the top folder goes back to the whole
     * list.
     */
    public void openFolder(FolderList folder) {
        if (folder.getPath().equals(this.rootFolder.getPath())) {
            this.currentDir = this.rootFolder;
            this.flatView = true;
        } else if (folder.subFolderCount() > 0) {
            this.currentDir = folder;
            this.flatView = false;
        } else {
            selectEntry(folder, this.folderAdapter.positionOf(folder));
            return;
        }

        refreshList(false);
    }

    /**
     * Opens the folder in the folder grid, animated from its tile when animate is set; then runs
     * after.
     */
    void openFolder(FolderList folder, boolean animate, Runnable after) {
        int position = this.folderAdapter.positionOf(folder);
        RectF from = new RectF();
        if (!animate || position < 0 || !this.gridView.getCellRect(position, from)) {
            from = null;
        }

        showFolder(folder, from);
        if (after != null) {
            this.handler.post(after);
        }
    }

    /**
     * A tile of a folder without subfolders was clicked: its folder grid opens from the tile.
     */
    void selectEntry(FolderList folder, int index) {
        this.lastIndex = index;
        RectF from = new RectF();
        if (index < 0 || !this.gridView.getCellRect(index, from)) {
            from = null;
        }

        showFolder(folder, from);
    }

    private void showFolder(FolderList folder, RectF from) {
        Intent intent = new Intent(this.intent);
        intent.setData(Uri.fromFile(new File(folder.getPath())));
        this.activity.showPage(this.activity.newPage(FolderPresenter.class, intent), from);
    }

    /**
     * A picker asked for a folder: the folder itself is the result.
     */
    void openFile(File file) {
        returnResult(Uri.fromFile(file), null);
    }

    /**
     * Creates the folder; it is added to the index and opened, as it has nothing to show yet.
     */
    void createFile(String path, File dir) {
        if (dir.isDirectory() || dir.mkdirs()) {
            FolderList folder = new FolderList(path, -1);
            this.folderAdapter.insertFolder(folder);
            selectEntry(folder, this.folderAdapter.positionOf(folder));
        } else {
            showMessage(getString(R.string.can_not_operate_now));
        }
    }

    void renameFolder(String name, FolderList folder) {
        int index = QuickApp.gallery.findIndex(folder);
        if (index < 0 || QuickApp.gallery.renameItem(index, name) < 0) {
            showMessage(getString(R.string.can_not_operate_now));
        }

        refreshList(false);
    }

    /**
     * Reads the folder's files off the UI thread, takes it into the index, then runs done on the
     * UI thread.
     */
    void loadFolder(final FolderList folder, final Runnable done) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                folder.reload(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        folderAdapter.insertFolder(folder);
                        done.run();
                    }
                });
            }
        });
    }

    /**
     * A folder left over by a delete is deleted once more; false when it still cannot be, and
     * the folders that failed are named.
     */
    boolean retryDelete(String path, ArrayList failed) {
        if (FileUtils.deleteFile(new File(path))) {
            return true;
        }

        StringBuilder paths = new StringBuilder();
        for (Object folder : failed) {
            if (paths.length() > 0) {
                paths.append('\n');
            }
            paths.append(((File) folder).getPath());
        }
        showMessage(paths.toString());
        return false;
    }

    void prepareReport() {
        this.pageReport.reset();
    }

    /**
     * The cloud is to be used: its state is read again and the cloud tile redrawn.
     */
    void prepareCloud() {
        this.cloudEnabled = CloudInfoCache.getInstance().isCloudEnabled();
        this.loggedIn = LoginManager.getInstance().isLoggedIn();
        refreshFrom(1);
    }

    /**
     * Signed out, the cloud tile opens the landing page of the share flow (UserUnregisterActivity,
     * which offers free space and an invite code); a running selection ends first.
     */
    void prepareShareFlow() {
        if (this.activity.isActionMode()) {
            this.activity.setActionMode(false);
        }
        this.activity.startActivity(new Intent(this.activity, UserUnregisterActivity.class).putExtra("extra_key_from", "extra_from_cm_cloud"));
    }

    /**
     * Signed in the cloud space opens, else the sign in does.
     */
    void startCloudLogin() {
        this.loggedIn = LoginManager.getInstance().isLoggedIn();
        if (this.loggedIn) {
            PhotoCloudTimeLineActivity.openProtectSpace(this.activity, 23);
        } else {
            UserRegisterActivity.start(this.activity, 5, 5);
        }
    }

    /**
     * A long press on the cloud tile offers to take it off the home page (BannerClickListener).
     */
    void onCloudTileClick() {
        TrimDialog dialog = new TrimDialog(this.activity);
        dialog.setTitle(getString(R.string.cm_cloud_title));
        dialog.setButtonListener(new BannerClickListener(this, dialog));
        dialog.show();
    }

    /**
     * While a backup runs the cloud tile shows the banner badge instead of the space animation.
     */
    void showBannerTip() {
        if (this.bannerType != 7) {
            this.bannerType = 7;
            this.gridView.postInvalidate();
        }
    }

    /**
     * Under the tile's thumbnail: a plain tile while there is none.
     */
    void drawBase(Canvas canvas, ItemHolder holder, RectF bounds, float density) {
        if (holder.thumbnail == null || !holder.thumbnail.hasBitmap()) {
            canvas.drawRect(bounds, this.basePaint);
        }
    }

    /**
     * The base, with a dot in the top left corner of folders the cloud backs up. blockHeight is the
     * height of the grid's label band (ImageGridView passes it, as CloudSpaceAnimator reads it).
     */
    void drawCloudStatus(Canvas canvas, ItemHolder holder, RectF bounds, float blockHeight) {
        drawBase(canvas, holder, bounds, blockHeight);
        if (this.cloudEnabled && (holder.state & 1) != 0) {
            float radius = 4.0F * density;
            canvas.drawCircle(bounds.left + 3.0F * radius, bounds.top + 3.0F * radius, radius, this.badgePaint);
        }
    }

    /**
     * The band, the count (label 0) and the title are the grid's: ImageGridView draws them in
     * every tile's label band, the cloud tile's too, so nothing is drawn over them here.
     */
    void drawBackgroundOverlay(Canvas canvas, ItemHolder holder, RectF bounds, float blockHeight) {
    }

    void drawCount(Canvas canvas, ItemHolder holder, RectF bounds, float blockHeight) {
    }

    void drawTitle(Canvas canvas, ItemHolder holder, RectF bounds, float blockHeight) {
    }

    /**
     * The banner badge in the top right corner while the banner tip shows.
     */
    void drawHeaderBadge(Canvas canvas, RectF bounds, float blockHeight) {
        if (this.bannerType == 7) {
            float radius = 5.0F * density;
            canvas.drawCircle(bounds.right - 2.0F * radius, bounds.top + 2.0F * radius, radius, this.badgePaint);
        }
    }

    /**
     * The page's report (MBackupReport's table), with setters that can be chained.
     */
    static class PageReport {
        private final MBackupReport report = new MBackupReport();

        PageReport setPage(int page) {
            this.report.setPage((byte) page);
            return this;
        }

        PageReport setAction(int action) {
            this.report.setAction((byte) action);
            return this;
        }

        PageReport setPageSource(int pageSource) {
            this.report.setPageSource((byte) pageSource);
            return this;
        }

        void reset() {
            this.report.reset();
        }

        void send() {
            this.report.report();
        }
    }

    /**
     * The tiles as a list of folders for the page's helpers; folders change in the media index
     * (QuickApp.gallery) and the tiles follow it.
     */
    class FolderAdapter {
        int getCount() {
            return dataList.size();
        }

        /**
         * The order of the folders: the sort field of the index.
         */
        int getLevel() {
            return QuickApp.gallery.getSortField();
        }

        /**
         * True in the flat view, which lists every folder.
         */
        boolean isShowing() {
            return flatView;
        }

        int positionOf(FolderList folder) {
            return indexOfFolder(folder);
        }

        /**
         * Position of the tile of the folder (same path), -1 without one.
         */
        int indexOfFolder(FolderList folder) {
            for (int i = 0; i < dataList.size(); i++) {
                FolderList item = dataList.get(i);
                if (item.kindCode != 3 && GalleryList.comparePath(item, folder) == 0) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The folder changed: the index takes it again (an emptied folder leaves it).
         */
        void updateFolder(FolderList folder) {
            QuickApp.gallery.addItem(folder, true);
            notifyChanged(false);
        }

        /**
         * The folder is put into the index at its sorted place, even without entries.
         */
        void insertFolder(FolderList folder) {
            QuickApp.gallery.addAndLocate(folder);
            notifyChanged(false);
        }

        void applyFolder(FolderList folder, boolean refresh) {
            QuickApp.gallery.addItem(folder, refresh);
            notifyChanged(false);
        }

        int countBySource(String source) {
            return QuickApp.gallery.getCount(source);
        }

        String buildTitle(FolderList folder, AppInfo appInfo) {
            return QuickApp.gallery.resolveTitle(folder, appInfo);
        }

        /**
         * Rebuilds the tiles; resort sorts the index first.
         */
        void notifyChanged(boolean resort) {
            if (resort) {
                QuickApp.gallery.resort();
            }
            refreshList(false);
        }
    }
}
