/*
 * Remembers the last edges of a BasePage's view and calls onLayout only when left, top, right or
 * bottom changed, so repeated layout passes with the same bounds are ignored. All four start at 0,
 * so a view first laid out at 0,0,0,0 triggers no call.
 */
package com.jalmebex.ui.folder;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private int lastBottom;
  private int lastLeft;
  private int lastRight;
  private int lastTop;
  final BasePage owner;

  LayoutChangeListener(BasePage owner) {
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    int left = this.owner.view.getLeft();
    int right = this.owner.view.getRight();
    int top = this.owner.view.getTop();
    int bottom = this.owner.view.getBottom();
    if (this.lastLeft != left || this.lastRight != right || this.lastTop != top || this.lastBottom != bottom) {
      this.lastLeft = left;
      this.lastRight = right;
      this.lastTop = top;
      this.lastBottom = bottom;
      this.owner.onLayout(this.lastLeft, this.lastTop, this.lastRight, this.lastBottom);
    }

  }
}
