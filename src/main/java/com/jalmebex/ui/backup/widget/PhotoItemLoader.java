package com.jalmebex.ui.backup.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cloud.core.picture.model.Picture;

import info.photos.app.R;

import java.io.File;

class PhotoItemLoader implements ImageLoadCallback {

	final PhotoPagerAdapter adapter;
	Picture picture;
	ImageView imageView;
	View progressView;
	ThumbnailLoadTask loadTask;
	ThumbnailBitmapTask bitmapTask;

	PhotoItemLoader(PhotoPagerAdapter adapter, Picture picture, ImageView imageView, View progressView) {
		this.adapter = adapter;
		this.picture = picture;
		this.imageView = imageView;
		this.progressView = progressView;
	}

	void load() {
		// The tags value is used as a file path and decoded with type 3; the other sources use
		// type 1. When this file exists, no thumbnail is written and the progress view is left
		// untouched.
		String md5Path = picture.getTags();
		if (md5Path != null && new File(md5Path).exists()) {
			bitmapTask = new ThumbnailBitmapTask(this.adapter, md5Path, imageView, 3, picture.getWidth());
			bitmapTask.start();
			return;
		}

		// The stored thumbnail is tried only when the picture has a storage name.
		if (!TextUtils.isEmpty(picture.getStorageName())) {
			String thumbnailPath = picture.getStoredPath();
			if (new File(thumbnailPath).exists()) {
				bitmapTask = new ThumbnailBitmapTask(this.adapter, thumbnailPath, imageView, 1, picture.getWidth());
				bitmapTask.start();
				return;
			}
		}

		// With no md5, and neither earlier file present, nothing is loaded and the view keeps
		// whatever it already shows.
		if (!TextUtils.isEmpty(picture.getMd5())) {

			String filePath = picture.getFilePath();
			if (new File(filePath).exists()) {
				bitmapTask = new ThumbnailBitmapTask(this.adapter, filePath, imageView, 1, picture.getWidth());
				bitmapTask.start();
			} else {
				// The original file is missing, so a placeholder is shown until the written
				// thumbnail can be decoded.
				imageView.setImageResource(R.drawable.junk_tag_photo_scolled_empty);
			}

			// The progress view is shown here and hidden again in onFallback once the thumbnail
			// write finishes.
			progressView.setVisibility(View.VISIBLE);
			loadTask = new ThumbnailLoadTask(this.adapter, picture, this);
			loadTask.start();
		}
	}

	public void onFallback() {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}

		if (imageView != null && picture != null) {
			String thumbnailPath = picture.getStoredPath();
			// Cancelling clears the old task's view, so a slower earlier decode cannot overwrite
			// the newer image.
			if (bitmapTask != null) {
				bitmapTask.cancel();
			}
			bitmapTask = new ThumbnailBitmapTask(this.adapter, thumbnailPath, imageView, 1, picture.getWidth());
			bitmapTask.start();
		}
	}

	void release() {
		if (bitmapTask != null) {
			bitmapTask.cancel();
		}

		if (this.loadTask != null) {
			this.loadTask.cancel();
		}

		// With these cleared, a later onFallback skips both of its branches.
		picture = null;
		imageView = null;
		progressView = null;
	}
}
