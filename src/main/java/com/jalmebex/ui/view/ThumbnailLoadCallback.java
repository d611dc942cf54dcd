/*
 * Receives a loaded thumbnail and stores it in the shared cache. It then posts itself to the image
 * view's thread, where it binds the thumbnail only if the view still shows the same Uri.
 */
package com.jalmebex.ui.view;

import android.net.Uri;
import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.ThumbnailCallback;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.cache.BitmapCache;

class ThumbnailLoadCallback implements ThumbnailCallback, Runnable {
	final ThumbnailGridAdapter adapter;
	private final ImageView imageView;
	private final Uri uri;
	private BitmapRef pendingBitmap;
	
	public ThumbnailLoadCallback(ThumbnailGridAdapter gridAdapter, ImageView view, Uri imageUri) {
		adapter = gridAdapter;
		imageView = view;
		uri = imageUri;
	}

	@Override
	public void onThumbnail(Object info, BitmapRef bmpRef) {
		// Keep one reference for binding and hand one to the cache
		pendingBitmap = (BitmapRef) bmpRef.addRef();
		QuickApp.thumbnailCache.put(info, (BitmapCache) bmpRef.addRef());
		imageView.post(this);
	}

	@Override
	public void run() {
		// Bind only if the image view still shows this uri
		if (adapter.getImageView(uri) == imageView)
			ThumbnailGridAdapter.bindThumbnail(imageView, pendingBitmap);
		// bindThumbnail takes its own reference, so the reference held for the post is released
		// whether or not the bind happened.
		if (pendingBitmap != null) pendingBitmap.release();
		pendingBitmap = null;
	}
}
