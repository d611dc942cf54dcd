/*
 * Adapter for the folder grid of CloudGalleryView, where each cell shows a folder's path, picture
 * count and a thumbnail. The constructor also sets up its owner's source type (5) and its thumb
 * and origin image loaders, so the owner can load images only after this adapter exists. getView
 * tags the thumbnail view with the folder's cover picture and starts a ThumbnailTask, which later
 * finds the view by that tag.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.ui.backup.image.AppCache;
import com.jalmebex.ui.backup.image.ImageLoader;
import com.cmcm.cloud.engine.backup.PictureGroup;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

class FolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final CloudGalleryView owner;
    private List folders;

    @SuppressWarnings("rawtypes")
    public FolderAdapter(CloudGalleryView cloudGalleryView, List list, Context context) {
        this.owner = cloudGalleryView;
        // Sets the owner's source type so that getPicturePath tries local files first.
        cloudGalleryView.sourceType = 5;
        cloudGalleryView.thumbLoader = new ImageLoader(AppCache.getInstance().getThumbCache(), 2);
        cloudGalleryView.originLoader = new ImageLoader(AppCache.getInstance().getOriginCache(), 2);
        // A null list becomes an empty one, so getCount and getView start with size 0.
        if (list != null) {
            this.folders = list;
        } else {
            this.folders = new ArrayList();
        }
        this.inflater = LayoutInflater.from(context);
    }

    public List getFolders() {
        return this.folders;
    }

    @SuppressWarnings("rawtypes")
    public void setFolders(List list) {
        // Stores the given reference as is and accepts null, which getCount reports as 0.
        this.folders = list;
    }

    @Override
    public int getCount() {
        return this.folders != null ? this.folders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a position past the end instead of throwing.
        return this.folders.size() > i ? this.folders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder folderViewHolder;
        // Reuses a convert view and the holder stored in its tag; a new view is inflated only when
        // none is given.
        if (view == null) {
            view = this.inflater.inflate(R.layout.photostrim_tag_gallery_folder_item, null);
            folderViewHolder = new FolderViewHolder(this.owner);
            folderViewHolder.title = (TextView) view.findViewById(R.id.cloud_gallery_name);
            folderViewHolder.count = (TextView) view.findViewById(R.id.cloud_gallery_photo_count);
            folderViewHolder.thumbnail = (ImageView) view.findViewById(R.id.cloud_gallery_image);
            folderViewHolder.separator = view.findViewById(R.id.cloud_gallery_separate);
            view.setTag(folderViewHolder);
        } else {
            folderViewHolder = (FolderViewHolder) view.getTag();
        }
        if (this.folders.size() > i) {
            folderViewHolder.title.setText(((PictureGroup) this.folders.get(i)).getFolderPath());
            folderViewHolder.count.setText(String.valueOf(((PictureGroup) this.folders.get(i)).getCount()));
            // The tag is the Picture object, which ThumbnailTask.showInView matches with
            // findViewWithTag. When a recycled cell is bound to a new picture, a late result for
            // the old picture no longer finds it.
            folderViewHolder.thumbnail.setTag(((PictureGroup) this.folders.get(i)).getPicture());
            // Only the last cell shows its separator; with 5 folders that is position 4.
            if (i == getCount() - 1) {
                folderViewHolder.separator.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.separator.setVisibility(View.GONE);
            }
            // A new task starts on every getView call, including rebinds of the same position.
            new ThumbnailTask(this.owner, ((PictureGroup) this.folders.get(i)).getPicture()).start();
        }
        return view;
    }
}
