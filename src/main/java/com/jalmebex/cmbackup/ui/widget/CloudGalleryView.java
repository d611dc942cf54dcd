/*
 * Shows picture folders in a grid inflated from a layout, backed by a FolderAdapter that also sets
 * this view's source type and both image loaders. Thumbnails load in ThumbnailTask, which asks
 * getPicturePath for a local path and reports back through the GalleryHandler held here. Callers
 * refresh data with updateData, which throttles redraws, and read folders back by position.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.jalmebex.ui.backup.image.ImageLoader;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.PictureGroup;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.util.List;

public class CloudGalleryView {
    private View rootView;
    GridView gallery;
    Context context;
    /**
     * Bound to the looper of the thread that constructs this view; ThumbnailTask posts finished
     * loads to it.
     */
    Handler handler = new GalleryHandler(this);
    ImageLoader thumbLoader;
    ImageLoader originLoader;
    private FolderAdapter adapter;
    private RelativeLayout layout;
    int sourceType;
    /**
     * Time in milliseconds of the last redraw that updateData allowed. It starts at 0, so the
     * first call always redraws.
     */
    private long lastRefresh = 0;
    private AdapterView.OnItemClickListener itemClickListener;

    @SuppressWarnings("rawtypes")
    public CloudGalleryView(Context context, List list) {
        this.context = context;
        // With a null context no views are built, so gallery, layout and adapter stay null;
        // getItem and getFolderPictures then return null.
        if (this.context != null) {
            initView(list);
        }
    }

    /**
     * FolderAdapter sets the source type to 5, so its thumbnails take the local-first branch; a
     * 0-byte local file falls back to the tags string. When this returns null, ThumbnailTask
     * fetches through the engine loader instead.
     */
    String getPicturePath(Picture picture) {
        if (picture == null) {
            return null;
        }
        switch (this.sourceType) {
            case 2:
            case 4:
            case 5:
                // Prefer the local file when it exists and is not empty
                String path = picture.getFilePath();
                File file = new File(path);
                if (file.exists() && file.length() != 0) {
                    return path;
                }
                return picture.getTags();
            default:
                return picture.getTags();
        }
    }

    private void initView(List data) {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.photostrim_tag_gallery_folder_view, null);
        layout = (RelativeLayout) rootView.findViewById(R.id.cloud_gallery_layout);
        gallery = (GridView) rootView.findViewById(R.id.cloud_gallery_folder);
        adapter = new FolderAdapter(this, data, context);
        gallery.setAdapter(adapter);
    }

    public RelativeLayout getLayout() {
        return this.layout;
    }

    public PictureGroup getItem(int i) {
        return adapter != null ? (PictureGroup) adapter.getItem(i) : null;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.gallery.setOnScrollListener(onScrollListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        if (this.gallery != null) {
            this.gallery.setOnItemClickListener(onItemClickListener);
        }
    }

    @SuppressWarnings("rawtypes")
    public void updateData(List data) {
        if (this.adapter != null) {
            if (data != null) {
                this.adapter.setFolders(data);
            }
            // Redraws at most once per 2000 ms. New data is stored right away, but a call made
            // 1500 ms after the last redraw leaves the grid showing the old rows until a later
            // call redraws it.
            if (System.currentTimeMillis() - this.lastRefresh > 2000) {
                this.adapter.notifyDataSetChanged();
                this.lastRefresh = System.currentTimeMillis();
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public List getFolderPictures(int i) {
        if (this.adapter != null) {
            List folders = this.adapter.getFolders();
            if (folders != null && folders.size() > i) {
                return ((PictureGroup) folders.get(i)).getPaths();
            }
        }
        return null;
    }

    /**
     * Only the top padding changes; the other three values are read back so they are kept.
     */
    public void setTopPadding(int i) {
        int paddingLeft = this.gallery.getPaddingLeft();
        int paddingRight = this.gallery.getPaddingRight();
        int paddingBottom = this.gallery.getPaddingBottom();
        this.gallery.setPadding(paddingLeft, i, paddingRight, paddingBottom);
    }

    public void setLayoutBackgroundColor(int i) {
        this.layout.setBackgroundColor(i);
    }
}
