/*
 * Touch handler for OverlayPanel's mask. Returning true for every event keeps views beneath the
 * mask from receiving touches, and finger release reaches onShow and dismiss only for a cancelable
 * panel.
 */
package com.jalmebex.ui.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拦住触摸事件不要传递到底下的界面去，抬起时如果可取消则关闭面板
 * 另外子类可以重写onShow，做一些蒙层上面的需要做的事情
 */
class OverlayTouchListener implements View.OnTouchListener {
    final OverlayPanel panel;
    OverlayTouchListener(OverlayPanel panel) {
        this.panel = panel;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (panel.isCancelable()) {
                panel.onShow();
                panel.dismiss();
            }
        }
        return true;
    }
}
