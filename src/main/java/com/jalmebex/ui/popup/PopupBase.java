/*
 * Base for popups shown in a PopupWindowHolder window anchored to a view. The constructor builds
 * the content view through the subclass's createView, attaches PopupKeyListener, and creates the
 * window with an optional background and a PopupDismissListener. Showing dims the activity window
 * to alpha 0.4 when isDimBackground is true and notifies the PopupListener. PopupDismissListener
 * restores alpha 1 and reports the dismissal.
 */
package com.jalmebex.ui.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmebex.ui.activity.AnimationResources;
import com.jalmebex.ui.popup2.PopupWindowHolder;

public abstract class PopupBase {
	public PopupBase(Context context, int w, int h, boolean canFocus) {
		this.context = context;
		// createView runs before subclass fields are initialized. Values it stores in fields
		// without initializers are kept, while fields with initializers are reset afterwards.
		contentView = createView();
		contentView.setOnKeyListener(new PopupKeyListener(this));
		createPopup(w, h, canFocus);
	}
	
	public Context context;
	PopupListener listener;
	private PopupWindowHolder popupWindow;
	private View contentView;
	private int gravity;
	private View anchor;
	
	/**
	 * Until showAnchored supplies an anchor, this is false and nothing is shown.
	 */
	private boolean canShow() {
		return getPanel() != null && popupWindow != null && anchor != null;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showPopup(View view, int gravity) {
		if (isShowing())
			dismissPopup();
		if (isDimBackground()) {
			setWindowAlpha(0.4f);
		}
		// onShown is sent before the window is actually shown.
		if (listener != null) {
			listener.onShown();
		}
		popupWindow.showAtLocation(view, gravity, 0, AnimationResources.AnimationStyle.bottom);
	}
	
	protected abstract View createView();
	
	/**
	 * Only an Activity context has a window to change; any other context leaves the alpha
	 * unchanged.
	 */
	protected void setWindowAlpha(float alpha) {
		if (context != null) {
			if (!(context instanceof Activity)) {
				return;
			}
			Window window = ((Activity)context).getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = alpha;
				window.setAttributes(lp);
			}
		}
	}
	
	protected void updateSize(int width, int height) {
		if (popupWindow != null) {
            popupWindow.setSize(width, height);
        }
	}
	
	protected void createPopup(int width, int height, boolean focusable) {
		popupWindow = new PopupWindowHolder(getContext(), width, height, focusable);
		
		int bg = getBackgroundColor();
		// -1 means no background. Because opaque white is the int -1, that colour cannot be set
		// through this hook.
		if (bg != -1) {
			popupWindow.setBackground(new ColorDrawable(bg));
		}
			
		popupWindow.setContentView(contentView);
		popupWindow.show();
		popupWindow.setDismissListener(new PopupDismissListener(this));
	}
	
	public void showAnchored(View anchor) {
		this.anchor = anchor;
		if (canShow()) {
            this.gravity = Gravity.BOTTOM|Gravity.LEFT;
			showPopup(anchor, gravity);
		}
	}

	/**
	 * Re-shows the window at the stored gravity and the given y offset, repeating the dim and
	 * onShown steps of showPopup.
	 */
	public void updatePosition(int x, int y) {
		if (popupWindow != null) {
			dismissPopup();
			if (isDimBackground()) {
				setWindowAlpha(0.4f);
			}
			if (listener != null) {
				listener.onShown();
			}
			popupWindow.showAtLocation(anchor, gravity, 0, y);
		}
	}
	
	protected boolean isDimBackground() {
		return false;
	}
	
	protected int getBackgroundColor() {
		return -1;
	}
	
	protected Context getContext() {
		return context;
	}
	
	protected View getPanel() {
		return contentView;
	}
	
	protected View getAnchor() {
		return anchor;
	}
	
	public void setVisibilityListener(PopupListener listener) {
		this.listener = listener;
	}
	
	public void onBack() {
		
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	public void dismissPopup() {
		popupWindow.dismiss();
	}
}
