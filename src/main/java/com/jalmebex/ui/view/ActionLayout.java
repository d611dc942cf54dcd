/*
 * Horizontal LinearLayout that, when its width is MATCH_PARENT, lays out its visible children
 * again after the normal pass so they spread across the full width. Each visible child gets extra
 * width, up to the button_padding dimension. The leftover space becomes equal gaps between
 * children, and the child at the last index, when visible, is pinned to the right edge.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmebex.PicFolder.R;

@SuppressLint("Instantiatable")
class ActionLayout extends LinearLayout {
    private int buttonPadding;

    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonPadding = getResources().getDimensionPixelSize(R.dimen.button_padding);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        if (getLayoutParams().width == LayoutParams.MATCH_PARENT) {
            int idx;
            int count = getChildCount();
            View child;
            int totalWidth = 0;
            int visibleCount = 0;
            for (idx = 0; idx < count; idx++) {
                child = getChildAt(idx);
                if (child.getVisibility() != View.GONE) {
                    totalWidth += child.getWidth();
                    visibleCount++;
                }
            }

            if (visibleCount > 0) {
                // Extra width per child is the free space split equally, capped at buttonPadding
                // and never negative. Example: width 300, three children 50 wide and padding 20.
                // The free space of 150 gives 50 each, capped to 20, and the gaps become
                // (300-150-60)/2 = 45, so the children land at 0-70, 115-185 and 230-300.
                int itemWidth = Math.max(Math.min((width - totalWidth) / visibleCount, buttonPadding), 0);
                int cellWidth = (width - totalWidth - itemWidth * visibleCount) / (visibleCount > 1 ? (visibleCount - 1) : 1);
                int itemLeft, itemRight;
                if (visibleCount == 1) {
                    // A single visible child starts at half the free space, which centres it
                    // unless it is also the child at the last index.
                    itemLeft = (width - totalWidth) / 2;
                } else {
                    itemLeft = 0;
                }
                for (idx = 0; idx < count; idx++) {
                    child = getChildAt(idx);
                    if (child.getVisibility() != View.GONE) {
                        itemRight = itemLeft + itemWidth + child.getWidth();
                        if (idx == count - 1) {
                            child.layout(width - (itemWidth + child.getWidth()), 0, width, height);
                        } else {
                            child.layout(itemLeft, 0, itemRight, height);
                            itemLeft = itemRight + cellWidth;
                        }
                    }
                }
            }
        }
    }
}
