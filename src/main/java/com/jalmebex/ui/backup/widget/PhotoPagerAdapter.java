package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalmebex.ui.backup.image.AppCache;
import com.jalmebex.ui.backup.image.ImageLoader;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.core.picture.model.Picture;

import info.photos.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	ImageLoader imageLoader;
	private List photos;
	private LayoutInflater inflater;
	private PhotoDetailViewPager viewPager;
	Handler handler = new PagerHandler(this);

	/**
	 * The list is copied, so later changes to photoList are not seen; setPhotos, by contrast,
	 * stores the given list as is.
	 */
	public PhotoPagerAdapter(Context context, ArrayList photoList, PhotoDetailViewPager viewPager) {
		this.photos = new ArrayList();
		this.photos.addAll(photoList);
		this.viewPager = viewPager;
		this.inflater = LayoutInflater.from(context);

		AppCache cache = AppCache.getInstance();
		imageLoader = new ImageLoader(cache.getCache(), 2);
	}

	@Override
	public int getCount() {
		// A null list, possible through setPhotos, counts as zero pages.
		return this.photos == null ? 0 : this.photos.size();
	}

	/**
	 * Detaching and reattaching the adapter around the removal makes the pager rebuild every page.
	 * A negative, out-of-range or empty case leaves the list unchanged, and the index is returned
	 * either way; for example, index 5 on 3 photos returns 5.
	 */
	public int removeItem(ViewPager pager, int index) {
		if (index >= 0 && !ListUtils.isEmpty(this.photos) && index < this.photos.size()) {
			pager.setAdapter(null);
			this.photos.remove(index);
			pager.setAdapter(this);
		}
		return index;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed and is recreated on a data change.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = null;
		// A position past the end creates nothing, and null is returned.
		if (photos != null && position < photos.size()) {
			Picture picture = (Picture) photos.get(position);

			itemView = inflater.inflate(R.layout.photostrim_tag_detail_item_view, container, false);
			ImageView videoPlay = (ImageView) itemView.findViewById(R.id.video_play);
			// The video play overlay is always hidden on these pages.
			videoPlay.setVisibility(View.GONE);
			ImageView view = (ImageView) itemView.findViewById(R.id.imgView);

			container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			View loadingView = itemView.findViewById(R.id.loading);
			PhotoItemLoader itemLoader = new PhotoItemLoader(this, picture, view, loadingView);
			itemLoader.load();
			// The tag is how destroyItem later finds this page's loader to release it.
			itemView.setTag(itemLoader);
			// The pager's registry is what destroyItem uses to find the view to remove.
			viewPager.setItemObject(itemView, position);
		}
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Releasing cancels the page's decode and thumbnail tasks before its view is removed.
		if (object != null && object instanceof View) {
			Object tag = ((View) object).getTag();
			if (tag != null) {
				((PhotoItemLoader) tag).release();
			}
		}
		// The view to remove is looked up by position in the pager's registry rather than taken
		// from the passed object.
		View v = viewPager.findPageView(position);
		container.removeView(v);
		viewPager.removeItemObject(position);
	}

	public void setPhotos(List photos) {
		this.photos = photos;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public List getPhotos() {
		return this.photos;
	}
}
