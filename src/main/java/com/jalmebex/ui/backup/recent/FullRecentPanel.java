/*
 * Builds and drives the full-screen recent photos panel inside a host page. onShow inflates the
 * layout and wires the buttons and popup menu. show fills the grouped list from RecentPhotoCache,
 * then asks the cache to refresh so DataChangeHandler can fill it again on the UI thread. After
 * each refill a delayed PlaceTipsRunnable decides whether the tips button sits inline or in the
 * bottom container, counting three photos per row. The helper classes in this package read its
 * package-private fields directly, such as the list, adapter, menu and tips view. onShow must run
 * before show or hide.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.photo.RecentPhotoCache;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.backup.share.ShareHelper;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ComputableOffsetPinnedHeaderListView;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.folder.FolderPage;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.BasePage;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FullRecentPanel implements View.OnClickListener {
    /**
     * Package-private so DataChangeHandler can check it and post to the UI thread.
     */
    ActivityBase activity = null;
    /**
     * Created once by setupMenu; MenuItemClickHandler calls showAtTopEnd on it with menuButton for
     * every selection.
     */
    PopupMenu menu;
    private List menuItems;
    private BasePage host = null;
    private BackListener listener = null;
    private FrameLayout rootLayout = null;
    private FrameLayout panelView = null;
    private LinearLayout containerLayout = null;
    private TextView titleView = null;
    private ImageView backButton = null;
    private RelativeLayout bodyLayout = null;
    private View noPhotosLayout = null;
    private ImageView takePhotoButton = null;
    /**
     * Read by PlaceTipsRunnable, which moves tipsView here when canShowTipsInline is false.
     */
    RelativeLayout bottomContainer = null;
    View tipsView = null;
    private LinearLayout tipsContainer = null;
    ImageView menuButton = null;
    /**
     * Read by PanelAnimationListener to reset and rebind the list; most methods here check them
     * for null before use.
     */
    ComputableOffsetPinnedHeaderListView listView = null;
    RecentGroupListAdapter adapter = null;
    private boolean firstShow = true;
    /**
     * Pixel distance set by setBottomOffset; updateBottomMargin subtracts the bottom bar height
     * from it.
     */
    private int bottomOffset = 0;
    private Animation.AnimationListener animationListener = null;

    public FullRecentPanel(ActivityBase activity, BasePage host, BackListener listener) {
        this.activity = activity;
        this.host = host;
        this.listener = listener;
    }

    // True when the group headers, the photo rows and the tips button are taller than the screen.
    private boolean canFitTips(int groupCount, int index) {
        int contentHeight = 0;
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        // An item that has not been laid out reports width 0, so measureItemWidth falls back to
        // the screen width. At density 2 on a 720-pixel screen it gives (720 - 119) / 3 = 200.
        int tipsHeight = measureItemWidth(LinearLayout.inflate(activity, R.layout.recent_photo_tips_item, null));
        int groupHeaderHeight = ScreenUtils.dipToPx(activity, 29.0F);
        groupHeaderHeight *= groupCount;
        tipsHeight = tipsHeight + ScreenUtils.dipToPx(activity, 6.0F);
        // Each row costs the item size plus 6dp. Example at density 2 with 2 groups and 5 rows:
        // 180 + 2 * 58 + 5 * 212 = 1356, which exceeds a 1280-pixel screen, so the result is true.
        tipsHeight *= index;
        int buttonHeight = ScreenUtils.dipToPx(activity, 90.0F);
        contentHeight = buttonHeight;
        contentHeight += groupHeaderHeight;
        contentHeight += tipsHeight;
        return contentHeight - screenHeight > 0;
    }

    /**
     * Size of one of three columns: the view's width, or the screen width when the view reports
     * none, minus 59.5dp, divided by 3 with integer division.
     */
    private int measureItemWidth(View item) {
        Context ctx = QuickApp.getInstance();
        int parentWidth = item.getWidth();
        if (parentWidth <= 0) {
            parentWidth = ScreenUtils.getScreenWidth(ctx);
        }
        return (parentWidth - ScreenUtils.dipToPx(ctx, 59.5F)) / 3;
    }

    // Counts groups and rows of three photos until the given list position is reached.
    private int[] countRowsUpTo(int position) {
        // Each group adds one header position plus its rows. Example: groups of 4 and 3 photos
        // give 2 and 1 rows. For position 3 the loop stops after the first group (2 rows + 1
        // header = 3) and returns {1, 2}. A position past the end returns every group and all
        // rows.
        int rowCount = 0;
        int groupIndex = 0;
        ArrayList groups = adapter.getGroups();
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            List group = (List) iter.next();
            groupIndex++;
            int groupSize = group.size();
            if (groupSize % 3 != 0) {
                rowCount += groupSize / 3 + 1;
            } else {
                rowCount += groupSize / 3;
            }
            if ((rowCount + groupIndex) >= position) {
                break;
            }
        }
        return new int[]{groupIndex, rowCount};
    }

    /**
     * Inflation comes first because every findViewById below reads from panelView. The tips view
     * is inflated without a parent and stays invisible until refreshData finds photos. setupMenu
     * and bindClickListeners run last so the views they use already exist.
     */
    private void buildPanel() {
        ensurePanelInflated();
        onPanelCreated();
        LayoutInflater inflater = LayoutInflater.from(activity);
        containerLayout = (LinearLayout) panelView.findViewById(R.id.full_panel_container_layout);
        titleView = (TextView) panelView.findViewById(R.id.title_tv_full);
        backButton = (ImageView) panelView.findViewById(R.id.back_btn_iv);
        bodyLayout = (RelativeLayout) panelView.findViewById(R.id.body_layout_full);
        noPhotosLayout = panelView.findViewById(R.id.no_new_photos_layout);
        takePhotoButton = (ImageView) panelView.findViewById(R.id.recent_photos_take_photo_btn);
        bottomContainer = (RelativeLayout) panelView.findViewById(R.id.slidding_container_bottom);

        tipsView = inflater.inflate(R.layout.recent_tips_button_layout, (ViewGroup) null);
        int tipsHeight = ScreenUtils.dipToPx(activity, 15.0F);
        tipsView.setPadding(0, 0, 0, tipsHeight);
        tipsView.setVisibility(View.INVISIBLE);
        ImageView arrowView = (ImageView) tipsView.findViewById(R.id.imageView5);
        arrowView.setImageDrawable(com.graphics.icons.IconLoader.load(
                activity.getResources(), R.raw.recent_pic_bottom_arrow, Color.parseColor("#ffffff"),
                ScreenUtils.dipToPx(activity, 38.0F)
        ));
        menuButton = (ImageView) panelView.findViewById(R.id.menu_btn_iv);
        backButton.setImageDrawable(com.graphics.icons.IconLoader.load(activity.getResources(), R.raw.ic_button_back, Color.parseColor("#4f4f4f")));
        menuButton.setOnClickListener(this);
        menuButton.setImageDrawable(com.graphics.icons.IconLoader.load(activity.getResources(), R.raw.ic_menu_overflow, Color.parseColor("#4f4f4f")));
        setupMenu();
        bindClickListeners();
    }

    private void bindClickListeners() {
        View backContainer = panelView.findViewById(R.id.ll_back);
        // Each target is null-checked, so a layout lacking one of these ids just leaves that
        // action unwired.
        if (backContainer != null) {
            backContainer.setOnClickListener(this);
        }
        if (takePhotoButton != null) {
            takePhotoButton.setOnClickListener(this);
        }
        if (tipsView != null) {
            View tipView = tipsView.findViewById(R.id.rate);
            if (tipView != null) {
                tipView.setOnClickListener(this);
            }
        }
    }

    private void ensurePanelInflated() {
        if (panelView == null) {
            // Runs once; later calls keep the existing views. Inflating with a root attaches the
            // layout to it and returns that root, so panelView is the host's container
            // FrameLayout.
            rootLayout = (FrameLayout) host.getView().findViewById(R.id.recent_photo_full_panel_root);
            panelView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.recent_photos_full_panel_layout, rootLayout);
        }
    }

    private void onPanelCreated() {
    }

    /**
     * The menu and its item list are created once and reused, while each call sets a new selection
     * listener.
     */
    private void setupMenu() {
        if (menu == null) {
            menu = new PopupMenu(activity);
        }
        menu.setItems(buildMenuItems());
        menu.setMainLayoutBackground(R.drawable.photostrim_tag_photo_menu_white_bg);
        menu.setItemSelectedListener(createMenuListener());
    }

    private List buildMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList();
            TextMenuItem settingsItem = new TextMenuItem(activity, activity.getString(R.string.photostrim_tag_menu_settings));
            settingsItem.setTextColor(Color.parseColor("#000000"));
            // MenuItemClickHandler matches this value 1 to open the browse screen.
            settingsItem.itemValue = 1;
            menuItems.add(settingsItem);
        }
        return menuItems;
    }

    private OnItemSelectedListener createMenuListener() {
        return new MenuItemClickHandler(this);
    }

    private int getTotalCount() {
        return RecentPhotoCache.getInstance().getPhotoCount();
    }

    private void postTipsLayout() {
        if (tipsView != null) {
            // The 100 ms delay lets the list lay out the new data before PlaceTipsRunnable reads
            // its last visible position.
            listView.postDelayed(new PlaceTipsRunnable(this), 100L);
        }
    }

    final boolean canShowTipsInline() {
        // False with no photos, no list or no adapter. Otherwise the loop body returns on its
        // first pass.
        while (getTotalCount() != 0 && listView != null && adapter != null) {
            int totalRows = countTotalRows();
            int[] visibleInfo = countRowsUpTo(listView.getLastVisiblePosition());
            int groupCount = visibleInfo[0];
            int visibleRows = visibleInfo[1];
            // More rows than those counted up to the last visible position means the list runs
            // past the screen, so the tips go inline.
            if (totalRows > visibleRows) {
                return true;
            }
            // When the visible part ends exactly at the last row, canFitTips decides by estimated
            // height instead.
            if (totalRows == visibleRows) {
                return canFitTips(groupCount, visibleRows);
            }
            return false;

        }
        return false;
    }

    private int countTotalRows() {
        int totalCount = 0;
        ArrayList groups = null;
        if (adapter != null) {
            groups = adapter.getGroups();
            if (groups != null) {
                Iterator iter = groups.iterator();
                while (iter.hasNext()) {
                    List photos = (List) iter.next();
                    int photoCount = photos.size();
                    // Same count as countRowsUpTo (photos divided by three, rounded up) over every
                    // group, without header positions. The result is 0 with no adapter or group
                    // list.
                    if (photoCount % 3 != 0) {
                        totalCount += photoCount / 3 + 1;
                    } else {
                        totalCount += photoCount / 3;
                    }
                }
            }
        }

        return totalCount;
    }

    final void openBrowse() {
        // Opens MainPreference on the screen named by the browse string, with from = 100; the
        // menu's settings item calls this.
        Intent btnIntent = new Intent(activity, MainPreference.class);
        btnIntent.putExtra("screen", activity.getString(R.string.browse));
        btnIntent.putExtra("from", 100);
        ActivityLauncher.launch(activity, btnIntent);
    }


    final void preloadVisibleThumbnails() {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int visibleItemCount = adapter.getGroupCount();
            int totalCount = RecentPhotoCache.getInstance().getPhotoCount();
            List photos = RecentPhotoCache.getInstance().getPhotos();
            if (photos != null && photos.size() > 0) {
                int cols = 3;
                // Loading starts at the head of the flat photo list, not at the first visible
                // position.
                int start = 0;
                // The upper index is three per visible position plus the group count, capped at
                // the last photo. Example: positions 0 to 4 with 2 groups give 3 * (4 + 2) = 18.
                // With 10 photos, end is 9, so indices 0 to 9 load and the visible count becomes
                // 9.
                int end = Math.min(cols * (lastVisiblePosition - firstVisiblePosition + visibleItemCount), totalCount - 1);
                for (int i = start; i <= end; i++) {
                    Object aPhoto = photos.get(i);
                    if (aPhoto != null) {
                        FileEntry photo = (FileEntry) aPhoto;
                        QuickApp.thumbnailCache.preload(photo);
                    }
                }
                // With a single photo, end is 0 and the visible count is left unchanged.
                if (end > 0) {
                    QuickApp.thumbnailCache.setVisibleCount(end - start);
                }
            }
        }
    }

    public void onShow() {
        buildPanel();
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    public void attachTips(View tipsView) {
        // Only runs once both the list and tipsContainer exist. A view may have only one parent,
        // so it is detached first and the container is emptied so it holds just this view.
        if (listView != null && tipsContainer != null) {
            ViewParent parent = tipsView.getParent();
            if (parent != null) {
                ((ViewGroup) tipsView.getParent()).removeView(tipsView);
            }
            tipsContainer.removeAllViews();
            // Full width, wrap height, centred horizontally.
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tipsContainer.addView(tipsView, tipParams);
        }
    }

    public void setAdapterListener(PathClickListener listener) {
        // Has no effect until an adapter exists.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void updateBottomMargin() {
        if (panelView != null && activity != null) {
            boolean hasEOS = activity.hasBottomBar();
            int eosHeight = 0;
            if (hasEOS) {
                eosHeight = activity.getBottomBarHeight();
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
            // Example: an offset of 150 with a 48-pixel bottom bar gives a margin of 102; without
            // a bar it stays 150.
            params.bottomMargin = bottomOffset - eosHeight;
            panelView.setLayoutParams(params);
        }
    }

    public void setTopPadding(int padding) {
        if (panelView != null) {
            int left = panelView.getPaddingLeft();
            int right = panelView.getPaddingRight();
            int bottom = panelView.getPaddingBottom();
            panelView.setPadding(left, padding, right, bottom);
        }
    }

    public void refreshData() {
        // Nothing happens while FolderPage.refreshSuspended is set or before an adapter exists.
        // The adapter's own group list is cleared and refilled from the cache, so the adapter
        // keeps the same list object.
        if (!FolderPage.refreshSuspended && adapter != null) {
            ArrayList groups = RecentPhotoCache.getInstance().getGroups();
            adapter.getGroups().clear();
            if (groups != null && groups.size() != 0) {
                adapter.getGroups().addAll(groups);
                noPhotosLayout.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tips view's space in the layout.
                noPhotosLayout.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Tips placement is redone after every refill, since the row count may have changed.
            postTipsLayout();
        }
    }


    public void show() {
        // Shows the cached groups at once, then asks the cache to refresh. DataChangeHandler
        // refills the list on the UI thread when that refresh reports back.
        panelView.setVisibility(View.VISIBLE);
        refreshData();
        RecentPhotoCache.getInstance().refresh(new DataChangeHandler(this));
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    public Animation.AnimationListener getAnimationListener() {
        // Created on first request and reused, so every caller gets the same
        // PanelAnimationListener.
        if (animationListener != null) {
            return animationListener;
        } else {
            animationListener = new PanelAnimationListener(this);
            return animationListener;
        }
    }

    public FrameLayout getPanel() {
        return panelView;
    }

    public void showMenu() {
        // Nothing shows before setupMenu has created the menu.
        if (menu != null) {
            menu.showAtTopEnd(menuButton);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recent_photos_take_photo_btn:
                // Sets two preference flags before launching the activity's camera intent.
                CloudSettings.getInstance().setFromQuickPicToSystem(true);
                QuickPicPreferences.getInstance().setClickCameraBtn(true);
                ActivityLauncher.launch(activity, activity.getActionIntent(R.id.camera));
                break;
            case R.id.ll_back:
                // With no listener the back click is ignored.
                if (listener != null) {
                    listener.onBack();

                }
                break;
            case R.id.menu_btn_iv:
                showMenu();
                break;
            case R.id.rate:
                // Opens the store page for the package name given here.
                ShareHelper.openMarketPage((Context) activity, "com.jalmebex.PicFolder");
                break;
        }
    }
}
