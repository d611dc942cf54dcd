/*
 * Turns a MenuBuilder's visible items into list rows for menu popups and dialogs. setMenu must run
 * before use, since it fills the list that getCount, getItem and getView read; calling it again
 * swaps in another menu, as submenus do. getView inflates or reuses a row and sets icon, title
 * color and check box from the item, and getMenuSize measures every row to size the window.
 */
package com.jalmebex.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import info.gallery.app.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    public static final int[] CHECKED_STATE_SET = new int[] {
            android.R.attr.state_checked
    };
    public static final int[] EMPTY_STATE_SET = new int[] {};

    protected boolean showIcons;
    /**
     * Visible ResourceMenuItems in menu order; null until the first setMenu call.
     */
    protected ArrayList items;
    /**
     * Default title color, read from the first inflated row; 0 means not read yet.
     */
    protected int textColor = 0;
    protected final Context context;
    protected final int checkBoxSize;
    protected final int tintColor;
    protected final int warningColor;
    protected final boolean rightToLeft;

    /**
     * Reads the check box size and warning color once; rightToLeft tests the configuration's
     * layout-direction bits, which exist only from API 17, so older versions are always
     * left-to-right.
     */
    @TargetApi(17)
    public MenuAdapter(Context context, int tintColor) {
        final Resources res = context.getResources();
        this.context = context;
        checkBoxSize = res.getDimensionPixelSize(R.dimen.check_box_size);
        this.tintColor = tintColor;
        warningColor = res.getColor(R.color.warning);
        rightToLeft = (Build.VERSION.SDK_INT >= 17 &&
                (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL);
    }

    /**
     * Builds a state-list icon that shows the on image when checked and the off image otherwise,
     * both tinted and sized alike.
     */
    public static Drawable createCheckIcon(Resources res, int size, int tintColor, boolean radio) {
        final StateListDrawable sld = new StateListDrawable();
        final Drawable checkIcon = com.graphics.icons.IconLoader.load(res, radio ? R.raw.ic_button_radio_on : R.raw.ic_button_check_on, tintColor, size);
        final Drawable emptyIcon = com.graphics.icons.IconLoader.load(res, radio ? R.raw.ic_button_radio_off : R.raw.ic_button_check_off, tintColor, size);
        sld.addState(CHECKED_STATE_SET, checkIcon);
        // Added last because a StateListDrawable uses the first matching entry, and the empty set
        // matches every state.
        sld.addState(EMPTY_STATE_SET, emptyIcon);
        return sld;
    }

    /**
     * Measures each row with no size limit, reusing one view for all positions, and returns the
     * widest width and the summed heights; an empty adapter gives {0, 0}.
     */
    public static int[] measureAdapter(ListAdapter adapter) {
        int len = 0;
        View view = null;
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            view = adapter.getView(i, view, null);
            view.measure(widthSpec, heightSpec);
            len = Math.max(view.getMeasuredWidth(), len);
            height += view.getMeasuredHeight();
        }
        return new int[] { len, height };
    }

    /**
     * Copies only visible items, so adapter positions skip hidden ones and can differ from menu
     * indexes; e.g. with the second of three items hidden, the third item sits at position 1.
     */
    public void setMenu(MenuBuilder menuBuilder) {
        final int size = menuBuilder.size();
        final ArrayList items = this.items;
        if (items == null) {
            this.items = new ArrayList(size);
        } else {
            items.clear();
        }
        for (int i = 0; i < size; i++) {
            final ResourceMenuItem item = (ResourceMenuItem) menuBuilder.getItem(i);
            if (item.isVisible()) {
                this.items.add(item);
            }
        }
        // Icon visibility comes from the menu being shown, so a submenu can differ from its
        // parent.
        showIcons = menuBuilder.isIconsVisible();
    }

    public int[] getMenuSize() {
        final Resources res = context.getResources();
        final int minWidth = res.getDimensionPixelSize(R.dimen.menu_min_width);
        final int maxWidth = res.getDimensionPixelSize(R.dimen.menu_max_width);
        final int[] adapterSize = measureAdapter(this);
        // Clamps the width into [minWidth, maxWidth]; e.g. a measured 90 with a minimum of 120
        // becomes 120, while the summed height is left as is.
        adapterSize[0] = Math.min(Math.max(adapterSize[0], minWidth), maxWidth);
        return adapterSize;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return ((ResourceMenuItem) items.get(position)).getItemId();
    }

    public View getView(int position, View view, ViewGroup group) {
        LinearLayout layout;
        if (view == null) {
            layout = (LinearLayout) View.inflate(context, R.layout.menu_item, null);
            // For right-to-left layouts, moves the first childCount / 2 children to the end, so
            // with three children [A, B, C] becomes [B, C, A], and right-aligns the title.
            if (rightToLeft) {
                for (int childCount = layout.getChildCount(), i = 0; i < childCount / 2; ++i) {
                    layout.bringChildToFront(layout.getChildAt(i));
                }
                ((TextView) layout.findViewById(R.id.title)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            if (textColor == 0) {
                textColor = ((TextView) layout.findViewById(R.id.title)).getTextColors().getDefaultColor();
            }
        } else {
            layout = (LinearLayout) view;
        }
        final ImageView iconView = (ImageView) layout.findViewById(R.id.icon);
        final TextView titleView = (TextView) layout.findViewById(R.id.title);
        final CompoundButton checkView = (CompoundButton) layout.findViewById(R.id.check);
        final ResourceMenuItem item = (ResourceMenuItem) this.items.get(position);
        final boolean enabled = item.isEnabled();
        iconView.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        if (showIcons) {
            iconView.setImageDrawable(item.getIcon());
        }
        item.resetIcon();
        final int flags = item.getFlags();
        // 0x20 marks a warning item, shown in the warning color
        if ((flags & 0x20) != 0x0) {
            titleView.setTextColor(warningColor);
        } else if (!enabled) {
            // Disabled titles keep the RGB of the default color with alpha forced to 0x80, about
            // half opacity; e.g. 0xFF202020 becomes 0x80202020.
            titleView.setTextColor(textColor & 0xFFFFFF | -2147483648);
        } else {
            titleView.setTextColor(textColor);
        }
        titleView.setText(item.getTitle());
        if (item.isCheckable()) {
            final boolean checked = item.isChecked();
            // 0x10 marks an exclusive (radio) item
            final boolean radio = (flags & 0x10) != 0x0;
            checkView.setVisibility(View.VISIBLE);
            checkView.setChecked(checked);
            // A fresh state-list icon is built on every bind, so a recycled row never keeps
            // another item's check style.
            checkView.setButtonDrawable(createCheckIcon(context.getResources(), checkBoxSize, tintColor, radio));
        } else {
            checkView.setVisibility(View.GONE);
        }
        return layout;
    }
}
