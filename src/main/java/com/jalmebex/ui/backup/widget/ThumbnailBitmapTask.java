package com.jalmebex.ui.backup.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalmebex.ui.backup.image.BitmapPool;
import com.jalmebex.ui.backup.image.BitmapTask;
import com.jalmebex.ui.backup.image.ImageItem;
import com.jalmebex.ui.backup.image.LocalImageRequest;
import com.jalmebex.ui.backup.image.LoadContext;
import com.jalmebex.ui.backup.image.LoadResult;

class ThumbnailBitmapTask extends BitmapTask {

	String path;
	int type;
	int size;
	ImageView imageView;
	final PhotoPagerAdapter adapter;

	ThumbnailBitmapTask(PhotoPagerAdapter photoPagerAdapter, String path, ImageView view, int type, int size) {
		adapter = photoPagerAdapter;
		this.path = path;
		this.imageView = view;
		this.type = type;
		this.size = size;
	}

	@Override
	protected LoadResult doLoad(LoadContext context) {
		ImageItem source = new LocalImageRequest(path, size);
		return adapter.imageLoader.load(source.createKey(type), this);
	}

	@Override
	protected void onBitmapReleased(Bitmap bitmap) {
		BitmapPool pool = BitmapPool.get();
		if (pool != null)
			pool.release(bitmap);
	}

	public void applyBitmap() {
		Bitmap bitmap = getBitmap();
		// The check skips cancelled tasks, whose view is null, and loads that produced no bitmap.
		if (this.imageView != null && bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onBitmapLoaded(Bitmap bitmap) {
		this.adapter.handler.obtainMessage(1, this).sendToTarget();
	}

	@Override
	public synchronized void cancel() {
		this.imageView = null;
		super.cancel();
	}
}
