/*
 * Single-method callback that hands a Rect to its receiver.
 */
package com.jalmebex.ui.view;

import android.graphics.Rect;

public interface OnRectChangedListener {
    public abstract void onRectChanged(Rect rect);
}
