/*
 * Full-screen overlay panel that shows the newest photos as a grid in the header of a list of
 * photo folders. createView wires the views in notifyShown and then builds the adapters, so it
 * must run before anything else touches them. removeFromParent shows the panel if needed, feeds in
 * cached results when the shared folder cache has some and is not refreshing, and then starts an
 * async load through detachPanel. Load results arrive at onGroupResult and onFolderResult, which
 * post runnables through the thumbnail loader that call displayGroup and displayFolders. Clicks
 * from the grid, folder rows, menu and tips button come back through small listener classes to
 * this panel or its ViewCallback.
 */
package com.jalmebex.ui.backup.recent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.FoldersCallback;
import com.jalmebex.models.PhotoFolderCache;
import com.jalmebex.models.PhotoShareModel;
import com.jalmebex.models.photo.GroupedPhotoList;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.popup.FiveStarDialog;
import com.jalmebex.ui.popup.OverlayPanel;
import com.graphics.icons.IconLoader;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import info.quickpic.app.R;

import java.util.ArrayList;
import java.util.List;

public class RecentFullPanel extends OverlayPanel implements View.OnClickListener {

    /**
     * Root view inflated in createView; showPopup returns early while it is null.
     */
    private View panelView;
    /**
     * 最近照片的网格
     */
    private GridView gridView;
    /**
     * 列表头部，包含最近照片的网格
     */
    private View headerView;
    /**
     * 显示相册列表的内容
     */
    ListView listView;

    private LinearLayout footerLayout;

    View menuButton;
    PopupMenu actionMenu;
    private ProgressBar progressBar;
    private ProgressDialog loadingDialog;
    /**
     * 为空的布局，提示拍照
     */
    private View takePhotoView;
    private ViewStub emptyStub;
    RelativeLayout bottomContainer;
    RelativeLayout tipsButtonLayout;

    private PanelAdapter folderAdapter;
    private RecentPhotoAdapter photoAdapter;


    /**
     * Created with the panel, so every async folder load started by detachPanel reports to the
     * same callback instance.
     */
    private FoldersCallback dataCallback = new RecentPanelCallback(this);
    private PhotoShareModel recentDataLoader;
    /**
     * Created in initAdapters; until then onGroupResult and onFolderResult have nothing to post to
     * and drop their results.
     */
    private PhotoLoader thumbnailLoader;
    private ThumbnailLoader imageLoader;

    /**
     * Backing list shared with folderAdapter; displayFolders replaces its contents in place so the
     * adapter keeps the same list reference.
     */
    private List folderItems;
    /**
     * Set only by a group whose first entry is non-null; canShow reports its size.
     */
    private GroupedPhotoList currentGroup;

    /**
     * Created on the first showPopup and reused afterwards.
     */
    private FiveStarDialog popupMenu = null;
    ViewCallback actionListener;

    /**
     * Set when removeFromParent has to show the panel; the next posted folder result reports one
     * event and clears it.
     */
    private boolean folderChangePending = false;
    boolean initialized = false;

    public RecentFullPanel(Context context) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View createView() {
        // notifyShown must run before initAdapters, because initAdapters attaches adapters to the
        // grid and list views that notifyShown looks up.
        panelView = LayoutInflater.from(getContext()).inflate(R.layout.recent_full_panel_2, null);
        notifyShown();
        initAdapters();
        return panelView;
    }

    void onGroupResult(GroupedPhotoList group) {
        // A null group or entry list logs -1, which keeps it apart from an empty result that logs
        // 0.
        int count = group != null && group.entries != null ? group.entries.size() : -1;
        LogUtils.logDebug(LogModule.alone, "RecentNormalFullPanel onGroupResult " + count);
        if (thumbnailLoader != null) {
            thumbnailLoader.post(new GroupResultPoster(this, group));
        }
    }

    void onFolderResult(List folders) {
        int count = folders != null ? folders.size() : -1;
        LogUtils.logDebug(LogModule.alone, "RecentNormalFullPanel onChangeFolderResult " + count);
        if (thumbnailLoader != null) {
            thumbnailLoader.post(new FolderResultPoster(this, folders));
            // The flag is checked only when the result can be posted, so a result that arrives
            // before initAdapters leaves it set for a later result.
            if (folderChangePending) {
                folderChangePending = false;
                RecentPhotosEvent.report((byte) 1, (byte) 4, (byte) 0, canShow(), (byte) 0, 0, "", (byte)0, 0);
            }
        }
    }

    void displayGroup(GroupedPhotoList group) {
        // The grid is hidden first, so a null group leaves it hidden and an empty group shows only
        // the take-photo view.
        gridView.setVisibility(View.INVISIBLE);
        if (group == null) {
            return;
        }
        if (group.entries == null || group.entries.size() == 0) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later empty results.
            if (takePhotoView == null) {
                takePhotoView = emptyStub.inflate();
                takePhotoView.findViewById(R.id.recent_photos_take_photo_btn).setOnClickListener(this);
            }
            takePhotoView.setVisibility(View.VISIBLE);

            return;
        }
        FileEntry photo = (FileEntry) group.entries.get(0);
        if (photo == null)
            return;
        // The first entry's time is saved as the latest photo time in the preferences.
        BubblePrefs.getInstance(QuickApp.getInstance()).setLatestPhotoTime(photo.time);
        currentGroup = group;
        if (photoAdapter != null) {
            photoAdapter.setGroup(currentGroup);
        }

        photoAdapter.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
        if (takePhotoView != null) {
            takePhotoView.setVisibility(View.GONE);
        }
    }

    void displayFolders(List folders) {
        // The grid lives in the list's header, so hiding the list for a null or empty result hides
        // the grid as well; the old folder items stay in place.
        if (ListUtils.isEmpty(folders)) {
            listView.setVisibility(View.GONE);
            return;
        }

        folderItems.clear();
        folderItems.addAll(folders);

        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
            // The tips placement is checked again because the list's new height decides where the
            // button goes.
            scheduleTipsLayout();
        }

        listView.setVisibility(View.VISIBLE);
    }

    private void notifyShown() {
        // 标题栏返回按钮
        View backLayout = panelView.findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) backLayout.findViewById(R.id.back_btn_iv);
        Drawable backDrawable = IconLoader.load(getContext().getResources(), R.raw.ic_button_back, Color.parseColor("#4f4f4f"));
        backImg.setImageDrawable(backDrawable);

        // 标题栏菜单按钮
        ImageView menuImg = (ImageView) panelView.findViewById(R.id.menu_btn_iv);
        Drawable menuDrawable = IconLoader.load(getContext().getResources(), R.raw.ic_menu_overflow, Color.parseColor("#4f4f4f"));
        menuImg.setImageDrawable(menuDrawable);
        menuImg.setOnClickListener(this);
        menuButton = menuImg;
        initMenu();
        progressBar = (ProgressBar) panelView.findViewById(R.id.progress_bar);

        // 底部容器
        bottomContainer = (RelativeLayout) panelView.findViewById(R.id.slidding_container_bottom);

        // 显示所有相册列表
        listView = (ListView) panelView.findViewById(R.id.list);
        // 列表底部布局和提示按钮
        footerLayout = new LinearLayout(getContext());
        // Views added to a ListView as footers use AbsListView layout params.
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(footerParams);
        // Inflated against the list without attaching it, so its root layout params are kept;
        // TipsLayoutUpdater later puts it in the footer or the bottom container.
        tipsButtonLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.recent_tips_button_layout, listView, false);
        tipsButtonLayout.setOnClickListener(new TipsClickListener(this));

        // 列表头部，包含照片网格
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.recent_full_pannel_list_header, listView, false);

        listView.setVisibility(View.GONE);
        // The header and footer are added here, before initAdapters sets the list adapter, which
        // older platform versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerLayout);
        listView.setOnItemClickListener(new RecentItemClickListener(this));
        listView.setOnScrollListener(notifyDismissed());

        gridView = (GridView) headerView.findViewById(R.id.grid);
        gridView.setVisibility(View.GONE);
        gridView.setNumColumns(4);
        // 2 dp in pixels, e.g. 6 px at density 3; RecentPhotoAdapter subtracts three such gaps
        // from the screen width when it sizes the cells.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        gridView.setHorizontalSpacing(size);
        gridView.setVerticalSpacing(size);

        emptyStub = (ViewStub) panelView.findViewById(R.id.empty_layout);


    }

    @Override
    protected void onBack() {
        super.onBack();
        RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 20, canShow(), (byte) 0, 0, "", (byte)0, 0);
    }

    private AbsListView.OnScrollListener notifyDismissed() {

        return new ScrollStateListener(this);
    }

    /**
     * One RecentThumbnailLoader posts the load results and also serves the folder adapter; the
     * grid gets a ThumbnailLoader wrapped around it, which is also the folder adapter's listener.
     */
    private void initAdapters() {
        thumbnailLoader = new RecentThumbnailLoader(this);
        recentDataLoader = new PhotoShareModel(getContext());

        imageLoader = new ThumbnailLoader(getContext(), thumbnailLoader);
        photoAdapter = new RecentPhotoAdapter(getContext());
        photoAdapter.setThumbnailLoader(imageLoader);
        photoAdapter.setActionListener(new GridActionBridge(this));
        gridView.setAdapter(photoAdapter);
        // The photo adapter handles grid clicks itself, so it can tell the last cell apart from a
        // photo.
        gridView.setOnItemClickListener(photoAdapter);

        folderItems = new ArrayList();
        folderAdapter = new PanelAdapter(getContext(), folderItems);
        folderAdapter.setLoader(thumbnailLoader);
        folderAdapter.setListener(imageLoader);
        listView.setAdapter(folderAdapter);

        // The first tips layout check runs with an empty folder list, and displayFolders schedules
        // another after data arrives.
        scheduleTipsLayout();
    }

    /**
     * Reuses an existing menu instance but replaces its items on every call; the single settings
     * item carries item value 1.
     */
    private void initMenu() {
        if (actionMenu == null) {
            actionMenu = new PopupMenu(getContext());
        }
        List<TextMenuItem> items = new ArrayList<>();

        TextMenuItem settingsItem = new TextMenuItem(getContext(), getContext().getString(R.string.photostrim_tag_menu_settings));
        settingsItem.setTextColor(Color.parseColor("#000000"));
        settingsItem.itemValue = 1;
        items.add(settingsItem);

        actionMenu.setItems(items);

        actionMenu.setMainLayoutBackground(R.drawable.photostrim_tag_photo_menu_white_bg);
        actionMenu.setItemSelectedListener(new RecentMenuClickListener(this));
    }

    private void showMenu() {
        if (actionMenu != null) {
            actionMenu.showAtTopEnd(menuButton);
        }
    }

    final void openSettings() {
        Intent intent = new Intent(getContext(), MainPreference.class);
        intent.putExtra("screen", getContext().getString(R.string.browse));
        intent.putExtra("from", 100);
        ActivityLauncher.launch(getContext(), intent);
    }

    /**
     * 远程加载文件夹的时候，显示进度条.
     */
    private void showLoading() {
        // Nothing is shown once an Activity context is finishing.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // With grid or folder data already present only the inline bar appears; otherwise a
        // non-cancelable dialog is shown until hideLoading dismisses it.
        if (hasData()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getContext());
                loadingDialog.setMessage(getContext().getString(R.string.loading));
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(false);
            }
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载文件夹的进度条.
     */
    final void hideLoading() {
        // dismiss() detaches the dialog window, and the instance is kept so showLoading can reuse it.
        progressBar.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private boolean hasData() {
        // The local holds the grid adapter's limited photo list; either that list or the folder
        // list being non-empty counts as data.
        List folderItems = this.photoAdapter != null ? this.photoAdapter.getItems() : null;
        return !ListUtils.isEmpty(folderItems) || !ListUtils.isEmpty(this.folderItems);
    }

    /**
     * 显示提示弹框.
     */
    final void showPopup() {
        if (panelView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (popupMenu == null) {
            popupMenu = new FiveStarDialog(context, 1);
        }
        // An Activity context centres the dialog on its window's decor view; any other context
        // falls back to the panel view.
        if (context instanceof Activity) {
            popupMenu.showAtCenter(((Activity) context).getWindow().getDecorView());
        } else {
            popupMenu.showAtCenter(panelView);
        }
    }

    private void scheduleTipsLayout() {
        // The 100 ms delay gives the list time to lay out; TipsLayoutUpdater returns without
        // changes if the list height is still 0.
        listView.postDelayed(new TipsLayoutUpdater(this), 100);
    }

    /**
     * The screen counts as full when the list plus a 50 dp bar and a 60 dp footer leave no room.
     * For example, on a 1920 px display at density 3 (150 and 180 px), a 1600 px list leaves -10,
     * which is full, while a 1000 px list leaves 590, which is not.
     */
    final boolean isScreenFull() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        int toolbarHeight = ScreenUtils.dipToPx(getContext(), 50);
        int footerHeight = ScreenUtils.dipToPx(getContext(), 60);

        return (height - toolbarHeight - listView.getHeight() - footerHeight) <= 0;

    }

    /**
     * Gives the size of the whole current group, not the up to 12 cells shown, and 0 before any
     * group with entries; the reports here use it as their count.
     */
    public int canShow() {
        if (currentGroup == null || ListUtils.isEmpty(currentGroup.entries)) {
            return 0;
        }
        return currentGroup.entries.size();
    }

    public void removeFromParent(View parent) {
        if (!isShowing()) {
            // The pending report flag is set only when this call has to show the panel.
            folderChangePending = true;
            showAtBottom(parent);
        }

        if (PhotoFolderCache.getInstance().hasCache() && !PhotoFolderCache.getInstance().isRefreshing()) {
            // 有缓存且未在刷新时，先直接显示缓存的结果
            onGroupResult(PhotoFolderCache.getInstance().getLatestPhoto());
            onFolderResult(PhotoFolderCache.getInstance().getFolders());
            // The cached results are marked consumed, and detachPanel below still starts a fresh
            // load.
            PhotoFolderCache.getInstance().setConsumed(true);
        }

        detachPanel();
    }

    public void setActionListener(ViewCallback actionListener) {
        this.actionListener = actionListener;
    }

    public void applyBottomMargin() {
        if (actionMenu != null) {
            // Makes the same call as showMenu.
            actionMenu.showAtTopEnd(menuButton);
        }
    }

    public void setTipsView(View view) {
        // Does nothing before notifyShown has set the list and footer; the footer is then emptied
        // first, so a null view just clears it.
        if (listView == null || footerLayout == null) {
            return;
        }
        footerLayout.removeAllViews();
        if (view == null) {
            return;
        }

        // A view can have only one parent, so it is removed from the bottom container or its old
        // parent before it is added to the footer.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footerLayout.addView(view, params);
    }

    public void detachPanel() {
        // Each call shows the loading indicator and starts a new load; hideLoading runs when a
        // folder result is posted.
        showLoading();
        recentDataLoader.loadFoldersAsync(dataCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn_iv:
                showMenu();
                break;
            case R.id.ll_back:
                RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 19, canShow(), (byte) 0, 0, "", (byte)0, 0);
                dismiss();
                break;
            // This button exists only after an empty group has inflated the stub and registered
            // this panel as its click listener.
            case R.id.recent_photos_take_photo_btn:
                if (actionListener != null) {
                    actionListener.onTakePhotoClick(v);
                }
                break;
        }
    }
}
