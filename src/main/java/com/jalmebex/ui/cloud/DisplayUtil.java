/*
 * Reports the default display's width and height in pixels, with an option to swap them in
 * landscape so callers get portrait dimensions. The public getters delegate to their two-argument
 * forms, which fetch the display through WindowManager. They then read its size with getSize on
 * API 13 and above, or with the deprecated getters below that. isRotated separately reports any
 * rotation other than 0 or 180 degrees.
 */
package com.jalmebex.ui.cloud;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 屏幕分辨率工具类
 */
public class DisplayUtil {

	public static final int getScreenWidth(Context c) {
		return getScreenWidth(c, false);
	}

	/**
	 * @param ignoreRotation
	 *            return the portrait width when the display is rotated to landscape
	 */
	public static final int getScreenWidth(Context c, boolean ignoreRotation) {
		// -1 is returned when the context or the display is null.
		int result = -1;
		if (c != null) {
			Display display = getDefaultDisplay(c);
			if (display != null) {
				// E.g. a 1920x1080 landscape screen with ignoreRotation true returns the height,
				// 1080, as the portrait width.
				if (ignoreRotation && isLandscape(display)) {
					result = getDisplayHeight(display);
				} else {
					result = getDisplayWidth(display);
				}
			}
		}
		return result;
	}

	/**
	 * Rotation is measured from the device's natural orientation, so only 90 and 270 degree turns
	 * count as landscape here.
	 */
	private static final boolean isLandscape(Display display) {
		int rotation = display.getRotation();
		return (rotation == Surface.ROTATION_90)
				|| (rotation == Surface.ROTATION_270);
	}

	public static final int getScreenHeight(Context c) {
		return getScreenHeight(c, false);
	}

	/**
	 * @param c
	 *            the context
	 * @param ignoreRotation
	 *            return the portrait height when the display is rotated to landscape
	 */
	public static final int getScreenHeight(Context c, boolean ignoreRotation) {
		int result = -1;
		if (c != null) {
			Display display = getDefaultDisplay(c);
			if (display != null) {
				if (ignoreRotation && isLandscape(display)) {
					result = getDisplayWidth(display);
				} else {
					result = getDisplayHeight(display);
				}
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private static final int getDisplayWidth(Display display) {
		int result;
		// Display.getSize exists from API 13; older releases fall back to getWidth.
		if (Build.VERSION.SDK_INT >= 13) {
			Point displaySize = new Point();
			display.getSize(displaySize);
			result = displaySize.x;
		} else {
			result = display.getWidth(); // deprecated
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private static final int getDisplayHeight(Display display) {
		int result;
		// Same API 13 split as getDisplayWidth, reading y instead of x.
		if (Build.VERSION.SDK_INT >= 13) {
			Point displaySize = new Point();
			display.getSize(displaySize);
			result = displaySize.y;
		} else {
			result = display.getHeight(); // deprecated
		}
		return result;
	}

	public static final Display getDefaultDisplay(Context c) {
		return ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
	}

	public static boolean isRotated(Context c) {
		// 0 and 180 fall through to false; every other rotation value returns true.
		switch (getDefaultDisplay(c).getRotation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			break;
		default:
			return true;
		}
		return false;
	}
}
