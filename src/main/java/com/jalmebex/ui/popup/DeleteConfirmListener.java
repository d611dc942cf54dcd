/*
 * Callback pair that DeleteConfirmPopup invokes when either of its two buttons is tapped.
 */
package com.jalmebex.ui.popup;

/**
 * 二次删除确认Popup
 */
public interface DeleteConfirmListener {
	public void onConfirm();
	public void onCancel();
}
