/*
 * Binds the panel's photo list to the horizontal strip, showing one fixed 106dp square thumbnail
 * per FileEntry. The list is the one passed in, not a copy, so the panel's changes appear after
 * notifyDataSetChanged. getView reuses recycled rows through PhotoViewHolder and reuses the
 * PhotoTag on each image view. It starts each thumbnail through the single ThumbLoader shared by
 * all cells.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ImageViewWrap;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

class RecentStripAdapter extends BaseAdapter {

    private List photos = new ArrayList();
    private Context context;
    private ThumbLoader thumbLoader;

    public RecentStripAdapter(Context context, List list) {
        this.context = context;
        this.photos = list;
        this.thumbLoader = new ThumbLoader();
    }

    /**
     * Width and height are already pixels, while the four margins are dp converted here, in the
     * order top, bottom, right, left. Nothing happens without an image view or a context.
     */
    private void applyLayout(ImageView imageView, int width, int height, int top, int bottom, int right, int left) {
        if (imageView != null && context != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.topMargin = ScreenUtils.dipToPx(this.context, (float)top);
            params.bottomMargin = ScreenUtils.dipToPx(this.context, (float)bottom);
            params.rightMargin = ScreenUtils.dipToPx(this.context, (float)right);
            params.leftMargin = ScreenUtils.dipToPx(this.context, (float)left);
            imageView.setLayoutParams(params);
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.photos == null ? 0 : this.photos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.photos != null ? this.photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        PhotoViewHolder newHolder;
        if(convertView == null) {
            newHolder = new PhotoViewHolder(this);
            convertView = LinearLayout.inflate(this.context, R.layout.recent_auto_small_panel_item, null);
            newHolder.previewView = convertView.findViewById(R.id.iv_preview);
            newHolder.imageView = (ImageViewWrap)convertView.findViewById(R.id.img_list_item);
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }

        holder.imageView.setBackgroundColor(this.context.getResources().getColor(R.color.list_image_bkg_gray));
        int leftMargin;
        // Only inner edges get a 1dp margin. With three items, position 0 gets left 0 and right 1,
        // position 1 gets 1 and 1, and position 2 gets 1 and 0, which is why the panel's widths
        // grow by 2dp per extra item.
        if(position == 0) {
            leftMargin = 0;
        } else {
            leftMargin = 1;
        }

        int rightMargin;
        if(position == this.photos.size() - 1) {
            rightMargin = 0;
        } else {
            rightMargin = 1;
        }

        this.applyLayout(holder.imageView, ScreenUtils.dipToPx(this.context, 106.0F), ScreenUtils.dipToPx(this.context, 106.0F), 1, 1, rightMargin, leftMargin);
        // The tag object stays with the image view across recycling and is overwritten with the
        // new file and position.
        PhotoTag existingTag = (PhotoTag)holder.imageView.getTag();
        PhotoTag tag;
        if(existingTag == null) {
            tag = new PhotoTag();
        } else {
            tag = existingTag;
        }

        if(this.photos != null && this.photos.size() > position) {
            tag.file = (FileEntry)this.photos.get(position);
            tag.position = position;
        }

        holder.previewView.setVisibility(View.VISIBLE);
        holder.imageView.setTag(tag);
        FileEntry item = (FileEntry)this.photos.get(position);
        holder.imageView.setFileItem(item);
        // Gives the view the shared loader and then requests this file's thumbnail into it.
        holder.imageView.setLoadPhotos(this.thumbLoader);
        this.thumbLoader.onLoad(item, holder.imageView);
        return convertView;
    }
}
