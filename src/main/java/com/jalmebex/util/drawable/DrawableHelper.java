package com.jalmebex.util.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Drawables taken from the context's theme.
 */
public class DrawableHelper {

    /**
     * A new copy of the theme's background for tappable items (selectableItemBackground), or null
     * when the theme has none.
     */
    public static Drawable getBackgroundDrawable(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
