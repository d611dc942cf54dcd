/*
 * On every global layout, sizes the controller's scroll view to its first child's height, capped
 * at 60% of the display height minus 140 dp.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jalmebex.ui.backup.storagetips.ScreenUtils;

class ListHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    final MyAlertController controller;

    ListHeightAdjuster(MyAlertController myAlertController) {
        super();
        this.controller = myAlertController;
    }

    public void onGlobalLayout() {
        View view = controller.scrollView.getChildAt(0);
        if (view != null) {
            int viewHeight = view.getHeight();
            // Example: a 2000 px display at 2 px per dp gives 1200 − 280 = 920, so a 1000 px child
            // is cut to 920.
            float calHeight = 0.6f * ScreenUtils.getDisplayHeight(controller.context) - ScreenUtils.dipToPx(controller.context, 140.0F);
            if (viewHeight > calHeight) {
                viewHeight = (int) calHeight;
            }
            ScreenUtils.setLayoutSize(controller.scrollView, -3, viewHeight);
        }
    }
}
