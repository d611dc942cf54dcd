/*
 * Turns touch gestures on the player view into playback controls: horizontal drags seek through
 * the progress bar, vertical drags change the volume bar, a double tap toggles scaling and a
 * single tap toggles the controller. Scrolls drive the view's seek listener as if the user had
 * dragged the bar. The direction is kept in the view's scroll mode, so once set it stays fixed for
 * the rest of the gesture.
 */
package com.jalmebex.PicFolder;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PlayerView view;
    /**
     * Bar progress recorded when the current drag locked its direction; each later scroll adds the
     * total finger travel to it.
     */
    private int scrollStartProgress;

    PlayerGestureListener(PlayerView playerView) {
        this.view = playerView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float y = e.getY();
        int height = view.getHeight();
        // The press is accepted only strictly between the top and bottom margins; false reports it
        // as not consumed.
        return (y > view.edgeMargin && y < (height - view.edgeMargin));
    }

    // scroll mode: 0 undecided, 1 horizontal (seek), 2 vertical (volume)
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (view.seekListener == null) {
            return false;
        }
        float deltaX = e2.getX() - e1.getX();
        // Y is computed as start minus current, so an upward drag gives a positive delta and
        // raises the volume.
        float deltaY = e1.getY() - e2.getY();
        int type = view.scrollMode;
        if (type == 0) {
            float absX = Math.abs(deltaX);
            float absY = Math.abs(deltaY);
            // A direction is chosen only while undecided, and one axis must be at least three
            // times the other. For example, 30 px across and 8 px down picks seek, while 30 and 15
            // stays undecided.
            if (absX >= 3*absY) {
                type = 1;
            } else if (absY >= 3*absX) {
                type = 2;
            }
        }
        if (type == 1 && view.progressBar != null) {
            int duration = view.player.getDuration();
            if (duration <= 0) {
                return false;
            }
            int barWidth = view.progressBar.getWidth() - view.progressBar.getPaddingLeft() - view.progressBar.getPaddingRight();
            if (barWidth <= 0) {
                return false;
            }
            // The first scroll in a direction only records the start progress and signals
            // tracking; movement takes effect from the next event.
            if (view.scrollMode == 0) {
                view.scrollMode = 1;
                scrollStartProgress = view.progressBar.getProgress();
                view.seekListener.onStartTrackingTouch(view.progressBar);
            } else if (view.scrollMode == 1) {
                int maxProgress = view.progressBar.getMax();
                // A full bar-width drag covers at most two minutes of media. Example: max 1000 and
                // duration 600000 ms give 1000*120000/600000 = 200 units, so half the width moves
                // 100.
                float maxRange = (float) maxProgress * Math.min(duration, 120000) / duration;
                int nextProgress = scrollStartProgress + Math.round(maxRange * (deltaX / barWidth));
                nextProgress = Math.max(Math.min(nextProgress, maxProgress), 0);
                view.progressBar.setProgress(nextProgress);
                view.seekListener.onProgressChanged(view.progressBar, nextProgress, true);
            }
        } else if (type == 2 && view.volumeBar != null) {
            int barHeight = view.volumeBar.getHeight() - view.volumeBar.getPaddingTop() - view.volumeBar.getPaddingBottom();
            if (barHeight <= 0) {
                return false;
            }
            if (view.scrollMode == 0) {
                view.scrollMode = 2;
                scrollStartProgress = view.volumeBar.getProgress();
                view.seekListener.onStartTrackingTouch(view.volumeBar);
            } else if (view.scrollMode == 2) {
                int maxProgress = view.volumeBar.getMax();
                int nextProgress = scrollStartProgress;
                nextProgress += Math.round(deltaY / barHeight * maxProgress);
                nextProgress = Math.max(Math.min(nextProgress, maxProgress), 0);
                view.volumeBar.setProgress(nextProgress);
                view.seekListener.onProgressChanged(view.volumeBar, nextProgress, true);
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        view.toggleScale();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PlayerActivity activity = (PlayerActivity) view.getContext();
        activity.toggleController();
        return true;
    }
}
