/*
 * Adapter that turns the panel's list of FileEntry items into 106dp square thumbnail cells for a
 * horizontal list. It stores the list reference it was given, so RecentPanel fills and clears that
 * same list and then calls notifyDataSetChanged. Each cell gets spacing that leaves no gap at the
 * outer edges, and hands its image to one shared ThumbLoader.
 */
package com.jalmebex.albumwin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.backup.recent.PhotoTag;
import com.jalmebex.ui.backup.recent.ThumbLoader;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ImageViewWrap;

import info.photo.gallery.R;

import java.util.List;

class ItemAdapter extends BaseAdapter {
    private ThumbLoader imageLoader;
    /**
     * Same list instance as RecentPanel.items; the adapter only reads it.
     */
    private List items;
    private Context context;

    public ItemAdapter(Context context, List images) {
        this.context = context;
        items = images;
        this.imageLoader = new ThumbLoader();
    }

    /**
     * Margins are given in dp and converted to pixels here, while width and height must already be
     * in pixels.
     */
    private void applyLayout(ImageView img, int width, int height, int topDP, int bottomDP, int rightDP, int leftDP) {
        if(null == img || null == context) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.topMargin = ScreenUtils.dipToPx(context, topDP);
        layoutParams.bottomMargin = ScreenUtils.dipToPx(context, bottomDP);
        layoutParams.rightMargin = ScreenUtils.dipToPx(context, rightDP);
        layoutParams.leftMargin = ScreenUtils.dipToPx(context, leftDP);
        img.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    /**
     * Margin example with three items: position 0 gets left 0 and right 1dp, position 1 gets 1dp
     * on both sides, position 2 gets left 1dp and right 0, which adds up to the 322dp strip width
     * RecentPanel sets.
     */
    @SuppressWarnings({"deprecation", "ResourceType"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View newView;
        // Inflates a cell and caches its views in a ViewHolder tag only when no recycled view is
        // offered; recycled cells reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder(this);
            newView = LinearLayout.inflate(this.context, R.layout.recent_auto_small_panel_item, null);
            holder.previewView = newView.findViewById(R.id.iv_preview);
            holder.imageView = (ImageViewWrap) newView.findViewById(R.id.img_list_item);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            newView = convertView;
        }
        // Resets the cell to the gray background on every bind, recycled cells included.
        holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.list_image_bkg_gray));
        // no right margin for the last image, no left margin for the first one
        applyLayout(holder.imageView,
                ScreenUtils.dipToPx(context, 106.0F),
                ScreenUtils.dipToPx(context, 106.0F),
                1,
                1,
                position == items.size() - 1 ? 0 : 1,
                position == 0 ? 0 : 1);
        // A recycled view's PhotoTag is reused, and only its file and position are overwritten for
        // this row.
        PhotoTag tag = (PhotoTag) holder.imageView.getTag();
        if (tag == null) {
            tag = new PhotoTag();
        }
        if (items != null && items.size() > position) {
            tag.file = (FileEntry) items.get(position);
            tag.position = position;
        }
        holder.previewView.setVisibility(View.VISIBLE);
        holder.imageView.setTag(tag);
        // Requires a valid position, because the list is read here without the size check used
        // above.
        FileEntry file = (FileEntry) items.get(position);
        holder.imageView.setFileItem(file);
        holder.imageView.setLoadPhotos(imageLoader);
        // The shared loader fills the image for the file just attached to the view.
        imageLoader.onLoad(file, holder.imageView);
        return newView;
    }
}
