package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs task results on the handler's thread: 1 sets a decoded bitmap, 2 reports a finished
 * thumbnail write.
 */
class PagerHandler extends Handler {

	final PhotoPagerAdapter adapter;

	PagerHandler(PhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ThumbnailBitmapTask bitmapTask = (ThumbnailBitmapTask) msg.obj;
			bitmapTask.applyBitmap();
			break;
		case 2:
			 ThumbnailLoadTask loadTask = (ThumbnailLoadTask) msg.obj;
			 loadTask.dispatchResult();
			break;
		}
	}
}
