/*
 * A ContainerLayout that uses the system window insets as its own padding. It keeps the last
 * insets it received so that the padding can be reapplied whenever its size changes.
 */
package com.jalmebex.ui.activity;

import android.content.Context;
import android.graphics.Rect;

import com.jalmebex.ui.view.ContainerLayout;

class InsetsContainerLayout extends ContainerLayout {
    private final Rect insets = new Rect();
    private final Rect padding = new Rect();
    final NestedPreferenceActivity owner;

    InsetsContainerLayout(NestedPreferenceActivity theActivity, Context context) {
        super(context);
        owner = theActivity;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Padding is reset only when the insets differ from the stored ones, so repeated equal
        // insets cause no extra setPadding calls.
        if (!this.insets.equals(insets)) {
            this.insets.set(insets);
            this.padding.set(insets);
            setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        }
        // The insets are still passed on to the base class after the padding is set.
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a resize, the padding is rebuilt from the stored insets, so the last insets
        // received stay applied at the new size.
        this.padding.set(this.insets);
        setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
    }
}
