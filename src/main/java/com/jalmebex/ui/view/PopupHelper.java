/*
 * Wraps a PopupWindow that is focusable as requested, touchable, and dismissed by touches outside
 * it. Callers set a background and a content view, then call applyContent, which installs them
 * only when content exists and uses an empty BitmapDrawable when no background was given. showAt
 * and dismiss do nothing, and isShowing reports false, when the context is null. Any exception
 * from showing is caught and ignored.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHelper {
	PopupWindow popupWindow;
	private View contentView;
	private Context context;
	private Drawable background = null;
	
	public PopupHelper(Context context, int width, int height, boolean focusable) {
		this.context = context;
		initPopup(width, height, focusable);
	}
	
	private void initPopup(int width, int height, boolean focusable) {
		createPopupWindow(width, height, focusable);
	}

	private void createPopupWindow(int width, int height, boolean focusable) {
		popupWindow = new PopupWindow(context);
		// Outside touchability lets ACTION_OUTSIDE events reach this interceptor, which then
		// dismisses the window.
		popupWindow.setTouchInterceptor(createTouchInterceptor());
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(focusable);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
	}
	
	private View.OnTouchListener createTouchInterceptor() {
		return new PopupTouchListener(this);
	}
	
	/**
	 * Must follow setBackground and setContentView, since both values are read only here; later
	 * calls to those setters change nothing until this runs again.
	 */
	public void applyContent() {
		if (contentView != null) {
			if (background == null)
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			else
				popupWindow.setBackgroundDrawable(background);
			popupWindow.setContentView(contentView);
		}
	}
	
	public void setSize(int w, int h) {
		popupWindow.setWidth(w);
		popupWindow.setHeight(h);
	}
	
	public void setBackground(Drawable drawable) {
		background = drawable;
	}
	
	public void setContentView(View view) {
		contentView = view;
	}
	
	public void showAt(View parent, int gravity, int x, int y) {
		if (context == null)
			return;
		
		try {
			popupWindow.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {}
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}
	
	public boolean dismiss() {
		if (context == null)
			return false;
		 
		popupWindow.dismiss();
		return true;
	}
	
	public boolean isShowing() {
		return context != null && popupWindow != null ? popupWindow.isShowing() : false;
	}
}
