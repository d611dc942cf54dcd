/*
 * Adapter for the recent-photo grid and its click handler. setGroup keeps the whole group but
 * shows at most its first 12 entries as square cells sized to a quarter of the screen width. The
 * last cell carries a dark overlay and acts as the more button, and other cells report photo
 * clicks with their index in the full group. Thumbnails load through the ThumbnailLoader set by
 * the panel, both on bind and through each cell's ThumbnailBinder.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.photo.GroupedPhotoList;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.ImageViewWrap;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import info.quickpic.app.R;

import java.util.ArrayList;
import java.util.List;

class RecentPhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Read once in the constructor, so a later change in screen width does not resize new cells.
     */
    private int screenWidth = 0;
    private Context context;

    private GroupedPhotoList group;
    private List items;
    private PanelActionListener actionListener;
    ThumbnailLoader thumbnailLoader;

    public RecentPhotoAdapter(Context context) {
        this.context = context;
        this.screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Copies at most the first 12 photos: 30 photos give items 0 to 11, 5 give all 5, and null
     * gives null, which getCount treats as 0.
     */
    private List limitItems(List photos) {
        int index = 0;
        if (photos == null) {
            return null;
        }
        int maxCount = 12;
        List limitCountList = new ArrayList(maxCount);
        int length = Math.min(photos.size(), maxCount);
        while (index < length) {
            limitCountList.add(photos.get(index));
            index++;
        }
        return limitCountList;
    }

    private View createOverlay() {
        ImageView v = new ImageView(this.context);
        //设置背景颜色为半透明的黑色
        v.setBackgroundColor(Color.argb(178, 0, 0, 0));
        v.setImageResource(R.drawable.recent_full_panel_grid_item_overlay);
        v.setScaleType(ImageView.ScaleType.CENTER);
        return v;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Expects a non-null group, since its entries are read at once.
     */
    public void setGroup(GroupedPhotoList group) {
        this.group = group;
        this.items = limitItems(this.group.entries);
        notifyDataSetChanged();
    }

    public void setActionListener(PanelActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setThumbnailLoader(ThumbnailLoader loader) {
        this.thumbnailLoader = loader;
    }

    /**
     * Counts the whole group rather than the limited cells, for use in reports.
     */
    public int getGroupItemCount() {
        return (group == null || ListUtils.isEmpty(group.entries)) ? 0 : group.entries.size();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        ItemViewHolder item;
        if (reuseView != null) {
            item = (ItemViewHolder) reuseView.getTag();
        } else {
            item = new ItemViewHolder();
            RelativeLayout layout = new RelativeLayout(this.context);
            item.layout = layout;
            // Three 2 dp gaps and 20 dp of margin come off the width before dividing by 4; if 2 dp
            // is 6 px and 20 dp is 60 px, a 1080 px screen gives (1080 - 18 - 60) / 4 = 250 px.
            int imageSize = (this.screenWidth - (ScreenUtils.dipToPx(this.context, 2) * 3) - ScreenUtils.dipToPx(this.context, 20)) / 4;
            item.image = new ImageViewWrap(this.context);
            item.image.setLoadPhotos(new ThumbnailBinder(this));
            layout.addView(item.image);
            item.image.getLayoutParams().height = imageSize;
            item.image.getLayoutParams().width = imageSize;
            item.overlay = createOverlay();
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(item.overlay, overlayParams);
            // The holder is stored as the tag, so reused views and onItemClick can get it back.
            item.layout.setTag(item);
        }
        item.position = position;
        // The file is set on the image only when a reused cell now shows a different file; the
        // compare is by reference.
        if (item.file != this.items.get(position)) {
            item.image.setFileItem((FileEntry) this.items.get(position));
            item.file = (FileEntry) this.items.get(position);
        }
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.loadThumbnail(item.file, item.image);
        }
        // Only the last cell shows the overlay; a reused cell hides it again.
        if (position == getCount() - 1) {
            item.overlay.setVisibility(View.VISIBLE);
        } else {
            item.overlay.setVisibility(View.GONE);
        }
        return item.layout;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The last cell is treated as more even though it holds a photo, so clicking it never
        // opens that photo.
        if (getCount() - 1 == position) {
            // 点击最后一个“更多”按钮
            RecentPhotosEvent.setConfigByte((byte) 3);
            RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 15,
                    getGroupItemCount(), (byte) 0, 0, "", (byte)0, 0);
            if (this.actionListener != null) {
                this.actionListener.onMoreClick(view);
                return;
            }
            return;
        }
        if (view.getTag() instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder.file != null) {

                RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 14,
                        getGroupItemCount(), (byte) 0, holder.position + 1, RecentPanel.stripPrefix(holder.file.dirPath), (byte) 0, 0);
                if (this.actionListener != null) {
                    // The full entry list is passed, and holder.position also indexes it because
                    // the shown cells are the group's leading entries.
                    this.actionListener.onPhotoClick(view, this.group.entries, holder.position);
                }
            }
        }
    }

}
