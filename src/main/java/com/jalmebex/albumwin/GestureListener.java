/*
 * Gesture callback for RecentPanel that acts on one gesture only. A scroll whose vertical distance
 * exceeds its horizontal distance reports the action, opens the gallery for the panel's folder and
 * dismisses the panel. Every other callback does nothing, and onScale and onRotate report the
 * gesture as unhandled.
 */
package com.jalmebex.albumwin;

import com.jalmebex.ui.view.GestureCallback;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class GestureListener implements GestureCallback {
      final RecentPanel panel;

      GestureListener(final RecentPanel panel) {
          this.panel = panel;
      }

      @Override
      public void onUp() {

      }

      @Override
      public boolean onScale(float ptr1X, float ptr1Y, float ptr2X) {
          return false;
      }

      @Override
      public void onDown(float x, float y) {

      }

      @Override
      public void onLongPress(float x, float y) {

      }

      @Override
      public void onScroll(float x, float y) {
          // Scrolls that are mostly horizontal are ignored: x=30, y=-80 opens the gallery, while
          // x=80, y=30 does not.
          if (Math.abs(x) < Math.abs(y)) {
              RecentPhotosEvent.setConfigByte((byte)9);
              RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 27, 0, (byte) 0, 0, panel.detachPanel(), (byte) 0, panel.applyBottomMargin());
              // The extra report goes out once per showing: pendingShow is set when the panel
              // appears and cleared by the first action that reports it.
              if(panel.pendingShow) {
                  panel.pendingShow = false;
                  RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 32, 0, (byte) 0, 0, panel.detachPanel(), (byte) 0, panel.applyBottomMargin());
              }
              // The gallery opens before dismiss because dismiss clears the items that openGallery
              // reads its folder from.
              panel.openGallery();
              panel.dismiss();
          }
      }

      @Override
      public boolean onRotate(float ptr1X, float ptr1Y, float ptr2X) {
          return false;
      }

      @Override
      public void onFling(float velocityX, float velocityY) {

      }

      @Override
      public void onDoubleTap(float x, float y) {

      }

      @Override
      public void onGestureEnd(float x, float y) {

      }
}
