/*
 * Requests layout of a TitleBar's content view and of the bar itself, and of its secondary view
 * only when it is shown and present.
 */
package com.jalmebex.ui.view;

class TitleBarLayoutRunnable implements Runnable {
    
    TitleBarLayoutRunnable(TitleBar parent) {
        this.titleBar = parent;
    }
    
    @Override
    public void run() {
        titleBar.contentView.requestLayout();
        titleBar.requestLayout();
        if (titleBar.showSecondary == true && titleBar.secondaryView != null) {
            titleBar.secondaryView.requestLayout();
        }
    }

    final TitleBar titleBar;
}
