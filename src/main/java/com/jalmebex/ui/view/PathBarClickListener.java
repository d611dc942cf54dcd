/*
 * Handles taps on path segments. A view tagged with a File moves the PathBar to that path and then
 * forwards the click to the bar's own listener if one is set; untagged views are ignored.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

class PathBarClickListener implements OnClickListener {
    final PathBar pathBar;

    PathBarClickListener(PathBar pathBar) {
        this.pathBar = pathBar;
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            pathBar.setPath((File) tag);
            if (pathBar.clickListener != null) {
                pathBar.clickListener.onClick(v);
            }
        }
    }
}
