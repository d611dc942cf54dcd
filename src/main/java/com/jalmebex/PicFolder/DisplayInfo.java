package com.jalmebex.PicFolder;

import android.util.DisplayMetrics;

/**
 * Size of the default display in pixels, for the current orientation. QuickApp fills it in
 * onCreate and again on every configuration change.
 */
public class DisplayInfo {
    public int width;

    void update(DisplayMetrics metrics) {
        width = metrics.widthPixels;
    }
}
