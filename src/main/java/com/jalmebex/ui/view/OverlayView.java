/*
 * Floating overlay layout shown in a window of its own. init builds WindowManager params for a
 * wrap-content, non-focusable, phone-type window with top-left gravity. The add, move and update
 * methods push this view or its changed params through a SafeWindowManager. Key events go first to
 * an optional KeyEventHandler.
 */
package com.jalmebex.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalmebex.ui.cloud.DisplayUtil;

public class OverlayView extends RelativeLayout {
	public KeyEventHandler keyEventHandler;
	private final Context context;
	private SafeWindowManager overlayHelper;
	private int screenHeight;
	private int screenWidth;
	private String tag = "OverlayView";
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	public OverlayView(Context context) {
		this(context, "OverlayView");
	}

	public OverlayView(Context context, AttributeSet attrs,
			String tag) {
		super(context, attrs);
		this.tag = tag;
		this.context = context;
		init();
	}

	public OverlayView(Context context, String tag) {
		this(context, null, tag);
	}

	@TargetApi(11)
	private void init() {
		this.windowManager = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE));
		this.overlayHelper = new SafeWindowManager("tag");
		this.screenHeight = DisplayUtil.getScreenHeight(this.context);
		this.screenWidth = DisplayUtil.getScreenWidth(this.context);
		this.windowParams = new WindowManager.LayoutParams();
		this.windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.windowParams.format = PixelFormat.RGBA_8888;
		this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// Hardware acceleration is requested only on API 11 and up, matching the TargetApi(11) on
		// init.
		if (Build.VERSION.SDK_INT >= 11)
			this.windowParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		this.windowParams.x = (this.screenWidth - getMeasuredWidth());
		// Integer math; e.g. a 1920 px tall screen puts y at 1152, three fifths of the way down.
		this.windowParams.y = (3 * this.screenHeight / 5);
	}

	public boolean addOverlayView(View view) {
		if (view == null)
			return false;
		// The child is added to this layout before the layout itself is attached, so a second call
		// adds another child and calls addViewSafely again.
		addView(view);
		return this.overlayHelper.addViewSafely(this.windowManager, this,
				this.windowParams, this.tag);
	}

	public boolean addPreviewView(View view) {
		return addOverlayView(view);
	}

	/**
	 * The handler gets the first chance; super runs only when no handler is set or it returns
	 * false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((this.keyEventHandler != null)
				&& (this.keyEventHandler.onKeyEvent(event)))
			return true;
		return super.dispatchKeyEvent(event);
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public WindowManager.LayoutParams getWindowManagerLayoutParams() {
		return this.windowParams;
	}

	public int getWindowX() {
		return this.windowParams.x;
	}

	public int getWindowY() {
		return this.windowParams.y;
	}

	public boolean moveTo(Point position) {
		if (position == null)
			return false;
		// The shared params are edited in place, so getWindowX and getWindowY report the new
		// position whatever updateViewSafely returns.
		this.windowParams.x = position.x;
		this.windowParams.y = position.y;
		return this.overlayHelper.updateViewSafely(this.windowManager, this,
				this.windowParams, this.tag);
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public void setKeyEventHandler(KeyEventHandler handler) {
		this.keyEventHandler = handler;
	}

	public void setScreenOrientation(int orientation) {
		// Written into the current params and pushed at once through updateLayout.
		this.windowParams.screenOrientation = orientation;
		updateLayout(this.windowParams);
	}

	public void setWindowParams(WindowManager.LayoutParams params) {
		// Only swaps the stored params; the window changes only when moveTo, setScreenOrientation
		// or updateLayout next runs, and null keeps the old params.
		if (params != null)
			this.windowParams = params;
	}

	public boolean updateLayout(ViewGroup.LayoutParams params) {
		if (params == null)
			return false;
		return this.overlayHelper.updateViewSafely(this.windowManager, this,
				params, this.tag);
	}
}
