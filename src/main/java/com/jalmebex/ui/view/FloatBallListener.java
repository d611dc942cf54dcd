package com.jalmebex.ui.view;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Told by FloatBall when the ball appears with a new photo and when the user taps it.
 */
public interface FloatBallListener {
    void onBallShown(String photoPath);

    /**
     * albumCount is the number of photos taken since the ball's show(); touchPoint is the tap in
     * screen coordinates and photoThumb the bitmap the ball shows.
     */
    void onBallClicked(String photoPath, int albumCount, PointF touchPoint, Bitmap photoThumb);
}
