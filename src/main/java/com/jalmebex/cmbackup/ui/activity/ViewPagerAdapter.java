package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends android.support.v4.a.j {
    List views;
    final PhotoCloudTimeLineActivity activity;

    public ViewPagerAdapter(PhotoCloudTimeLineActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public int a() {
        return this.views.size();
    }

    @Override
    public boolean a(View view, Object object) {
        // A page's key object is its view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object a(View container, int position) {
        ((android.support.v4.a.p) container).addView((View) this.views.get(position), 0);
        // The view is inserted at index 0 and returned as the key, so the key and the view are the
        // same object.
        return this.views.get(position);
    }

    @Override
    public void a(View container, int position, Object object) {
        ((android.support.v4.a.p) container).removeView((View) this.views.get(position));
    }
}
