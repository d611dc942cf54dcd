/*
 * Base list adapter that fills each item view with a thumbnail and a file name for the item's Uri.
 * Subclasses create the views and supply the Uri. getView caches one file object per Uri and
 * records which ImageView currently shows each Uri. It then binds a cached thumbnail or submits a
 * background load, whose callback checks that record before binding. clearImages unbinds every
 * tracked view and empties both maps.
 */
package com.jalmebex.ui.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.UriFile;
import com.jalmebex.util.BitmapRef;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ThumbnailGridAdapter extends BaseAdapter {

	private final int imageViewId;
	private final int textViewId;

	/**
	 * Maps each Uri to its file object, so a Uri is converted only once until clearImages runs.
	 */
	private final HashMap uriFileCache;
	/**
	 * Maps each Uri to the ImageView last bound to it; ThumbnailLoadCallback binds only if this
	 * map still holds its own view for its Uri.
	 */
	private final HashMap visibleImages;

	/**
	 * Bind a bitmap thumbnail reference to image view
	 * @param imageView image view to bind to
	 * @param thumb thumbnail reference
	 */
	public static void bindThumbnail(ImageView imageView, BitmapRef thumb) {
		// The new reference is added before the old one is released, so rebinding the same
		// BitmapRef never lets its count reach zero in between; the view's tag owns one reference.
		if (thumb != null) thumb.addRef();
		Object ref = imageView.getTag();
		if (ref != null && ref instanceof BitmapRef) {
			((BitmapRef) ref).release();
		}
		imageView.setTag(thumb);
		Bitmap bmp = thumb != null && thumb.hasBitmap() ? thumb.getBitmap() : null;
		imageView.setImageBitmap(bmp);
	}
	
	public ThumbnailGridAdapter(int imageID, int text) {
		imageViewId = imageID;
		textViewId = text;
		uriFileCache = new HashMap(256);
		visibleImages = new HashMap(64);
	}

	public abstract View createItemView(int position, ViewGroup parent);
	
	public abstract Uri getItemUri(int position, View view);

	public ImageView getImageView(Uri uri) {
		return (ImageView) visibleImages.get(uri);
	}

	public void clearImages() {
		Iterator it = visibleImages.values().iterator();
		while (it.hasNext()) {
			bindThumbnail((ImageView) it.next(), null);
		}
		visibleImages.clear();
		uriFileCache.clear();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			view = createItemView(position, parent);
		} else {
			view = convertView;
		}

		final ImageView imageView = (ImageView) view.findViewById(imageViewId);
		final TextView textView = (TextView) view.findViewById(textViewId);
		final Uri uri = getItemUri(position, view);
		if (uri == null) {
			if (imageView != null)
				bindThumbnail(imageView, null);
			if (textView != null)
				textView.setText(null);
		} else {
			CommonFile file = (CommonFile) uriFileCache.get(uri);
			if (file == null) {
				file = UriFile.fromUri(uri);
				uriFileCache.put(uri, file);
			}
			
			if (imageView != null) {
				visibleImages.put(uri, imageView);
				final BitmapRef bitmapRef = (BitmapRef) QuickApp.thumbnailCache.get(file);
				bindThumbnail(imageView, bitmapRef);
				// On a cache miss the view shows no bitmap until the load callback binds one.
				if (bitmapRef == null) {
					QuickApp.thumbnailLoader.submitFileLoad(file, false, new ThumbnailLoadCallback(this, imageView, uri));
				}
			}
			if (textView != null)
				textView.setText(file.getName());
		}

		return view;
	}
}
