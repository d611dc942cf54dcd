/*
 * Host contract PictureLoader calls for next-index navigation, the current URI and type, and
 * showing bitmaps.
 */
package com.jalmebex.ui.folder;

import android.net.Uri;

import com.jalmebex.util.BallBitmap;

public interface LoaderHost {
    int getNextIndex(int index, boolean forward);
    void showPicture(BallBitmap bitmap, boolean fade);
    char getCurrType();
    Uri getCurrUri();
    boolean getForward();
}
