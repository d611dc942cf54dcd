/*
 * ImageView that shows a drawer-arrow drawable by default, set to one end or the other by
 * setChecked, and can switch to a done icon. It tracks whether a caller has supplied its own
 * drawable. While one is set, setChecked only records the state; clearing it with null brings the
 * arrow back at the recorded progress. One icon color is shared by the arrow, the done icon and
 * any arrow drawable a caller passes in.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.a.a.DrawerArrowDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.graphics.icons.IconLoader;

import com.jalmebex.PicFolder.R;

@SuppressLint("Instantiatable")
class HomeButton extends ImageView {
    private final DrawerArrowDrawable arrowDrawable;
    private int iconColor;
    private boolean hasDrawable;
    private boolean checked;
    private int padding;

    public HomeButton(Context context) {
        this(context, null);
    }

    public HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This padding goes only around the done icon; the arrow is shown with zero padding.
        padding = getResources().getDimensionPixelSize(R.dimen.button_padding);
        arrowDrawable = new DrawerArrowDrawable(context);
    }

    public void setIconColor(int color) {
        // Also kept for the done icon and for drawables of type DrawerArrowDrawable set later, so
        // they share the color.
        iconColor = color;
        arrowDrawable.setColor(color);
    }

    public void setChecked(boolean state) {
        checked = state;
        if (!hasDrawable) {
            // Use arrow drawable by default.
            arrowDrawable.setProgress(checked ? 1.0f : 0.0f);
            super.setImageDrawable(arrowDrawable);
            super.setPadding(0, 0, 0, 0);
        }
    }

    public void setDoneState(boolean state) {
        // Calls the inherited setter directly, so hasDrawable is left unchanged. The done icon
        // takes iconColor when it is loaded, so a later setIconColor does not recolor an icon
        // already shown.
        if (state) {
            super.setImageDrawable(IconLoader.load(getResources(), R.raw.ic_menu_done, iconColor));
            super.setPadding(padding, padding, padding, padding);
        } else {
            super.setImageDrawable(arrowDrawable);
            super.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        hasDrawable = drawable != null;
        // Drawables of type DrawerArrowDrawable get iconColor before being shown.
        if (drawable instanceof DrawerArrowDrawable) {
            ((DrawerArrowDrawable) drawable).setColor(iconColor);
        } else if (drawable == null) {
            // Use arrow drawable by default.
            arrowDrawable.setProgress(checked ? 1.0f : 0.0f);
            drawable = arrowDrawable;
        }
        super.setImageDrawable(drawable);
    }
}
