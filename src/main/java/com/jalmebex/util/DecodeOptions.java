/*
 * A BitmapFactory.Options subclass that adds facts about the source (width, sample size, cache
 * use, orientation). Instances are pooled: obtain takes one from the pool and resets it, or
 * creates a new one, and release returns it. The platform field inNativeAlloc is reached by
 * reflection. When it is absent, setting it does nothing and reading it returns false.
 */
package com.jalmebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmebex.util.pool.ObjectPool;

import java.lang.reflect.Field;

public class DecodeOptions extends BitmapFactory.Options {
	/**
	 * Mutable and static, so changing it affects every later setDefaults call.
	 */
	public static Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

	private static final ObjectPool POOL = new ObjectPool(4);

	private static Field nativeAllocField;
	static {
		try {
			nativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
		} catch (Throwable e) {
		}
	}

	public static void release(DecodeOptions options) {
		// Every pool access locks POOL, so obtain and release can run on different threads.
		synchronized (POOL) {
			POOL.release(options);
		}
	}

	public static void recycle(DecodeOptions options) {
		release(options);
	}

	public static DecodeOptions obtain() {
		DecodeOptions options = null;
		synchronized (POOL) {
			options = (DecodeOptions) POOL.acquire();
		}

		if (null != options) {
			// A reused instance is reset so values from its previous decode do not carry over.
			options.reset();
		} else {
			options = new DecodeOptions();
		}

		return options;
	}

	public int sourceWidth;
	public int sourceSampleSize;
	public boolean fromCache;
	/**
	 * Degrees the source is turned by (0, 90, 180 or 270); set by the caller before decoding.
	 */
	public int orientation;

	protected boolean inCache;

	public void reset() {
		mCancel = false;
		inDither = false;
		inJustDecodeBounds = false;
		// Left null, not DEFAULT_CONFIG; call setDefaults to apply the default config.
		inPreferredConfig = null;
		inSampleSize = 1;
		outWidth = 0;
		outHeight = 0;
		outMimeType = null;
		sourceSampleSize = 0;
		sourceWidth = 0;
		fromCache = false;
		inCache = false;
		orientation = 0;
		setNativeAlloc(false);
	}

	public void setNativeAlloc(boolean enabled) {
		if (null != nativeAllocField) {
			try {
				nativeAllocField.setBoolean(this, enabled);
			} catch (Throwable e) {
			}
		}
	}

	public void setDefaults() {
		inJustDecodeBounds = false;
		inSampleSize = 1;
		inPreferredConfig = DEFAULT_CONFIG;
	}

	public boolean isInvalid() {
		// BitmapFactory reports a failed decode with a width of -1.
		return outWidth < 0 || outHeight < 0;
	}

	public boolean getNativeAlloc() {
		if (null != nativeAllocField) {
			try {
				return nativeAllocField.getBoolean(this);
			} catch (Throwable e) {
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// For example, 640x480 at inSampleSize 2, sourceSampleSize 4 and type image/jpeg prints
		// "(640x480/2x4°), type=image/jpeg, cancel=false".
		return "(" + outWidth + "x" + outHeight + "/" + inSampleSize + "x" + sourceSampleSize + "°), type="
				+ outMimeType + ", cancel=" + mCancel;
	}
}
