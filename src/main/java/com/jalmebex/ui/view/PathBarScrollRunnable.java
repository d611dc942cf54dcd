/*
 * Scrolls the PathBar smoothly to the right end of its content.
 */
package com.jalmebex.ui.view;

class PathBarScrollRunnable implements Runnable {
    final PathBar pathBar;

    PathBarScrollRunnable(PathBar pathBar) {
        this.pathBar = pathBar;
    }

    public void run() {
        int range = pathBar.computeHorizontalScrollRange();
        int w = pathBar.getWidth() - pathBar.getPaddingLeft() - pathBar.getPaddingRight();
        // A width of zero or less means the bar has no usable width yet, so nothing scrolls; e.g.
        // range 900 and width 600 scroll to 300, and content narrower than the width scrolls to 0.
        if (w > 0) {
            int off = (range > w ? (range - w) : 0);
            int to = off;

            pathBar.smoothScrollTo(to, 0);
        }
    }
}
