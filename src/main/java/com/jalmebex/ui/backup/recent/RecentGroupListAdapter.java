/*
 * Expandable list adapter for recent photos grouped as lists of FileEntry, shown three per child
 * row. Each row's three image views get a PhotoTag with the entry and its flat position,
 * thumbnails from PhotoLoader, and this adapter as click handler. A click reports the path to
 * PathClickListener and opens the viewer page inside the hosting ActivityBase.
 */
package com.jalmebex.ui.backup.recent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.photo.RecentPhotoCache;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.widget.PinnedHeaderAdapter;
import com.jalmebex.ui.folder.ActivityBase;
import com.jalmebex.ui.folder.ViewerController;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentGroupListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, PinnedHeaderAdapter {
    private static int[] MONTH_NAMES = new int[]{R.string.month_January, R.string.month_February, R.string.month_March, R.string.month_April, R.string.month_May, R.string.month_June, R.string.month_July, R.string.month_August, R.string.month_September, R.string.month_October, R.string.month_November, R.string.month_December};
    /**
     * Splits the screen width, minus a 50.5 dp allowance converted by ScreenUtils, into three
     * equal integer columns; for a width of 1080 and an allowance of 151, that is (1080 - 151) / 3
     * = 309.
     */
    public static int getColumnWidth(Context context) {
        return (ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 50.5f)) / 3;
    }

    /**
     * Makes the view a columnWidth square with the same margin on all four sides; a null view is
     * ignored.
     */
    void setImageSize(ImageView view, int columnWidth, int margin) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
            params.topMargin = margin;
            params.bottomMargin = margin;
            params.rightMargin = margin;
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /**
     * Used for inflating rows and sizing columns; openPhoto casts it to ActivityBase.
     */
    Context context;
    /**
     * Each element is a List of FileEntry or null; a null group counts as empty.
     */
    ArrayList groups;
    private PathClickListener listener;
    /**
     * While null, child rows still bind tags and clicks but request no thumbnails.
     */
    private PhotoLoader loader;

    /**
     * Counts entries, not rows, in a group; 0 for a null group or one past the end.
     */
    private int getGroupSize(int groupPosition) {
        List groupItems = getGroupItems(groupPosition);
        return groupItems == null ? 0 : groupItems.size();
    }

    // Position across all groups, counting from 1.
    public int getFlatPosition(int groupPosition, int childPosition) {
        // Sums the sizes of all earlier groups, then adds childPosition plus one; with groups of 4
        // and 5 entries, (1, 2) gives 4 + 2 + 1 = 7. Callers pass an entry index, not a row index;
        // 0 means no groups or groupPosition past the end.
        int ret = 0;
        if (!(getGroupCount() == 0 || groupPosition >= this.groups.size())) {
            int skip = 0;
            for (int idx = 0; idx <= groupPosition - 1; idx++) {
                List groupItems = (List) this.groups.get(idx);
                skip += groupItems == null ? 0 : groupItems.size();
            }
            ret = (skip + childPosition) + 1;
        }
        return ret;
    }

    public ArrayList getGroups() {
        return this.groups;
    }

    public List getGroupItems(int groupPosition) {
        return (this.groups == null || groupPosition >= getGroupCount()) ? null : (List) this.groups.get(groupPosition);
    }

    /**
     * Puts the uri and type on an Intent, adds the slide-show flag when asked, has the host build
     * a ViewerController from it, points it at RecentPhotoCache's photo folder and shows it as a
     * page.
     */
    public void openPhoto(Uri uri, String mimeType, boolean slideShow) {
        Intent intent = new Intent();
        intent.setDataAndType(uri, mimeType);
        if (slideShow) {
            intent.putExtra("QuickPic.slide_show", true);
        }
        ViewerController viewerController = (ViewerController) ((ActivityBase) this.context).createController(ViewerController.class, intent);
        viewerController.setFolder(RecentPhotoCache.getInstance().getPhotoFolder());
        ((ActivityBase) this.context).showPage(viewerController, null);
    }

    @Override
    public void onHeaderTouch(View view, float x, float y) {

    }

    @Override
    public void configureHeader(View view, int productID) {

    }

    public void setListener(PathClickListener pathClickListener) {
        this.listener = pathClickListener;
    }

    /**
     * Null for a missing group or a childPosition past the group's end.
     */
    public FileEntry getItemAt(int groupPosition, int childPosition) {
        List groupItems = getGroupItems(groupPosition);
        return (groupItems == null || childPosition >= groupItems.size()) ? null : (FileEntry) groupItems.get(childPosition);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItemAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child into one id, distinct while a group has fewer than 100000 rows;
        // (2, 7) gives 200007.
        return (((long) groupPosition) * 100000) + ((long) childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        View layout;
        TipsViewHolder tipsViewHolder;
        // Row childPosition covers entries iid to iid + 2; row 2 of a 7-entry group holds only
        // entry 6, so photo2 and photo3 are hidden.
        int iid = childPosition * 3;
        int groupSize = getGroupSize(groupPosition);
        if (view == null || view.getTag() == null || !(view.getTag() instanceof TipsViewHolder)) {
            layout = LinearLayout.inflate(this.context, R.layout.recent_photo_tips_item, null);
            tipsViewHolder = new TipsViewHolder(this, layout);
            layout.setTag(tipsViewHolder);
        } else {
            layout = view;
            tipsViewHolder = (TipsViewHolder) view.getTag();
        }
        FileEntry itemAt;
        PhotoTag photoTag;
        tipsViewHolder.date.setText("today");
        // An existing PhotoTag is reused and rewritten with the entry now bound, which
        // SetBitmapTask compares to drop results meant for an earlier entry.
        PhotoTag photoTag2 = (PhotoTag) tipsViewHolder.photo1.getTag();
        if (photoTag2 == null) {
            photoTag2 = new PhotoTag();
        }
        FileEntry itemAt2 = getItemAt(groupPosition, iid + 0);
        // photo1 is not hidden, since getChildrenCount only creates rows whose first entry exists.
        if (itemAt2 != null) {
            photoTag2.file = itemAt2;
            photoTag2.position = getFlatPosition(groupPosition, iid + 0);
            tipsViewHolder.photo1.setTag(photoTag2);
            tipsViewHolder.photo1.setFileItem(itemAt2);
            if (this.loader != null) {
                // The loader becomes the view's load callback and is asked at once for this entry,
                // using the cache when it can.
                tipsViewHolder.photo1.setLoadPhotos(this.loader);
                this.loader.onLoad(itemAt2, tipsViewHolder.photo1);
            }
            tipsViewHolder.photo1.setOnClickListener(this);
        }
        // Shown only when the group has an entry at iid + 1; otherwise hidden with its tag
        // cleared, so a late thumbnail for that slot is not drawn.
        if (iid + 1 < groupSize) {
            tipsViewHolder.photo2.setVisibility(View.VISIBLE);
            photoTag = (PhotoTag) tipsViewHolder.photo2.getTag();
            if (photoTag == null) {
                photoTag = new PhotoTag();
            }
            itemAt2 = getItemAt(groupPosition, iid + 1);
            if (itemAt2 != null) {
                photoTag.file = itemAt2;
                photoTag.position = getFlatPosition(groupPosition, iid + 1);
                tipsViewHolder.photo2.setTag(photoTag);
                tipsViewHolder.photo2.setFileItem(itemAt2);
                if (this.loader != null) {
                    tipsViewHolder.photo2.setLoadPhotos(this.loader);
                    this.loader.onLoad(itemAt2, tipsViewHolder.photo2);
                }
                tipsViewHolder.photo2.setOnClickListener(this);
            }
        } else {
            tipsViewHolder.photo2.setVisibility(View.GONE);
            tipsViewHolder.photo2.setTag(null);
        }
        // Same rule for the third slot at iid + 2.
        if (iid + 2 < groupSize) {
            tipsViewHolder.photo3.setVisibility(View.VISIBLE);
            photoTag = (PhotoTag) tipsViewHolder.photo3.getTag();
            if (photoTag == null) {
                photoTag = new PhotoTag();
            }
            itemAt = getItemAt(groupPosition, iid + 2);
            if (itemAt != null) {
                photoTag.file = itemAt;
                photoTag.position = getFlatPosition(groupPosition, iid + 2);
                tipsViewHolder.photo3.setTag(photoTag);
                tipsViewHolder.photo3.setFileItem(itemAt);
                if (this.loader != null) {
                    tipsViewHolder.photo3.setLoadPhotos(this.loader);
                    this.loader.onLoad(itemAt, tipsViewHolder.photo3);
                }
                tipsViewHolder.photo3.setOnClickListener(this);
            }
        } else {
            tipsViewHolder.photo3.setVisibility(View.GONE);
            tipsViewHolder.photo3.setTag(null);
        }
        return layout;
    }

    @Override
    public int getChildrenCount(int i) {
        // Rows at three entries each, rounded up: 7 entries give 7 / 3 + 1 = 3 rows, 6 give
        // exactly 2.
        return (this.groups == null || this.groups.get(i) == null) ? 0 : (((List) this.groups.get(i)).size() / 3) + (((List) this.groups.get(i)).size() % 3 > 0 ? 1 : 0);
    }

    @Override
    public Object getGroup(int i) {
        return getGroupItems(i);
    }

    @Override
    public int getGroupCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return (long) i;
    }

    /**
     * Expands the group each time its header is drawn, so parent must be an ExpandableListView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ((ExpandableListView) viewGroup).expandGroup(groupPosition);
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_group_title_layout, null);
        }
        TextView dayView = view.findViewById(R.id.day);
        TextView fullLineView = view.findViewById(R.id.recent_photo_tips_full_line);
        TextView halfLineView = view.findViewById(R.id.recent_photo_tips_half_line);
        // For a non-empty group, the first header shows the half line and every later one the full
        // line.
        if (!(this.groups.size() <= 0 || this.groups.get(groupPosition) == null || ((List) this.groups.get(groupPosition)).size() <= 0)) {
            if (groupPosition == 0) {
                fullLineView.setVisibility(View.GONE);
                halfLineView.setVisibility(View.VISIBLE);
            } else {
                fullLineView.setVisibility(View.VISIBLE);
                halfLineView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if ((view.getTag() instanceof PhotoTag)) {
            PhotoTag tag = (PhotoTag) view.getTag();
            if (tag != null && tag.file != null) {
                if (this.listener != null) {
                    this.listener.onPathClick(tag.file.getFullPath(), tag.position);
                }
                openPhoto(Uri.fromFile(new File(tag.file.getFullPath())), "image/*", false);
            }
        }
    }
}
