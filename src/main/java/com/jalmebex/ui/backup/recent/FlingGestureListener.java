/*
 * Gesture callback for the recent-photos panel in which only scrolling acts: a mostly vertical
 * scroll past 20 units hands the panel's selected folder to its callback, sends reports and
 * dismisses the panel. Every other gesture is ignored, and the scale and rotate hooks return
 * false.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.ui.view.GestureCallback;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class FlingGestureListener implements GestureCallback {

    final RecentPanel panel;

    FlingGestureListener(RecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onFling(float x, float y) {

    }

    @Override
    public void onGestureEnd(float x, float y) {

    }

    @Override
    public boolean onScale(float offsetX, float offsetY, float scale) {
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public boolean onRotate(float offsetX, float offsetY, float rotate) {
        return false;
    }

    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onUp() {
        // Nothing
    }

    @Override
    public void onScroll(float offsetX, float offsetY) {
        // Fires only when vertical movement dominates and exceeds 20. For example, offsets (5, 30)
        // qualify, but (30, 25) and (2, 15) do not.
        if (Math.abs(offsetX) < Math.abs(offsetY) && Math.abs(offsetY) > 20.0f) {
            RecentPhotosEvent.setConfigByte((byte) 2);
            if (panel.callback != null) {
                panel.callback.onPhotoSelected(panel.selectedItem);
            }
            // Reporting runs before dismiss because dismiss clears the photo list that detachPanel
            // counts.
            RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 4, 0, (byte) 0, 0, panel.pendingReport ? panel.notifyShown() : "", (byte) 0, panel.detachPanel());
            if (panel.pendingReport) {
                panel.pendingReport = false;
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 22, 0, (byte) 0, 0, panel.notifyShown(), (byte) 0, panel.detachPanel());
            }
            panel.dismiss();
        }
    }
}
