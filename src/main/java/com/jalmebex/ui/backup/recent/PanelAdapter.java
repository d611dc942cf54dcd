/*
 * Lists FolderInfo rows, each with an icon and title filled by AppIconLoader, its photo count and
 * up to three sample thumbnails. Rows are recycled through a PanelHolder kept as the view tag.
 * Every sample slot sends its load requests through one PanelLoadListener, which reads this
 * adapter's ThumbnailLoader at call time, so setListener may come after rows exist. Samples are
 * bound only after setLoader supplies a PhotoLoader.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.FolderInfo;
import com.jalmebex.ui.backup.appicon.AppIconLoader;
import com.jalmebex.ui.backup.widget.ImageViewWrap;

import com.jalmebex.PicFolder.R;

import java.util.List;

class PanelAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-visible so PanelLoadListener can read it; while null, no thumbnails are requested.
     */
    ThumbnailLoader listener;
    private List items;
    private PhotoLoader loader;
    private ThumbnailCallback loadListener = new PanelLoadListener(this);

    public PanelAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    // Fills the sample slots from the end; unused leading slots are hidden.
    private void bindWraps(ImageViewWrap[] samples, List fileEntries) {
        // With three slots and two photos, size is 2 and off is 1, so slot 0 is hidden and slots 1
        // and 2 get the first two photos.
        int size = Math.min(samples.length, fileEntries.size());
        int off = samples.length - size;
        for (int i = 0; i < off; i++) {
            samples[i].setVisibility(View.INVISIBLE);
        }

        int index = off;
        // Stops when the slots run out, so photos beyond the slot count are not shown.
        for (Object element : fileEntries) {
            FileEntry entry = (FileEntry) element;
            if (index >= samples.length) {
                break;
            }
            ImageViewWrap view = samples[index++];
            view.setVisibility(View.VISIBLE);
            view.setFileItem(entry);
            if (listener != null) {
                listener.loadThumbnail(entry, view);
            }
        }
    }

    public void setLoader(PhotoLoader loader) {
        this.loader = loader;
    }

    public void setListener(ThumbnailLoader listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PanelHolder holder;
        // A recycled view already carries its holder and listener wiring, so only the data binding
        // below is repeated.
        if (convertView != null) {
            holder = (PanelHolder) convertView.getTag();
        } else {
            holder = new PanelHolder();
            holder.itemView = LayoutInflater.from(context).inflate(R.layout.recent_full_panel_list_item, parent, false);
            holder.thumb = (ImageView) holder.itemView.findViewById(R.id.iv_head);
            // Slots are stored in reverse of their ids, so samples[2] holds iv_sample_one, which
            // bindWraps fills whenever there is at least one photo.
            holder.samples[2] = (ImageViewWrap) holder.itemView.findViewById(R.id.iv_sample_one);
            holder.samples[1] = (ImageViewWrap) holder.itemView.findViewById(R.id.iv_sample_two);
            holder.samples[0] = (ImageViewWrap) holder.itemView.findViewById(R.id.iv_sample_three);
            holder.title = (TextView) holder.itemView.findViewById(R.id.tv_title);
            holder.subTitle = (TextView) holder.itemView.findViewById(R.id.tv_sub_title);
            holder.divider = holder.itemView.findViewById(R.id.divider);
            holder.itemView.setTag(holder);
            holder.samples[0].setLoadPhotos(this.loadListener);
            holder.samples[1].setLoadPhotos(this.loadListener);
            holder.samples[2].setLoadPhotos(this.loadListener);
        }
        // The item at position must be a FolderInfo; its photos list supplies both the count and
        // the samples.
        FolderInfo group = (FolderInfo) this.items.get(position);
        holder.group = group;
        AppIconLoader.getInstance().displayIcon(holder.thumb, holder.title, group.folderPath, 2, group.folderName, this.loader);
        holder.subTitle.setText(String.valueOf(group.photos.size()));
        if (this.loader != null) {
            bindWraps(holder.samples, group.photos);
        }
        return holder.itemView;
    }
}
