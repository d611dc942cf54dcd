/*
 * Backs a strip of recent-photo thumbnails. getView recycles item views through a ViewHolder,
 * sizes each thumbnail by the item count, tags it with its entry and position, and starts a load
 * through the shared ThumbLoader. Static helpers open a photo either in an in-app viewer page
 * built from the whole list or in the gallery activity. The enabled flag is set through
 * AdapterEnabledListener.
 */
package com.jalmebex.ui.backup.recent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.photo.RecentPhotoUtils;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ImageViewWrap;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.ViewerController;
import com.jalmebex.ui.view.EnabledChangeListener;
import com.cmcm.cloud.config.CloudSettings;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class RecentPhotosAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * getItems returns this list itself, not a copy.
	 */
	private List items = new ArrayList();

	private boolean enabled = true;

	/**
	 * One loader is shared by every row, and each image view also receives it through
	 * setLoadPhotos.
	 */
	private ThumbLoader thumbLoader;

	public RecentPhotosAdapter(final Context context)
	{
		super();

		this.context = context;
		thumbLoader = new ThumbLoader();
	}

	/**
	 * The context must be an ActivityBase. The new ViewerController gets a folder built from all
	 * the items, and the slide-show extra is added only when requested.
	 */
	public static void openViewer(final Context context, final List items, final Uri uri, final String type,
			boolean slideShow)
	{
		final Intent intent = new Intent();
		intent.setDataAndType(uri, type);
		if (slideShow)
		{
			intent.putExtra("QuickPic.slide_show", true);
		}
		ViewerController page = (ViewerController) ((ActivityBase) context).newPage(ViewerController.class, intent);
		page.setFolder(RecentPhotoUtils.createFolder(items));
		((ActivityBase) context).showPage(page, null);
	}

	/**
	 * Starts the gallery activity in a new task. On API 11 and above the task is also cleared,
	 * unless the flag set by a camera click is on.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void openGallery(final Context context, final List items, final Uri uri, final String type,
			boolean slideShow)
	{
		final Intent intent = new Intent();
		intent.setDataAndType(uri, type);
		if (slideShow)
		{
			intent.putExtra("QuickPic.slide_show", true);
		}
		int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
		if (!CloudSettings.getInstance().isFromQuickPicToSystem() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			flag |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
		}
		intent.setFlags(flag);
		GalleryActivity.start(context, intent,1);
	}

	public static void openPhotos(final Context context, final List items, final Uri uri, final String type, boolean slideShow) {
		openGallery(context, items, uri, type, slideShow);
	}

	public List getItems()
	{
		return items;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public EnabledChangeListener getEnabledListener()
	{
		return new AdapterEnabledListener(RecentPhotosAdapter.this);
	}

	/**
	 * Returns a fresh AdapterEnabledListener, the same as getEnabledListener.
	 */
	public EnabledChangeListener getScrollClick() {
		return getEnabledListener();
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(final int location)
	{
		return items != null ? items.get(location) : null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	/**
	 * Thumbnail size depends on the list size. One item is 124 dp with no margin and a transparent
	 * background. Two items are 124 dp with a 17 dp right margin, and three are 106 dp. Four or
	 * more are 84 dp, and with five or more the first item also gets a 1 dp left margin. Every
	 * case except a single item keeps the gray background.
	 */
	private void updateItemLayout(ImageView img, int position)
	{
		if (items != null)
		{
			img.setBackgroundColor(context.getResources().getColor(R.color.list_image_bkg_gray));
			switch (items.size())
			{
				case 1:
					this.setItemLayout(img, ScreenUtils.dipToPx(context, 124), ScreenUtils.dipToPx(context, 124), 0, 0,0, 0);
					img.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					break;
				case 2:
					this.setItemLayout(img, ScreenUtils.dipToPx(context, 124), ScreenUtils.dipToPx(context, 124), 0, 0,17, 0);
					break;
				case 3:
					this.setItemLayout(img, ScreenUtils.dipToPx(context, 106), ScreenUtils.dipToPx(context, 106), 0, 0,1, 0);
					break;
				case 4:
					this.setItemLayout(img, ScreenUtils.dipToPx(context, 84), ScreenUtils.dipToPx(context, 84), 0, 0, 1, 0);
					break;
				default:
					this.setItemLayout(img, ScreenUtils.dipToPx(context, 84), ScreenUtils.dipToPx(context, 84), 0, 0,1, 0);
					if (position == 0)
					{
						this.setItemLayout(img, ScreenUtils.dipToPx(context, 84), ScreenUtils.dipToPx(context, 84), 0, 0, 1, 1);
					}
					break;
			}

		}
	}

	/**
	 * Width and height arrive in pixels, while the margins arrive in dp and are converted here;
	 * for example, right=17 becomes dipToPx(17).
	 */
	private void setItemLayout(ImageView img, int w, int h, int top, int bottom, int right, int left)
	{

		if (img == null || this.context == null)
		{
			return;
		}

		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(w, h);

		imgLp.topMargin = ScreenUtils.dipToPx(this.context, top);
		imgLp.bottomMargin = ScreenUtils.dipToPx(this.context, bottom);
		imgLp.rightMargin = ScreenUtils.dipToPx(this.context, right);
		imgLp.leftMargin = ScreenUtils.dipToPx(this.context, left);
		img.setLayoutParams(imgLp);

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// Inflates the item layout only when there is no recycled view; the new holder is stored
		// in the view's tag.
		if (convertView == null)
		{
			ViewHolder holder = new ViewHolder(RecentPhotosAdapter.this);
			convertView = LinearLayout.inflate(context, R.layout.recent_photo_tips_horizontal_item, null);
			holder.image = (ImageViewWrap) convertView.findViewById(R.id.img_list_item);
			convertView.setTag(holder);

		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		this.updateItemLayout(holder.image, position);

		// The PhotoTag on the image is reused across bindings and overwritten with the current
		// entry and position.
		PhotoTag tag = (PhotoTag) holder.image.getTag();
		if (tag == null)
		{
			tag = new PhotoTag();
		}
		if (items != null && items.size() > position)
		{
			tag.file = (FileEntry) items.get(position);
			tag.position = position;
		}

		holder.image.setTag(tag);
		FileEntry imageItem = (FileEntry)items.get(position);
		holder.image.setFileItem(imageItem);
		holder.image.setLoadPhotos(thumbLoader);
		// The file item and the loader are set on the view before the load starts.
		thumbLoader.onLoad(imageItem, holder.image);

		return convertView;
	}

}
