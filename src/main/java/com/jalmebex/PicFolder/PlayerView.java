package com.jalmebex.PicFolder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * The player's full-screen frame: holds the video and turns touches into gestures. A horizontal
 * drag seeks, a vertical drag changes the volume, a double tap switches between fitting and
 * filling the frame, and a single tap toggles the controller.
 */
public class PlayerView extends FrameLayout {

    // touches that start this close to the top or bottom edge are left to the bars there
    int edgeMargin;
    SeekBar.OnSeekBarChangeListener seekListener;
    // 0 undecided, 1 seeking, 2 volume; see PlayerGestureListener
    int scrollMode;
    SeekBar progressBar;
    SeekBar volumeBar;
    VideoView player;
    // false fits the whole video in the frame, true fills the frame and crops
    boolean fillFrame;
    private final GestureDetector gestureDetector;

    public PlayerView(Context context) {
        super(context);
        edgeMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new PlayerGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // a seek or volume drag ends here, as the release of the bar it moved
            if (scrollMode == 1) {
                seekListener.onStopTrackingTouch(progressBar);
            } else if (scrollMode == 2) {
                seekListener.onStopTrackingTouch(volumeBar);
            }
            scrollMode = 0;
        }
        return handled;
    }

    void toggleScale() {
        fillFrame = !fillFrame;
        ((PlayerActivity) getContext()).updateVideoLayout();
    }
}
