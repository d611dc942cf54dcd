/*
 * Draws each ThemeItem of SelectThemeActivity.items as a preview. Each preview is a title bar in
 * the item's action bar color, holding a drawer-arrow icon and an overflow icon tinted in the
 * item's foreground color, on the item's background color. The icon drawables are made once per
 * inflated row and only recolored when the row is reused. Color filters are shared through
 * activity.itemCache, keyed by foreground color.
 */
package com.jalmebex.ui.activity;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.a.a.DrawerArrowDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.graphics.icons.IconLoader;

import info.gallery.app.R;

class ThemeListAdapter extends BaseAdapter {
    final SelectThemeActivity activity;

    ThemeListAdapter(SelectThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get their drawables here. Later binds cast the home drawable back to
        // DrawerArrowDrawable, and that cast holds only because the drawable is always set at
        // inflation.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.theme_item, null);
            ((ImageView) convertView.findViewById(R.id.home)).setImageDrawable(new DrawerArrowDrawable(this.activity));
            ((ImageView) convertView.findViewById(R.id.menu)).setImageDrawable(IconLoader.load(this.activity.getResources(), R.raw.ic_menu_overflow, this.activity.iconColor, this.activity.iconSize));
        }
        ThemeItem item = (ThemeItem) this.activity.items.get(position);
        View titleBar = convertView.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(item.actionBarColor);
        ((DrawerArrowDrawable) ((ImageView) convertView.findViewById(R.id.home)).getDrawable()).setColor(item.foregroundColor);
        Drawable drawable = ((ImageView) convertView.findViewById(R.id.menu)).getDrawable();
        // The cache is looked up by the boxed color. On a miss, a SRC_IN filter is built and
        // stored; it paints the icon in that color while keeping its alpha. Items that share a
        // color then reuse one filter.
        ColorFilter colorFilter = (ColorFilter) this.activity.itemCache.get(Integer.valueOf(item.foregroundColor));
        if (colorFilter == null) {
            colorFilter = new PorterDuffColorFilter(item.foregroundColor, PorterDuff.Mode.SRC_IN);
            this.activity.itemCache.put(Integer.valueOf(item.foregroundColor), colorFilter);
        }
        // The filter is set on every bind, because a recycled row's drawable still carries the
        // previous item's tint.
        drawable.setColorFilter(colorFilter);
        ((ImageView) convertView.findViewById(R.id.check)).setImageDrawable(item.theme == AnimationResources.currentTheme && item.actionBarColor == AnimationResources.currentActionBarColor ? this.activity.doneIcon : null);
        // The row's own background uses the item's background color, behind the title bar preview.
        convertView.setBackgroundColor(item.backgroundColor);
        return convertView;
    }
}
