/*
 * Builds the compact recent photos panel inside a host page. show inflates the layout once, looks
 * up its views, attaches a new RecentPhotosAdapter to a horizontal list and sizes the container to
 * one thumbnail column plus 145dp. Clicks on close, the footer or the more button go to the
 * SmallPanelCallback, and tapping a photo opens it through SmallPanelItemClickListener.
 * setBottomMargin stores a margin and applies it once the panel is inflated.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.BasePage;
import com.jalmebex.ui.view.HorizontalListView;
import com.jalmebex.ui.view.AnimationHelper;

import com.jalmebex.PicFolder.R;

import java.util.List;

public class SmallRecentPanel implements View.OnClickListener {
    private HorizontalListView listView = null;
    /**
     * Package-private so SmallPanelItemClickListener can read the items and the activity to launch
     * the viewer.
     */
    RecentPhotosAdapter adapter = null;
    ActivityBase activity = null;
    BasePage host = null;
    AnimationHelper viewCache = null;
    /**
     * May be null; close and footer clicks then do nothing.
     */
    SmallPanelCallback callback = null;
    private FrameLayout rootLayout = null;
    private FrameLayout panelView = null;
    private LinearLayout containerLayout = null;
    private TextView titleView = null;
    private ImageButton closeButton = null;
    private LinearLayout bodyLayout = null;
    private ImageView moreButton = null;
    LinearLayout footerLayout = null;
    private List items = null;
    private int panelHeight = 0;
    /**
     * Stored by setBottomMargin; applied only while panelView exists.
     */
    private int bottomMargin = 0;

    public SmallRecentPanel(ActivityBase activity, BasePage host, SmallPanelCallback callback) {
        this.activity = activity;
        this.host = host;
        this.callback = callback;
        this.viewCache = new AnimationHelper();
    }

    /**
     * Runs on every show: inflation happens once, but the views are looked up again and a new
     * adapter is attached each time. setupAdapter needs listView and adjustPanelHeight needs
     * containerLayout, so both lookups come before those calls.
     */
    private void initViews() {
        inflatePanel();
        containerLayout = (LinearLayout) panelView.findViewById(R.id.small_panel_container_layout);
        titleView = (TextView) panelView.findViewById(R.id.title_text_tv_small);
        closeButton = (ImageButton) panelView.findViewById(R.id.close_iv);
        bodyLayout = (LinearLayout) panelView.findViewById(R.id.body_layout_small);
        moreButton = (ImageView) panelView.findViewById(R.id.more_btn_iv);
        footerLayout = (LinearLayout) panelView.findViewById(R.id.footer_layout_small);
        footerLayout.setOnClickListener(this);
        listView = (HorizontalListView) panelView.findViewById(R.id.horizon_listview);
        setupAdapter();
        closeButton.setImageDrawable(com.graphics.icons.IconLoader.load(
                activity.getResources(), R.raw.ic_menu_close, Color.parseColor("#767676")
        ));
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        adjustPanelHeight();
    }

    /**
     * The list takes its scroll-click handling from the adapter, and item clicks go to
     * SmallPanelItemClickListener.
     */
    private void setupAdapter() {
        adapter = new RecentPhotosAdapter(activity);
        listView.setAdapter(adapter);
        listView.setScrollClick(adapter.getScrollClick());
        listView.setOnItemClickListener(new SmallPanelItemClickListener(this));
    }

    private void updateBottomMargin() {
        if (panelView != null) {
            // The margin is applied through the parent's updateViewLayout, so the panel must
            // already be attached to a parent.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
            params.bottomMargin = bottomMargin;
            ((ViewGroup) panelView.getParent()).updateViewLayout(panelView, params);
        }
    }

    private void inflatePanel() {
        // Runs once. Inflating with a root attaches the layout and returns that root, so panelView
        // is the host's container FrameLayout.
        if (panelView == null) {
            rootLayout = (FrameLayout) host.getView().findViewById(R.id.recent_photo_small_panel_root);
            panelView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.recent_photos_small_panel_layout, rootLayout);
        }
    }

    private void adjustPanelHeight() {
        WindowManager wm = (WindowManager) QuickApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenHeight = display.getHeight();
        int titleBarHeight = ScreenUtils.dipToPx(QuickApp.getInstance(), 145.0F);
        int itemHeight = RecentGroupListAdapter.getColumnWidth(QuickApp.getInstance());
        // Example: at density 2 with a 200-pixel column, the height is 200 + 290 = 490 pixels.
        panelHeight = itemHeight + titleBarHeight;

        ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
        params.height = panelHeight;
        containerLayout.setLayoutParams(params);
    }

    public void show() {
        // Must run before hide; the getters return null until it has.
        initViews();
        panelView.setVisibility(View.VISIBLE);
    }

    public void setBottomMargin(int margin) {
        bottomMargin = margin;
        updateBottomMargin();
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    public FrameLayout getPanel() {
        return panelView;
    }

    public LinearLayout getContainer() {
        return containerLayout;
    }

    public HorizontalListView getListView() {
        return listView;
    }

    public LinearLayout getFooter() {
        return footerLayout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                if (callback != null) {
                    callback.onCloseClicked();
                }
                break;
            case R.id.footer_layout_small:
            // The footer and the more button share one callback.
            case R.id.more_btn_iv:
                if (callback != null) {
                    callback.onFooterClicked();
                }
                break;
        }
    }
}
