/*
 * Keeps the gallery activity's title, subtitle and focus in step with the navigation drawer.
 * Opening shows the app title, reports usage stats and focuses the drawer. Closing restores the
 * current page's title, subtitle and focus.
 */
package com.jalmebex.PicFolder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jalmebex.ui.folder.BasePage;
import com.jalmebex.util.stats.StatsEvent;
import com.jalmebex.util.stats.StatsReporter;

import info.gallery.app.R;

class GalleryDrawerListener extends android.support.a.a.ActionBarDrawerToggle {

    final GalleryActivity activity;

    GalleryDrawerListener(GalleryActivity galleryActivity, Activity activity,
            DrawerLayout drawerLayout, Object drawable, int openResId,
            int closeResId) {
        super(activity, drawerLayout, drawable, openResId, closeResId);
        this.activity = galleryActivity;
    }

    // drawer opened
    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);

        activity.setTitle(R.string.main_title_name);
        activity.setSubtitle(null);
        activity.drawerView.requestFocus();
        StatsReporter.report(activity, StatsEvent.ShowDrawer);

        // 侧拉栏推荐图片统计: 显示
        activity.drawerStats.setSource(2).setAction(0).report();
    }

    // drawer state changed
    @Override
    public void onDrawerStateChanged(View view, boolean closedAtStart, int state) {
        // The popup menu is dismissed only when the drawer was closed as the gesture began and the
        // state moves away from 0; other transitions leave it alone.
        if (closedAtStart && state != 0) {
            activity.popupMenu.dismiss();
        }
    }

    // drawer closed
    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);

        BasePage page = activity.getCurrentPage();

        // With no current page, the title and focus keep the values set when the drawer opened.
        if (page != null) {
            activity.setTitle(page.getTitle());
            activity.setSubtitle(page.getSubtitle());
            page.getView().requestFocus();
        }
    }

}
