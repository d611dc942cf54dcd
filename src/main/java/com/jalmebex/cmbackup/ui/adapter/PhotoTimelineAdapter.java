/*
 * Backs an expandable list in which every group is one day of pictures from a PictureDataSource
 * chosen by media type, and every child is a row of up to three pictures; getGroupView keeps all
 * groups expanded. updateSource appends the pictures of all groups, in group order, to the
 * engine's pending list, so a picture's flat index (the pictures in earlier groups plus its own
 * position) addresses it there; buildOffsetCache precomputes those indexes in the background.
 * prefetchAround turns a span of list rows into a flat range, setPreloadRange widens it to a
 * window as large as the slot array, and setVisibleRange creates or cancels load items at the
 * window's edges. getChildView binds each cell from the slot its flat index maps to.
 * notifyDataSetChanged is routed through refresh(true), so every data change resets the ranges and
 * rebuilds the source and offsets.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cmbackup.BackupManager;
import com.jalmebex.cmbackup.cache.DateTagFormatter;
import com.jalmebex.cmbackup.model.BackupItem;
import com.jalmebex.cmbackup.ui.photostrim.PhotoTrimItemGroup;
import com.jalmebex.cmbackup.ui.photostrim.PhotoTrimItemHolder;
import com.jalmebex.cmbackup.ui.photostrim.PhotoTrimSelectHolder;
import com.jalmebex.cmbackup.ui.widget.PhotoTrimTimeLineView;
import com.jalmebex.ui.backup.image.AppCache;
import com.jalmebex.ui.backup.image.ImageLoader;
import com.jalmebex.ui.backup.image.RangeUtils;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.PinnedHeaderAdapter;
import android.graphics.drawable.BitmapDrawable;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.CompositeFilter;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.cmcm.cloud.engine.backup.CheckState;
import com.cmcm.cloud.engine.backup.PictureDataSource;
import com.cmcm.cloud.engine.backup.DayPictureGroup;
import com.cmcm.cloud.engine.backup.PictureQuery;
import com.cmcm.cloud.engine.backup.SelectionResult;

import info.gallery.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Expandable list of date groups, where each child is one row of up to three pictures. Thumbnails
 * live in imageCache.engine.slots, a ring buffer indexed by flat picture index modulo its
 * length.
 */
public class PhotoTimelineAdapter extends BaseExpandableListAdapter implements PinnedHeaderAdapter {
    /**
     * Gates header handling: when false, onHeaderTouch and configureHeader do nothing and
     * getHeaderState returns 0.
     */
    private boolean touchEnabled;
    /**
     * Group that configureHeader last drew into the pinned header; onHeaderTouch reports this
     * group, not one derived from the touch position.
     */
    private int clickedGroup;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * adapter; messages with what 1 carry a ThumbnailLoadTask to apply on that thread.
     */
    Handler handler = new UpdateHandler(this);
    /**
     * Written by OffsetIndexTask on an executor thread and read while binding cells, hence
     * volatile; offsetCache is consulted only while this is true.
     */
    volatile boolean ready;

    /**
     * Group position to date label; rebuilt by updateSource, with no entry for a group whose
     * DayPictureGroup was null.
     */
    private Map groupTitles;
    ItemSelectionListener itemClickListener;
    ItemActionListener changeListener;
    PhotoClickListener selectListener;
    Context context;
    PhotoTrimTimeLineView hostView;
    DateTagFormatter thumbnailLoader;
    ImageLoader thumbLoader;
    ImageLoader fullLoader;

    /**
     * Chooses the check, cover and unrestoreable overlay visibility in updateChildView: 2 hides
     * all three, 3 depends on selectability, and any other value shows the check box. The
     * constructor leaves it at 2.
     */
    int viewMode = 1;
    protected int mediaType;
    /**
     * Source of all groups and check state for the current mediaType; replaced by setMediaType.
     */
    protected PictureDataSource selection;
    private PictureQuery engine;
    /**
     * Size of the pending list after the last updateSource; the upper bound for every flat index
     * used in loading.
     */
    private int itemCount;
    private int placeholderColor = 0;
    private boolean pendingUpdate = false;
    /**
     * With auto backup on, level 2 makes refreshImages return at once and setMemoryLevel skip its
     * reload.
     */
    private int memoryLevel = 0;
    boolean imageLoadEnabled = true;
    /**
     * "group:picture" string key to Integer flat index, filled by OffsetIndexTask.
     */
    Map offsetCache = new HashMap();
    /**
     * Runs one OffsetIndexTask per buildOffsetCache call.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    BackupManager imageCache;

    /**
     * Half-open flat range [visibleStart, visibleEnd) whose slots were last given load items by
     * setVisibleRange; unloadImage and isImageLoaded ignore indexes outside it.
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;
    /**
     * Half-open range passed to the last accepted setPreloadRange call; refreshImages counts
     * loaded pictures only inside it.
     */
    private int prefetchStart = 0;
    private int prefetchEnd = 0;
    private int loadedCount = 0;

    public PhotoTimelineAdapter(Context context, PhotoTrimTimeLineView parent) {
        this.imageCache = BackupManager.getInstance(QuickApp.getAppContext());

        this.context = context;
        this.thumbnailLoader = new DateTagFormatter(context);
        this.placeholderColor = ThemeHelper.getInstance(context).getPlaceholderColor();

        this.hostView = parent;
        // Starts the background offset pass at once; until it finishes, updateChildView computes
        // flat indexes by summing group sizes.
        buildOffsetCache();

        this.engine = PictureQuery.getInstance();
        this.mediaType = 5;
        // The engine singleton supplies the data source for the starting media type.
        this.selection = engine.findCategory(mediaType);

        viewMode = 2;

        // Two loaders are built over the miniature cache and the original-size cache of AppCache.
        thumbLoader = new ImageLoader(
                AppCache.getInstance().getMiniatureCache(),
                2);
        fullLoader = new ImageLoader(
                AppCache.getInstance().getOriginCache(),
                2);

        // Fills the pending list and group titles so that itemCount is known before any range is
        // requested.
        updateSource();
    }

    /**
     * Width of one of the three square cells. Before layout the parent reports 0, so the screen
     * width is used instead; for example, 1080 px gives 360 px cells.
     */
    private int getColumnWidth(ViewGroup parent) {
        Context app = QuickApp.getInstance().getApplicationContext();
        int width = parent.getWidth();
        if (width <= 0) {
            width = ScreenUtils.getScreenWidth(app);
        }
        return width / 3;
    }

    /**
     * Reuses the holder stored in the view's tag, or creates one and stores it, so repeated header
     * configuration does not rebuild it. A tag of another type makes the cast throw.
     */
    private PhotoTrimSelectHolder getGroupHolder(View view) {
        PhotoTrimSelectHolder holder = null;
        if (view.getTag() != null) {
            holder = (PhotoTrimSelectHolder) view.getTag();
        }
        if (holder == null) {
            holder = new PhotoTrimSelectHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * 获取图片路径
     */
    String getPicturePath(Picture pic) {
        String path = null;
        if (pic == null) {
            return null;
        }

        // For media types 2, 4 and 5 the local file path is kept only if the file exists and is
        // non-empty; otherwise, and for every other type, the value of getTags is returned.
        switch (mediaType) {
            case 2:
            case 4:
            case 5:
                path = pic.getFilePath();
                File file = new File(path);
                if (file.exists() && file.length() != 0) {
                    // the local file is usable
                } else {
                    path = pic.getTags();
                }
                break;
            default:
                path = pic.getTags();
                break;
        }
        return path;
    }

    /**
     * 设置组标题
     */
    private void setGroupTitle(int groupPosition, TextView title) {
        // Looks up the label by boxed group position; a group with no entry gets a null label.
        title.setText((CharSequence) groupTitles.get(Integer.valueOf(groupPosition)));
    }

    /**
     * 更新行视图
     */
    private void updateChildView(PhotoTrimItemHolder holder, int groupPosition, int childPosition) {
        // childPosition here is a picture index inside the group (as produced by
        // getRowChildIndices), not a row index.
        if (holder != null) {
            DayPictureGroup group = getGroupData(groupPosition);
            // An index past the group's end happens for the last, short row; the cell is left as
            // it is and only a warning is logged.
            if (group == null || group.getPictures() == null || group.getPictures().size() <= childPosition) {
                LogUtils.logWarn(LogModule.alone, "updateChildViewByStatus,IndexOutOfBoundsException,realChildPosition=" + childPosition);
                return;
            }
            Picture pic = (Picture) group.getPictures().get(childPosition);
            holder.image.setTag(pic);
            holder.itemView.setVisibility(View.VISIBLE);
            // Falls back to summing the sizes of earlier groups when the cache is not ready or
            // lacks the key. For example, with groups of 5 and 4 pictures, picture 2 of group 1
            // gets 5 + 2 = 7.
            Integer cacheOffset = ready ? (Integer) offsetCache.get(groupPosition + ":" + childPosition) : null;
            int imageIndex;
            if (cacheOffset != null) {
                imageIndex = cacheOffset.intValue();
            } else {
                // flat index: pictures of all previous groups plus the child position
                imageIndex = childPosition;
                for (int i = 0; i < groupPosition; i++) {
                    DayPictureGroup previous = getGroupData(i);
                    if (previous != null) {
                        List pictures = previous.getPictures();
                        imageIndex += pictures == null ? 0 : pictures.size();
                    }
                }
            }
            // The flat index the cell showed before is kept in the item view's tag; -1 when there
            // is none or it cannot be read as an Integer.
            int oldIndex;
            if (holder.itemView.getTag() != null) {
                try {
                    oldIndex = (Integer) holder.itemView.getTag();
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.network,
                            String.format("updateChildViewByStatus %s", LogUtils.getStackTraceString(e)));
                    oldIndex = -1;
                }
            } else {
                oldIndex = -1;
            }

            // 视图复用时清除旧图片
            if (oldIndex != imageIndex) {
                holder.image.setBackgroundColor(placeholderColor);
                holder.image.setImageBitmap(null);
            }

            holder.itemView.setTag(imageIndex);

            // Slot chosen by flat index modulo the slot count; with 60 slots, indexes 10, 70 and
            // 130 share slot 10. The identity test on item.picture makes sure the slot still
            // belongs to this picture before its bitmap is shown.
            BackupItem item = imageCache.engine.slots[imageIndex % imageCache.engine.slots.length];
            if (item != null && item.picture == pic && imageLoadEnabled && item.info != null) {
                Bitmap bitmap = item.info.getBitmap();
                if (imageLoadEnabled && bitmap != null && !bitmap.isRecycled()) {
                    Drawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
                    holder.image.setImageDrawable(drawable);
                }
            }

            // Check state comes from the data source by group and picture index; selectability is
            // also taken from it and is false for a null picture.
            boolean checked = isChecked(groupPosition, childPosition);//更新行状态
            boolean restoreable = false;
            if (pic != null) {
                restoreable = selection.isSelectable(pic);
            }

            holder.check.setChecked(checked);
            // Mode 3 shows the unrestoreable background for pictures that cannot be selected, and
            // otherwise shows the cover only when the picture is checked.
            switch (viewMode) {
                case 2:
                    holder.check.setVisibility(View.GONE);
                    holder.cover.setVisibility(View.GONE);
                    holder.unrestoreableBg.setVisibility(View.GONE);
                    break;
                case 3:
                    if (!restoreable) {
                        holder.check.setVisibility(View.GONE);
                        holder.unrestoreableBg.setVisibility(View.VISIBLE);
                        holder.cover.setVisibility(View.GONE);
                    } else {
                        if (checked) {
                            holder.check.setVisibility(View.VISIBLE);
                            holder.unrestoreableBg.setVisibility(View.GONE);
                            holder.cover.setVisibility(View.VISIBLE);
                        } else {
                            holder.check.setVisibility(View.VISIBLE);
                            holder.cover.setVisibility(View.GONE);
                            holder.unrestoreableBg.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    holder.check.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(checked ? View.VISIBLE : View.GONE);
                    holder.unrestoreableBg.setVisibility(View.GONE);
                    break;
            }

            // add listener.
            holder.image.setOnClickListener(new ModeAwareClickListener(this, groupPosition, childPosition, restoreable));

            holder.check.setOnClickListener(new ItemClickListener(this, groupPosition, childPosition));

            holder.image.setOnLongClickListener(new ItemLongClickListener(this, groupPosition, childPosition));
        }
    }

    /**
     * 更新组视图
     */
    private void updateGroupView(PhotoTrimSelectHolder holder, int groupPosition) {
        if (holder != null) {
            setGroupTitle(groupPosition, holder.title);
        }
    }

    /**
     * 获取组行数
     */
    private int getGroupRows(int groupPosition) {
        // Returns the picture rows needed (size rounded up to multiples of three) plus one extra
        // row per group, and 0 for an empty group. For example, 7 pictures give 7/3 + 2 = 4 and 6
        // give 6/3 + 1 = 3. prefetchAround and findGroupAt count list rows with this.
        int groupChildCount = getGroupItemCount(groupPosition);
        if (groupChildCount > 0) {
            if (groupChildCount % 3 == 0)
                groupChildCount = groupChildCount / 3 + 1;
            else
                groupChildCount = groupChildCount / 3 + 2;
        }
        return groupChildCount;
    }

    /**
     * Adds the picture counts of all earlier groups to childPosition, giving the same value as the
     * summing fallback in updateChildView; the cost grows with groupPosition.
     */
    final int getFlatPosition(int groupPosition, int childPosition) {
        for (int i = 0; i < groupPosition; i++) {
            childPosition += getGroupItemCount(i);
        }
        return childPosition;
    }

    /**
     * 查找指定项所在组
     */
    private int findGroupAt(int position) {
        // Maps a list row to a group index, treating the first four rows as leading rows; any
        // position below 4 gives -1.
        int index = 0;
        int result = -1;

        if (position >= 4) {
            position -= 4;
            int groupCount = getGroupCount();
            if (groupCount != 0) {
                int achievedRows = getGroupRows(0);
                // Accumulates row counts until they cover position. With groups of 4 and 3 rows,
                // row 9 becomes position 5; after group 0 the total is 4 < 6, after group 1 it is
                // 7, so the result is 1. Past the last group, getGroupRows returns 0, the loop
                // stops at groupCount, and the check below yields -1.
                while (achievedRows < position + 1) {
                    index++;
                    achievedRows += getGroupRows(index);
                    if (index == groupCount) {
                        break;
                    }
                }
                if (achievedRows > position) {
                    result = index;
                }
            }
        }

        return result;
    }

    private void setPreloadRange(int fromPosition, int toPosiiton) {
        // Rejects inverted ranges, ranges wider than the slot array (fast scrolling), and ranges
        // ending past itemCount, keeping the previous window.
        if (fromPosition > toPosiiton)
            return;

        //limit the rang of preloading when scroll too fast.
        if (toPosiiton - fromPosition > imageCache.engine.slots.length) {
            return;
        }

        if (toPosiiton > itemCount)
            return;
        BackupItem[] cache = imageCache.engine.slots;
        prefetchStart = fromPosition;
        prefetchEnd = toPosiiton;
        int overscan = cache.length;
        // Centres a window as large as the slot array on the midpoint, bounded to [0, itemCount -
        // slots]. With 60 slots, itemCount 200 and the range 100..110, the midpoint 105 gives a
        // start of 75 (inside [0, 140]) and an end of 135. If itemCount is below the slot count,
        // the bound is 0 and the window is 0..itemCount.
        int newFrom = (fromPosition + toPosiiton) / 2 - overscan / 2;
        newFrom = RangeUtils.clamp(newFrom, 0, Math.max(0, itemCount - overscan));
        int newTo = Math.min(newFrom + overscan, itemCount);
        setVisibleRange(newFrom, newTo);
        if (imageLoadEnabled)
            refreshImages();
    }

    /**
     * 获取组图片个数
     */
    private int getGroupItemCount(int groupPosition) {
        // A missing group or any exception while fetching it counts as 0, which keeps the row
        // arithmetic in prefetchAround from failing for indexes such as -1 or groupCount.
        int groupChildCount = 0;
        DayPictureGroup group;
        try {
            group = getGroupData(groupPosition);
            if (group == null) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
        List pics = group.getPictures();
        if (pics != null) {
            groupChildCount = pics.size();
        }
        return groupChildCount;
    }

    private void setVisibleRange(int fromPosition, int toPosition) {
        // While loading is disabled, only the range is recorded; enableImageLoading creates items
        // for it later.
        if (fromPosition == visibleStart && toPosition == visibleEnd)
            return;
        if (!imageLoadEnabled) {
            visibleStart = fromPosition;
            visibleEnd = toPosition;
            return;
        }
        // For disjoint ranges the whole old range is released and the whole new one filled. For
        // overlapping ranges only the edges change: going from 0..60 to 20..80 releases 0..19 and
        // loads 60..79. Releases run before loads because indexes 60 apart share a slot; a load
        // done first would be released again.
        if (fromPosition >= visibleEnd || visibleStart >= toPosition) {
            for (int i = visibleStart; i < visibleEnd; i++)
                cancelImage(i);
            for (int i = fromPosition; i < toPosition; i++)
                loadImage(i);
        } else {
            for (int i = visibleStart; i < fromPosition; i++)
                cancelImage(i);
            for (int i = toPosition; i < visibleEnd; i++)
                cancelImage(i);
            for (int i = fromPosition; i < visibleStart; i++)
                loadImage(i);
            for (int i = visibleEnd; i < toPosition; i++)
                loadImage(i);
        }
        visibleStart = fromPosition;
        visibleEnd = toPosition;
    }

    private void buildOffsetCache() {
        // Cleared before the task is queued so that cells bound meanwhile use the summing fallback
        // instead of offsets from the old data.
        this.ready = false;
        executor.execute(new OffsetIndexTask(this));
    }

    /**
     * Starts the slot's load task as a side effect and then reports whether it has finished;
     * loadNearby relies on this to begin loads. Indexes outside the visible range, including
     * negative ones, return false without touching a slot.
     */
    private boolean isImageLoaded(int imageIndex) {
        boolean bRet = false;

        if (imageCache.engine.slots == null) {
            return bRet;
        }

        if (imageIndex < visibleStart || imageIndex >= visibleEnd)
            return bRet;
        BackupItem item = imageCache.engine.slots[imageIndex % imageCache.engine.slots.length];
        if (item == null) {
            return bRet;
        }
        Picture picture = item.picture;
        if (picture != null) {
            item.info.start();
            bRet = item.info.isLoaded();
        }
        return bRet;
    }

    private boolean isChecked(int groupPosition, int childPosition) {
        return this.selection.isGroupChecked(groupPosition, childPosition);
    }

    private void updateSource() {
        // Clears the engine's slots and pending data before the rebuild so that slots and pending
        // positions match the new groups.
        imageCache.engine.clearAll();

        if (selection.getGroups() != null) {
            int groupCount = selection.getGroups().size();
            if (groupTitles == null) {
                groupTitles = new HashMap(groupCount);
            } else {
                groupTitles.clear();
            }

            for (int i = 0; i < groupCount; i++) {
                DayPictureGroup picsGroup = (DayPictureGroup) selection.getGroups().get(i);
                if (picsGroup != null) {
                    // The label is built from the group's timestamp by DateTagFormatter; pictures
                    // are appended in group order, the same order getFlatPosition counts, so a
                    // pending position equals a flat index.
                    CharSequence date = thumbnailLoader.buildDateLabel(picsGroup.getTimestamp(), 13, false);
                    this.groupTitles.put(i, date);
                    if (picsGroup.getPictures() != null) {
                        imageCache.engine.getPending().addAll(picsGroup.getPictures());
                    }
                }
            }

            // itemCount changes only when the source has groups; with no groups the previous value
            // stays.
            if (imageCache.engine.getPending() != null) {
                itemCount = imageCache.engine.getPending().size();
            }
        }
        LogUtils.logInfo(LogModule.alone, "PhotoTimeLineViewAdapter updateSource mSize: " + itemCount);
    }

    private void unloadImage(int imageIndex) {
        // Unlike cancelImage, this only cancels the slot's load task and leaves the item in the
        // slot, and it acts only inside the visible range.
        if (imageIndex < visibleStart || imageIndex >= visibleEnd)
            return;
        BackupItem item = imageCache.engine.slots != null && imageCache.engine.slots[imageIndex % imageCache.engine.slots.length] != null ? imageCache.engine.slots[imageIndex % imageCache.engine.slots.length] : null;
        if (item != null && item.info != null) {
            item.info.cancel();// 取消任务
        }
    }

    /**
     * Skipped while auto backup is on at memory level 2. If everything in the prefetch range is
     * loaded and auto backup is off, the margin around it is loaded; otherwise that margin is
     * cancelled.
     */
    private void refreshImages() {
        if (imageCache.isAutoBackupEnabled() && memoryLevel == 2)
            return;
        // An empty prefetch range counts as fully loaded (0 == 0), so with auto backup off it also
        // leads to loadNearby.
        loadedCount = 0;
        for (int i = prefetchStart; i < prefetchEnd; i++)
            if (isImageLoaded(i))
                loadedCount++;

        if (loadedCount == prefetchEnd - prefetchStart && !imageCache.isAutoBackupEnabled()) {
            loadNearby();
        } else {
            releaseNearby();
        }
    }

    /**
     * Releases the slot by modulo without a range check, so it affects whatever index currently
     * shares that slot.
     */
    private void cancelImage(int imageIndex) {
        int arrayIndex = imageIndex % imageCache.engine.slots.length;
        imageCache.engine.releaseSlot(arrayIndex);
    }

    private void loadNearby() {
        // The margin is the larger gap between the prefetch range and the edges of the visible
        // window. With visible 75..135 and prefetch 100..110 it is 25: indexes 110..134 and 99
        // down to 75 are started alternately, nearest first. Indexes past either window edge are
        // ignored by isImageLoaded.
        int currentSize = Math.max(visibleEnd - prefetchEnd, prefetchStart - visibleStart);
        for (int i = 0; i < currentSize; i++) {
            isImageLoaded(prefetchEnd + i);
            isImageLoaded(prefetchStart - 1 - i);
        }
    }

    private void loadImage(int imageIndex) {
        // Creates a fresh item with its own ThumbnailLoadTask and overwrites the slot, replacing
        // any item for another index that shares it. The task is not started here; isImageLoaded
        // starts it.
        if (imageIndex < itemCount) {
            BackupItem item = new BackupItem();
            List pictures = imageCache.engine.getPending();
            if (pictures.size() > imageIndex) {
                item.picture = (Picture) pictures.get(imageIndex);
                item.info = new ThumbnailLoadTask(this, item.picture);
                imageCache.engine.slots[imageIndex % imageCache.engine.slots.length] = item;
            }
        }
    }

    private void releaseNearby() {
        // Uses the same margin as loadNearby, but cancels the tasks there, nearest first, instead
        // of starting them.
        int currentSize = Math.max(visibleEnd - prefetchEnd, prefetchStart - visibleStart);
        for (int i = 0; i < currentSize; i++) {
            unloadImage(prefetchEnd + i);
            unloadImage(prefetchStart - 1 - i);
        }
    }

    public PictureDataSource getSelection() {
        return this.selection;
    }

    public PictureDataSource getDataSource() {
        return getSelection();
    }

    public PictureDataSource getLoader() {
        return getSelection();
    }

    /**
     * notifyDataSetChanged runs refresh(true), so changing the mode also resets every range and
     * rebuilds the source.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
        notifyDataSetChanged();
    }

    public void setClickMode(int mode) {
        setViewMode(mode);
    }

    /**
     * refresh(false) rebuilds the source and offsets but keeps the tracked ranges.
     */
    public void toggleChild(int groupPosition, int childPosition) {
        if (isChecked(groupPosition, childPosition))
            this.selection.setCheckedRange(false, groupPosition, childPosition);
        else {
            this.selection.setCheckedRange(true, groupPosition, childPosition);
        }
        refresh(false);
    }

    @Override
    public void onHeaderTouch(View headerView, float x, float y) {
        if (touchEnabled) {
            PhotoTrimSelectHolder holder = getGroupHolder(headerView);
            // The touch counts only inside the header's check box hit rectangle, in header
            // coordinates.
            Rect inRect = new Rect();
            holder.check.getHitRect(inRect);
            if (inRect.contains((int) x, (int) y) && itemClickListener != null) {
                itemClickListener.onItemSelected(headerView, clickedGroup);
            }
        }
    }

    @Override
    public void configureHeader(View header, int position) {
        if (touchEnabled) {
            clickedGroup = position;
            PhotoTrimSelectHolder holder = getGroupHolder(header);
            updateGroupView(holder, position);
        }
    }

    public void setItemClickListener(ItemSelectionListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSelectChangedListener(ItemSelectionListener listener) {
        setItemClickListener(listener);
    }

    public void setChangeListener(ItemActionListener listener) {
        this.changeListener = listener;
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        setChangeListener(listener);
    }

    public void setSelectListener(PhotoClickListener listener) {
        this.selectListener = listener;
    }

    public void setOnPhotoClickListener(PhotoClickListener listener) {
        setSelectListener(listener);
    }

    public void setCheckState(CheckState state) {
        this.selection.setCheckState(state);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void enableImageLoading() {
        imageLoadEnabled = true;
        // Recreates items for the whole visible range recorded while loading was off, then lets
        // refreshImages start them.
        for (int i = visibleStart; i < visibleEnd; i++) {
            loadImage(i);
        }
        refreshImages();
    }

    public void setMediaType(int type) {
        // Only the source changes; titles, the pending list and offsets still describe the
        // previous source until refresh is called.
        if (mediaType == type)
            return;
        mediaType = type;
        selection = engine.findCategory(type);
    }

    public void setPageState(int type) {
        setMediaType(type);
    }

    /**
     * 刷新数据
     */
    public void refresh(boolean all) {
        // With all set, tasks in the visible range are cancelled and all ranges are zeroed. The
        // next setVisibleRange then sees a disjoint range and loads the whole new window.
        if (all) {
            for (int i = visibleStart; i < visibleEnd; ++i) {
                unloadImage(i);
            }
            visibleStart = 0;
            visibleEnd = 0;
            prefetchStart = 0;
            prefetchEnd = 0;
        }
        updateSource();
        buildOffsetCache();
        super.notifyDataSetChanged();
    }

    // indices of the pictures shown in one row of three
    public int[] getRowChildIndices(int groupPosition, int childPosition) {
        int[] idx;
        // childPosition is a row index. Row r covers pictures 3r..3r+2, cut at the group's size.
        // For a group of 7, row 2 gives [6]. The final branch returns 3r even if it is past the
        // group's end; updateChildView then skips that cell. An unknown group gives an empty
        // array.
        if (selection.getGroups() == null || selection.getGroups().size() < groupPosition + 1) {
            idx = new int[0];
            return idx;
        } else {
            DayPictureGroup groupData = getGroupData(groupPosition);
            int groupSize = groupData.getPictures().size();
            int imageIndex = childPosition * 3;
            if (imageIndex + 2 < groupSize) {
                idx = new int[3];
                idx[0] = imageIndex;
                idx[1] = imageIndex + 1;
                idx[2] = imageIndex + 2;
                return idx;
            } else if (imageIndex + 1 < groupSize) {
                idx = new int[2];
                idx[0] = imageIndex;
                idx[1] = imageIndex + 1;
                return idx;
            } else {
                idx = new int[1];
                idx[0] = imageIndex;
                return idx;
            }
        }
    }

    public Picture getPicture(int groupPosition, int childPosition) {
        Picture pic = null;

        DayPictureGroup group = getGroupData(groupPosition);
        // Returns null for a missing group or an index past its end.
        if (group != null && group.getPictures() != null && group.getPictures().size() > 0 && childPosition < group.getPictures().size()) {
            pic = (Picture) group.getPictures().get(childPosition);
        }

        return pic;
    }

    public void clearCache() {
        // Disabling loading first turns later range updates into plain bookkeeping. The ranges are
        // zeroed only after the cancel loop has walked the old visible range.
        imageLoadEnabled = false;
        for (int i = visibleStart; i < visibleEnd; i++) {
            cancelImage(i);
        }
        refresh(false);
        System.gc();

        this.visibleStart = 0;
        this.visibleEnd = 0;
        this.prefetchStart = 0;
        this.prefetchEnd = 0;
        BackupManager.getInstance(QuickApp.getAppContext()).stop();
        // This runs refresh(true) again, so the source and offsets are rebuilt after the manager
        // is stopped.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void toggleGroupCheck(int groupPosition) {
        // Any state other than ALL_CHECK, including a partial one, toggles to ALL_CHECK.
        if (this.selection.getGroupCheckState(groupPosition) == CheckState.ALL_CHECK)
            this.selection.setGroupCheckState(CheckState.NOT_CHECK, groupPosition);
        else
            this.selection.setGroupCheckState(CheckState.ALL_CHECK, groupPosition);
        notifyDataSetChanged();
    }

    public DayPictureGroup getGroupData(int groupPosition) {
        DayPictureGroup group = null;
        // Bounds-checked access: a null source, null group list or out-of-range position gives
        // null.
        if (selection != null && selection.getGroups() != null
                && groupPosition >= 0 && groupPosition < selection.getGroups().size()) {
            group = (DayPictureGroup) selection.getGroups().get(groupPosition);
        }

        return group;
    }

    public void toggleAllCheck() {
        // Same rule as toggleGroupCheck, applied to the whole source.
        CheckState state = selection.getCheckState();
        if (state == CheckState.ALL_CHECK) {
            selection.setCheckState(CheckState.NOT_CHECK);
        } else {
            selection.setCheckState(CheckState.ALL_CHECK);
        }
        notifyDataSetChanged();
    }

    // maps the visible list rows (after 4 leading rows) to flat picture indices to preload
    public void prefetchAround(int fromRow, int toRow) {
        // Nothing is done with no pictures or an all-zero span.
        if (itemCount == 0 || (fromRow == 0 && toRow == 0))
            return;
        int from = 0;
        int to = 0;
        // fromIndex holds the group at toRow and toIndex the group at fromRow. The start of the
        // range is derived from toIndex and the end from fromIndex. The work goes on if either row
        // lies in a group.
        int fromIndex = findGroupAt(toRow);
        int toIndex = findGroupAt(fromRow);
        if (fromIndex != -1 || toIndex != -1) {
            // Start of range: pictures in groups before toIndex, plus three per row inside that
            // group after its first row. With groups of 7 and 6 pictures (4 and 3 rows), fromRow 9
            // lies in group 1 at row 9 - 4 - 4 = 1, so from stays 7 and becomes 6 after the
            // decrement below. A fromRow of 4 or less leaves from at 0.
            if (fromRow > 4) {
                int groupRows = 0;
                for (int i = 0; i < toIndex; i++) {
                    int groupItemCount = getGroupItemCount(i);
                    from += groupItemCount;
                    groupRows += getGroupRows(i);
                }
                int rows = getGroupRows(toIndex);
                int row = fromRow - groupRows - 4;
                if (row > 0) {
                    if (row < rows) {
                        from += (row - 1) * 3;
                    } else {
                        if (rows % 3 == 0) {
                            from += (row - 1) * 3;
                        } else {
                            row -= 2;
                            row *= 3;
                            from += rows % 3 + row;
                        }
                    }
                }
            }
            from--;
            if (from < 0)
                from = 0;
            // End of range, traced the same way: toRow 10 in the example above gives row 2 of
            // group 1, so to = 7 + 3 = 10, then 13 after the +3 for the whole row. It is capped at
            // itemCount 13, giving setPreloadRange(6, 13).
            int groupRows = 0;
            for (int i = 0; i < fromIndex; i++) {
                to += getGroupItemCount(i);
                groupRows += getGroupRows(i);
            }
            int rows = getGroupRows(fromIndex);
            int row = toRow - groupRows - 4;
            if (row > 0) {
                if (row < rows) {
                    to += (row - 1) * 3;
                } else {
                    if (rows % 3 == 0) {
                        to += (row - 1) * 3;
                    } else {
                        row -= 2;
                        row *= 3;
                        to += rows % 3 + row;
                    }
                }
            }
            to += 3;
            if (to > itemCount)
                to = itemCount;
            setPreloadRange(from, to);
        }
    }

    @Override
    public int getHeaderState(int groupPosition, int position) {
        // 0 while touch is off or for a negative group, 1 for the first group, and 2 for any later
        // one.
        if (touchEnabled && groupPosition >= 0)
            return groupPosition > 0 ? 2 : 1;
        else
            return 0;
    }

    public void notifyDelayed() {
        // Notifies at once and again through NotifyDataSetRunnable posted on the host view 500 ms
        // later.
        notifyDataSetChanged();
        this.hostView.postDelayed(new NotifyDataSetRunnable(this), 500L);
    }

    public void setMemoryLevel(int memoryLevel) {
        this.memoryLevel = memoryLevel;
        // Leaving level 2 while auto backup is on re-evaluates which slots to start or cancel.
        if (imageCache.isAutoBackupEnabled() && memoryLevel != 2) {
            LogUtils.logDebug(LogModule.alone, "low memory updateAllImageRequests");
            refreshImages();
        }
    }

    public boolean startOperation() {
        if (selection == null) {
            return false;
        }
        // The operation is sent only when there are checked ids or a filter with conditions.
        // Otherwise it returns false and nothing is sent.
        SelectionResult result = selection.getDataOperator();
        long[] checked = result.getCheckedIds();
        CompositeFilter filter = result.getDataQuery();
        long[] unchecked = result.getUncheckedIds();
        if ((checked != null && checked.length != 0) || (filter != null && filter.getFilterCount() != 0)) {
            // The type passed to applyChanges is 3 for media type 4 and 2 for every other media
            // type.
            int type = 2;
            if (mediaType == 2)
                type = 2;
            else if (mediaType == 4)
                type = 3;
            EngineEntry.getQueryService().applyChanges(type, checked, unchecked, filter);
            return true;
        }
        return false;
    }

    public boolean markChecked() {
        return startOperation();
    }

    public long getCheckedBytes() {
        return selection.getCheckedSize();
    }

    public int getCheckedCount() {
        return selection.getCheckedCount();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPicture(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Picture pic = getPicture(groupPosition, childPosition);
        return pic == null ? 0 : pic.getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PhotoTrimItemGroup holder;
        // A row is reused only if its tag holds a PhotoTrimItemGroup. Otherwise the layout is
        // inflated and its three cells are sized as squares of one column width, with dp padding
        // splitting the gaps between neighbours.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PhotoTrimItemGroup)) {//判断是否为空
            //根据自定义的Item布局加载布局
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photostrim_tag_photo_trim_item, null);
            holder = new PhotoTrimItemGroup(convertView);
            convertView.setTag(holder);
            int wight = getColumnWidth(parent);
            int threequarter = ScreenUtils.dipToPx(context, 0.75f);
            int one = ScreenUtils.dipToPx(context, 1.0f);
            int half = ScreenUtils.dipToPx(context, 0.5f);
            holder.items[0].itemView.setLayoutParams(new LinearLayout.LayoutParams(wight, wight));
            holder.items[0].itemView.setPadding(0, threequarter, one, threequarter);
            holder.items[1].itemView.setLayoutParams(new LinearLayout.LayoutParams(wight, wight));
            holder.items[1].itemView.setPadding(half, threequarter, half, threequarter);
            holder.items[2].itemView.setLayoutParams(new LinearLayout.LayoutParams(wight, wight));
            holder.items[2].itemView.setPadding(one, threequarter, 0, threequarter);
        } else {
            holder = (PhotoTrimItemGroup) convertView.getTag();
        }
        int[] idc = getRowChildIndices(groupPosition, childPosition);
        if (holder != null && holder.items != null) {
            for (int i = 0, l = idc.length; i < l; i++) {
                updateChildView(holder.items[i], groupPosition, idc[i]);
            }
        }
        if (holder.items != null) {
            // Unused cells of a short last row are made INVISIBLE rather than GONE, so the shown
            // cells keep their column positions. For example, the last row of a 7-picture group
            // shows one cell and hides two.
            for (int i = idc.length, l = 3; i < l; i++) {
                if (holder.items[i] != null && holder.items[i].itemView != null)
                    holder.items[i].itemView.setVisibility(View.INVISIBLE);
            }
        }

        int nightMode = ThemeHelper.getInstance(QuickApp.getInstance()).getChildBackgroundColor();
        convertView.setBackgroundColor(nightMode);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int groupChildCount = 0;
        DayPictureGroup group = getGroupData(groupPosition);
        if (group != null) {
            int groupSize = group.getPictures().size();
            groupChildCount = groupSize / 3;
            if (groupSize % 3 != 0)
                groupChildCount++;
        }
        return groupChildCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return selection.getGroups() == null ? 0 : selection.getGroups().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PhotoTrimSelectHolder holder;
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PhotoTrimSelectHolder)) {//判断是否为空
            //根据自定义的Item布局加载布局
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photostrim_tag_photo_trim_item_group, null);
            holder = new PhotoTrimSelectHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoTrimSelectHolder) convertView.getTag();
        }
        // Every group is expanded each time its view is built, so groups cannot stay collapsed;
        // the parent must be an ExpandableListView.
        ExpandableListView lv = (ExpandableListView) parent;
        lv.expandGroup(groupPosition);
        updateGroupView(holder, groupPosition);
        int nightMode = ThemeHelper.getInstance(QuickApp.getInstance()).getGroupBackgroundColor();
        convertView.setBackgroundColor(nightMode);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every notification becomes a full refresh(true), which resets ranges and rebuilds the
        // source. refresh calls the super implementation, so this does not recurse.
        refresh(true);
    }

}
