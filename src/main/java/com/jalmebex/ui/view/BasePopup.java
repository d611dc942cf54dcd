/*
 * Base for popups built on a PopupHelper. The constructor calls initPopup, then createContentView,
 * then builds the window from that view, so a subclass must have its content ready by the second
 * call. show records the parent as anchor, closes the popup first if it is open, optionally dims
 * the host activity's window and reports the subclass's popup type to a state listener.
 * PopupDismissListener undoes the dimming and reports the dismissal.
 */
package com.jalmebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BasePopup {
	private PopupHelper popup;
	public Context context;
	private View contentView;
	private View anchorView;
	PopupStateListener listener;
	
	public BasePopup(Context context, int width, int height, boolean focusable) {
		this.context = context;
		initPopup();
		contentView = createContentView();
		createPopup(width, height, focusable);
	}
	
	protected abstract void initPopup();
	
	/**
	 * Works only when the context is an Activity, and it sets the alpha of that whole window: 0.4
	 * while showing and 1.0 after dismissal.
	 */
	protected void setWindowAlpha(float alpha) {
		if (context != null && context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = alpha;
				window.setAttributes(lp);
			}
		}
	}
	
	protected void setPopupSize(int width, int height) {
		if (popup != null)
			popup.setSize(width, height);
	}
	
	protected void createPopup(int width, int height, boolean focusable) {
		popup = new PopupHelper(getContext(), width, height, focusable);
		int color = getBackgroundColor();
		// Opaque white is the int -1, so a subclass returning it gets no background.
		if (color != -1)
			popup.setBackground(new ColorDrawable(color));
		popup.setContentView(contentView);
		popup.applyContent();
		popup.setOnDismissListener(new PopupDismissListener(this));
	}
	
	public void setAnchorView(View v) {
		this.anchorView = v;
	}
	
	public void setStateListener(PopupStateListener listener) {
		this.listener = listener;
	}

	protected abstract View createContentView();
	
	public void show(View parent) {
		if (getContentView() == null || popup == null || parent == null)
			return;
		anchorView = parent;
		// Dismissing first fires the dismiss listener, so a state listener sees onDismiss before
		// the new onShow.
		if (isShowing())
			dismiss();
		if (shouldDimBackground())
			setWindowAlpha(0.4f);
		if (listener != null)
			listener.onShow(getPopupType());
		// Placed at the bottom-left of the parent's window with no offset.
		popup.showAt(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	public void showDeleteConfirm(View parent) {
		show(parent);
	}
	
	protected abstract int getPopupType();
	
	protected boolean shouldDimBackground() {
		return false;
	}
	
	// -1 means no background color
	protected int getBackgroundColor() {
		return -1;
	}
	
	protected Context getContext() {
		return context;
	}
	
	protected View getContentView() {
		return contentView;
	}
	
	protected View getAnchorView() {
		return anchorView;
	}
	
	public boolean isShowing() {
		return popup.isShowing();
	}
	
	public void dismiss() {
		 popup.dismiss();
	}
}
