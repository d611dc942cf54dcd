/*
 * Posted by showPopupWindow to set the popup's width to offset after showing; -1 keeps the height,
 * and any failure is ignored.
 */
package com.jalmebex.menu;

import android.widget.PopupWindow;

final class PopupUpdateTask implements Runnable {
    final PopupWindow popup;
    final int offset;

    PopupUpdateTask(PopupWindow popupWindow, int offset) {
        this.popup = popupWindow;
        this.offset = offset;
    }

    public void run() {
        try {
            popup.update(offset, -1);
        } catch (Throwable t) {

        }
    }
}
