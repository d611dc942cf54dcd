package com.jalmebex.ui.backup.widget;

import com.jalmebex.ui.backup.image.TaskExecutor;
import com.jalmebex.ui.backup.image.ThumbnailWriter;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.ThumbnailSize;

class ThumbnailLoadTask implements Runnable {

	private volatile boolean cancelled;
	private Picture picture;
	private ImageLoadCallback callback;
	final PhotoPagerAdapter adapter;

	ThumbnailLoadTask(PhotoPagerAdapter adapter, Picture picture, ImageLoadCallback callback) {
		this.adapter = adapter;
		this.picture = picture;
		this.callback = callback;
	}

	void start() {
		TaskExecutor e = TaskExecutor.getInstance();
		e.execute(this);
	}

	synchronized void cancel() {
		this.cancelled = true;
	}

	public void dispatchResult() {
		this.callback.onFallback();
	}

	@Override
	public void run() {
		// Cancellation is checked once, before writing; a cancel that arrives later stops neither
		// the write nor the post.
		synchronized (this) {
			if (this.cancelled) {
				return;
			}
		}

		ThumbnailWriter.write(picture, ThumbnailSize.middle);
		// Without a callback, nothing is posted, since dispatchResult would have nothing to call.
		if (callback != null) {
			this.adapter.handler.obtainMessage(2, this).sendToTarget();
		}
	}
}
