/*
 * Bottom bar that inflates three icon buttons (share, delete, more) into itself and answers each
 * click with a popup and a click report. The share and delete popups are created once in initViews
 * and anchored to the view given by setParentView. The more menu is anchored to the tapped icon
 * and filled from a list built on first use. Setters pass padding to the icons and listeners to
 * the popups, and a configuration change re-anchors the popups to this view's parent.
 */
package com.jalmebex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.ui.backup.widget.menu.PopupMenu;
import com.jalmebex.ui.backup.widget.menu.TextMenuItem;
import com.jalmebex.ui.popup.SharePopup;
import com.graphics.icons.IconLoader;
import com.cmcm.quickpic.report.BubbleAction;
import com.cmcm.quickpic.report.BubbleClickRecord;
import com.cmcm.quickpic.report.CameraBubbleEvent;
import com.cmcm.quickpic.report.ClickTarget;
import com.cmcm.quickpic.report.OpenCount;
import com.cmcm.quickpic.report.PageSource;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Package-visible icon views, set once from the inflated layout.
     */
    ImageView shareIv;
    ImageView deleteIv;
    ImageView moreIv;
    private SharePopup sharePopup;
    private DeleteConfirmPopup deletePopup;
    private View parentView;
    private PopupMenu menuManager;
    OnTargetSelectedListener shareListener;
    /**
     * Cached more-menu items: null until getMenuItemList first runs, then reused every time the
     * menu is shown.
     */
    ArrayList menuItems;
    public BottomMenuView(Context context) {
        super(context);
        initViews();
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public BottomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Theme, items and animation style are set again on every call, just before the menu is shown
     * at the bottom end of the tapped view.
     */
    private void showMorePopup(View parent) {
        menuManager.setTheme(1);
        menuManager.setItems(getMenuItemList());
        menuManager.setAnimationStyle(R.style.menushowbottom);
        menuManager.showAtBottomEnd(parent);
    }

    private void initViews() {
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills this view.
        final View contentView = inflate(getContext(), R.layout.bottom_menu_view_layout, null);
        shareIv = (ImageView) contentView.findViewById(R.id.bottom_menu_share);
        deleteIv = (ImageView) contentView.findViewById(R.id.bottom_menu_delete);
        moreIv = (ImageView) contentView.findViewById(R.id.bottom_menu_more);

        shareIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);

        // All three icons are loaded at the menu item height in one shared color.
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.menu_item_height);
        final int iconColor = getResources().getColor(R.color.bottom_layout_icon_color);

        shareIv.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_share, iconColor, iconSize));
        deleteIv.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_delete, iconColor, iconSize));
        moreIv.setImageDrawable(IconLoader.load(getContext().getResources(), R.raw.ic_menu_overflow, iconColor, iconSize));

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Every constructor creates the popups here, so setters that forward listeners work any
        // time after construction. The delete popup has no confirm listener until
        // setOnConfirmDeleteListener is called.
        menuManager = new PopupMenu(getContext());
        sharePopup = new SharePopup(getContext(), new BottomMenuForwarder(this));
        deletePopup = new DeleteConfirmPopup(getContext());

    }

    /**
     * Each log method reports one click on the big-photo page with its own target, and the two
     * trailing numbers set to 0.
     */
    private void logShareClick() {
        CameraBubbleEvent.report(
                new BubbleClickRecord(BubbleAction.click, PageSource.BigPhoto, ClickTarget.ClickShare, OpenCount.Default, 0, 0));
    }

    private void logDeleteClick() {
        CameraBubbleEvent.report(
                new BubbleClickRecord(BubbleAction.click, PageSource.BigPhoto, ClickTarget.ClickDelete, OpenCount.Default, 0, 0));
    }

    private void logMoreClick() {
        CameraBubbleEvent.report(
                new BubbleClickRecord(BubbleAction.click, PageSource.BigPhoto, ClickTarget.ClickMenu, OpenCount.Default, 0, 0));
    }

    /**
     * Builds four black text items with the shared selector background, tagged by itemValue 1 to 4
     * in the order they are added. Strings are read only once, so the list keeps the text from its
     * first use.
     */
    private List getMenuItemList() {
        Context context = getContext();
        if (menuItems == null) {
            menuItems = new ArrayList<TextMenuItem>();

            TextMenuItem detail = new TextMenuItem(context, context.getString(R.string.bottom_more_menu_detail));
            detail.setTextColorForce(Color.BLACK);
            detail.setTextBackground(R.drawable.bottom_menu_item_selector);
            detail.itemValue = 1;
            menuItems.add(detail);

            TextMenuItem closeBubble = new TextMenuItem(context, context.getString(R.string.bottom_more_menu_close_bubble));
            closeBubble.setTextColorForce(Color.BLACK);
            closeBubble.itemValue = 2;
            closeBubble.setTextBackground(R.drawable.bottom_menu_item_selector);
            menuItems.add(closeBubble);

            TextMenuItem cmfeedback = new TextMenuItem(context, context.getString(R.string.activity_title_feedback));
            cmfeedback.setTextColorForce(Color.BLACK);
            cmfeedback.itemValue = 3;
            cmfeedback.setTextBackground(R.drawable.bottom_menu_item_selector);
            menuItems.add(cmfeedback);

            TextMenuItem openQuickpic = new TextMenuItem(context, context.getString(R.string.bottom_more_menu_open_quickpic));
            openQuickpic.itemValue = 4;
            openQuickpic.setTextColorForce(Color.BLACK);
            openQuickpic.setTextBackground(R.drawable.bottom_menu_item_selector);
            menuItems.add(openQuickpic);
        }
        return menuItems;
    }


    /**
     * Closes the share and delete popups; the more menu is left as it is.
     */
    public void dismissPopups() {
        if (sharePopup != null)
            sharePopup.dismissPopup();
        if (deletePopup != null)
            deletePopup.dismiss();
    }

    /**
     * Gives callers the shared more-menu instance itself.
     */
    public PopupMenu getNewMenuManager() {
        return menuManager;
    }

    @Override
    public void onClick(View view) {
        // Share and delete anchor to the view from setParentView, not to the tapped icon; the more
        // menu anchors to the tapped icon. Each report is sent after its popup has been asked to
        // show.
        switch (view.getId()) {
            case R.id.bottom_menu_share:
                sharePopup.showCompact(parentView);
                logShareClick();
                break;
            case R.id.bottom_menu_delete:
                deletePopup.showDeleteConfirm(parentView);
                logDeleteClick();
                break;
            case R.id.bottom_menu_more:
                showMorePopup(view);
                logMoreClick();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The share popup is shown again against the parent only if it is open, while the delete
        // popup always has its anchor reset.
        if (sharePopup.isShowing()) sharePopup.showAnchored((View) getParent());
        deletePopup.setAnchorView((View) getParent());

    }

    public void setDeleteIvPadding(int padding) {
        deleteIv.setPadding(padding, padding, padding, padding);
    }

    public void setMoreIvPadding(int padding) {
        moreIv.setPadding(padding, padding, padding, padding);
    }

    public void setOnConfirmDeleteListener(OnConfirmListener onConfirmDeleteListener) {
        if (deletePopup != null) {
            deletePopup.setConfirmListener(onConfirmDeleteListener);
        }
    }

    /**
     * The same listener is attached to both the share and delete popups, so it hears visibility
     * changes from either one.
     */
    public void setOnPopupWindowVisibilityListener(OnPopupWindowVisibilityListener visibilityListener) {
        if (sharePopup != null) {
            sharePopup.setVisibilityListener(visibilityListener);
        }
        if (deletePopup != null) {
            deletePopup.setStateListener(visibilityListener);
        }
    }

    /**
     * Only stored in the package-visible shareListener field; initViews gave the share popup a
     * BottomMenuForwarder for this view.
     */
    public void setOnShareItemClickListener(OnTargetSelectedListener listener) {
        this.shareListener = listener;
    }

    /**
     * Anchor for the share and delete popups opened from onClick.
     */
    public void setParentView(View pv) {
        parentView = pv;
    }

    public void setShareIvPadding(int padding) {
        shareIv.setPadding(padding, padding, padding, padding);
    }


}
