package com.jalmebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.menu.MenuBuilder;
import com.jalmebex.menu.ResourceMenuItem;

/**
 * Bar with a home button, a title, the visible menu items as icon buttons and an optional
 * secondary view. The menu is built and refreshed through a TitleBarMenuCallback.
 */
public class TitleBar extends LinearLayout {
    View homeView;
    View contentView;
    View secondaryView;
    boolean showSecondary;
    MenuBuilder menu;
    private final LinearLayout actionLayout;
    private TitleBarMenuCallback menuCallback;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.OnClickListener clickListener = new TitleBarClickListener(this);
        homeView = new HomeButton(context);
        homeView.setId(android.R.id.home);
        homeView.setOnClickListener(clickListener);
        contentView = new TitleView(context);
        contentView.setOnClickListener(clickListener);
        actionLayout = new LinearLayout(context);
        addView(homeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The menu is created on the next update, which is posted.
     */
    public void setMenuCallback(TitleBarMenuCallback callback) {
        menuCallback = callback;
        menu = null;
        post(new TitleBarUpdateRunnable(this));
    }

    /**
     * The listener receives homeView whichever view it is set on.
     */
    public void setOnHomeClickListener(View.OnClickListener listener) {
        homeView.setOnClickListener(listener != null ? new WrappedClickListener(this, listener) : new TitleBarClickListener(this));
    }

    /**
     * Adds the view after the action buttons; it is laid out again only while shown.
     */
    public void setSecondaryView(View view, boolean show) {
        if (secondaryView != null) {
            removeView(secondaryView);
        }
        secondaryView = view;
        showSecondary = show;
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            addView(view);
        }
        post(new TitleBarLayoutRunnable(this));
    }

    public boolean hasMenu() {
        return menu != null && menu.size() != 0;
    }

    /**
     * Home and title clicks go to the activity as options items carrying the view's id, like menu
     * buttons without an item.
     */
    void onButtonClicked(View v) {
        ((Activity) getContext()).onOptionsItemSelected(ResourceMenuItem.fromView(v));
    }

    /**
     * Creates the menu once, prepares it on every call, then rebuilds one icon button per visible
     * item.
     */
    public void update() {
        if (menuCallback == null) {
            return;
        }
        if (menu == null) {
            menu = new MenuBuilder(getContext());
            if (!menuCallback.onCreateMenu(this, menu)) {
                menu.clear();
            }
        }
        actionLayout.removeAllViews();
        if (menuCallback.onPrepareMenu(this, menu)) {
            View.OnClickListener clickListener = new TitleBarMenuClickListener(this);
            View.OnLongClickListener longClickListener = new TitleBarMenuLongClickListener(this);
            for (int size = menu.size(), i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                ImageView button = new ImageView(getContext());
                button.setId(item.getItemId());
                button.setImageDrawable(item.getIcon());
                button.setEnabled(item.isEnabled());
                button.setOnClickListener(clickListener);
                button.setOnLongClickListener(longClickListener);
                actionLayout.addView(button, new LayoutParams(menu.iconSize, LayoutParams.MATCH_PARENT));
            }
        }
        post(new TitleBarLayoutRunnable(this));
    }
}
