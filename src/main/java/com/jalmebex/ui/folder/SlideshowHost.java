/*
 * Callbacks SlideshowController needs from its host: navigation, current URI and type, loading and
 * showing pictures, busy state, control locking, a handler for ticks, and start and stop notices.
 */
package com.jalmebex.ui.folder;

import android.net.Uri;
import android.os.Handler;

import com.jalmebex.util.BallBitmap;

public interface SlideshowHost {
    int getNextIndex(int index, boolean forward);
    void setType(char type);
    void loadPicture(Uri picture, char type);
    void showPicture(BallBitmap bitmap, boolean filter);
    void setBusy(boolean busy);
    boolean isLoaded(BallBitmap bitmap);
    void setUri(Uri picture);
    void lockControls();
    Handler getHandler();
    void onSlideshowStopped();
    void onSlideshowStarted();
}
