/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as the page key.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
    List views;
    final PhotoCloudTimeLineActivity activity;

    public ViewPagerAdapter(PhotoCloudTimeLineActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, and PagerAdapter only sees list changes after
        // notifyDataSetChanged.
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((android.support.v4.view.ViewPager) container).addView((View) this.views.get(position), 0);
        // Returning the view itself is what lets isViewFromObject match pages by identity.
        return this.views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((android.support.v4.view.ViewPager) container).removeView((View) this.views.get(position));
    }
}
