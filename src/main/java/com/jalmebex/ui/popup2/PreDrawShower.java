/*
 * One-shot pre-draw listener: it shows the holder's popup at the stored gravity and offsets, then
 * unregisters itself so later frames do not show the popup again.
 */
package com.jalmebex.ui.popup2;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawShower implements ViewTreeObserver.OnPreDrawListener {
    final PopupWindowHolder owner;
    final View view;
    final int gravity;
    final int x;
    final int y;

    PreDrawShower(PopupWindowHolder holder, View parent, int gravity, int x, int y) {
        this.owner = holder;
        this.view = parent;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean onPreDraw() {
        owner.showAtLocation(view, gravity, x, y);
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the current frame go on drawing.
        return true;
    }
}
