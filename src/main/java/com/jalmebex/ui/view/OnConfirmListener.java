/*
 * Callback DeleteConfirmPopup runs when its right button is pressed, before dismissing.
 */
package com.jalmebex.ui.view;

public interface OnConfirmListener {
    public abstract void onConfirm();

}
