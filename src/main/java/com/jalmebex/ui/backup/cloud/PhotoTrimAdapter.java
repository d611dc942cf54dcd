/*
 * Shows day groups of photos in an ExpandableListView, as one header per group followed by rows of
 * three thumbnails, with check states and counts read from a PictureDataSource. refresh rebuilds a
 * title map and a flat photo list on the calling thread, then starts ChildCacheTask on a single
 * background thread to precompute flat photo indices. Until cacheReady is set, bindPhotoCell
 * derives each index by summing group sizes. The flat index also picks an entry in a fixed ring of
 * PictureSlot objects that hold thumbnail tasks. Clicks reach the two callbacks through small
 * listener objects, and showType values 2 and 3 change which check and cover views appear.
 */
package com.jalmebex.ui.backup.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.ui.backup.storagetips.DateUtils;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.backup.storagetips.SizeFormatter;
import com.jalmebex.ui.backup.storagetips.ThemeHelper;
import com.jalmebex.ui.backup.widget.CheckView;
import com.jalmebex.ui.backup.widget.PinnedHeaderAdapter;
import android.graphics.drawable.BitmapDrawable;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.backup.CheckState;
import com.cmcm.cloud.engine.backup.PictureDataSource;
import com.cmcm.cloud.engine.backup.DayPictureGroup;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoTrimAdapter extends BaseExpandableListAdapter implements PinnedHeaderAdapter {

    /**
     * One DayPictureGroup per header; the same group position indexes this list and is passed to
     * selectionManager.
     */
    List groups;
    /**
     * Supplies check states, counts, sizes and selectability for each group and photo.
     */
    PictureDataSource selectionManager;
    Context context;
    ItemClickCallback itemClickCallback;
    PhotoClickCallback photoClickCallback;
    /**
     * Display mode: 2 hides the check, cover and group info views, and 3 shows an unrestorable
     * overlay instead of a check on photos that are not selectable; any other value uses the
     * default layout.
     */
    int showType;
    /**
     * Maps "group:child" to the photo's flat index; ChildCacheTask writes it, and bindPhotoCell
     * reads it only after cacheReady is true.
     */
    Map childKeyCache;
    /**
     * Volatile because ChildCacheTask sets it on the executor thread while binding reads it on the
     * UI thread; the write comes after all map puts, so a reader that sees true also sees them.
     */
    volatile boolean cacheReady;
    private boolean editable;
    private boolean showDetails;
    private int placeholderColor;
    /**
     * Group currently shown in the pinned header, set by configureHeader and used by
     * onHeaderTouch.
     */
    private int lastClickedGroup;
    /**
     * Concatenation of every group's pictures, rebuilt by rebuildGroupCache.
     */
    private List allPhotos;
    /**
     * Styled date title for each group position, built once per refresh so binding does not repeat
     * the calendar work.
     */
    private Map groupTitleCache;

    private int totalPhotoCount;
    /**
     * A single worker thread, so cache tasks from consecutive refreshes run one after another,
     * never at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // picture slots
    private PictureSlot[] pictureSlots = new PictureSlot[maxCachedPages];
    /**
     * Range of flat positions whose slots refresh(true) cancels; refresh resets both ends to 0.
     */
    private int cacheStart, cacheEnd;
    private int prevCacheStart, prevCacheEnd;
    private static int maxCachedPages = 0;
    private static boolean lowMemory = false;
    /**
     * When false, bindPhotoCell keeps the placeholder even if a matching cached bitmap exists.
     */
    private boolean imageLoadEnabled;

    // scale the cache size to the available heap
    static {
        // A heap of at most 64 MiB gives 27 slots, at most 128 MiB gives 36, and anything larger
        // gives 63. This runs at class load, before any instance sizes pictureSlots from it.
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (maxMemory <= 64 * 1024 * 1024) {
            lowMemory = true;
            maxCachedPages = 27;
        } else if (maxMemory <= 128 * 1024 * 1024) {
            lowMemory = false;
            maxCachedPages = 36;
        } else {
            lowMemory = false;
            maxCachedPages = 63;
        }
    }

    /**
     * Each cell is a square one third of the list width. Before layout the list reports width 0,
     * so the screen width is used instead: 1080 px gives 360 px cells.
     */
    private int getThumbnailSize(ViewGroup viewGroup) {
        Context appContext = QuickApp.getInstance().getApplicationContext();
        int groupThumbWidth = viewGroup.getWidth();
        int screenWidth = groupThumbWidth;
        if (screenWidth <= 0) {
            screenWidth = ScreenUtils.getScreenWidth(appContext);
        }
        return screenWidth / 3;
    }

    /**
     * Builds a header title: a styled "today" or "yesterday" string, or otherwise the day of month
     * in 20sp followed by year/month in 13sp.
     */
    private SpannableString makeDateTitle(long timestamp) {
        SpannableString titleStr;

        if (DateUtils.isSameDay(timestamp)) {
            titleStr = makeStyledText(context.getString(R.string.photostrim_tag_today_txt),
                    ScreenUtils.spToPx(context, 16), Color.parseColor("#84acf1"));
        } else {
            // True when the timestamp falls on the calendar day before today.
            Calendar yc = Calendar.getInstance();
            // Stepping back one day and then comparing both year and day of year also works across
            // a year boundary.
            yc.add(Calendar.DAY_OF_YEAR, -1);
            Calendar tc = Calendar.getInstance();
            tc.setTimeInMillis(timestamp);
            boolean yesterday = yc.get(Calendar.YEAR) == tc.get(Calendar.YEAR)
                    && yc.get(Calendar.DAY_OF_YEAR) == tc.get(Calendar.DAY_OF_YEAR);
            if (yesterday) {
                titleStr = makeStyledText(context.getString(
                        R.string.photostrim_tag_auto_backup_result_page_success_card_second_yesterday_txt),
                        ScreenUtils.spToPx(context, 16), Color.parseColor("#84acf1"));
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timestamp);

                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                String dayText = c.get(Calendar.DAY_OF_MONTH) + "  ";
                // Calendar.MONTH starts at 0, hence the +1: day 5 of month index 2 gives "5  "
                // followed by the year and "/3".
                String monthText = year + "/" + (month + 1);
                String text = dayText + monthText;
                SpannableString strMonth = new SpannableString(text);
                strMonth.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, 20)), 0, dayText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strMonth.setSpan(new ForegroundColorSpan(Color.parseColor("#84acf1")), 0, dayText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strMonth.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(context, 13)), dayText.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strMonth.setSpan(new ForegroundColorSpan(Color.parseColor("#99252525")), dayText.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strMonth.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance(QuickApp.getInstance()).getAccentColor()),
                        dayText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr = strMonth;
            }
        }
        return titleStr;
    }

    private SpannableString makeStyledText(String text, int txtSp, int color) {
        SpannableString spanText = new SpannableString(text);
        AbsoluteSizeSpan spSize = new AbsoluteSizeSpan(txtSp);
        spanText.setSpan(spSize, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spColor = new ForegroundColorSpan(color);
        spanText.setSpan(spColor, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Reuses the GroupHolder in the view's tag, or creates one and stores it there; the tag must
     * be null or a GroupHolder, or the cast throws.
     */
    private GroupHolder getGroupHolder(View converView) {
        GroupHolder holder = null;
        if (converView.getTag() != null) {
            holder = (GroupHolder) converView.getTag();
        }
        if (holder == null) {
            holder = new GroupHolder(this, converView);
            converView.setTag(holder);
        }
        return holder;
    }

    private void bindGroupTitle(int groupPosition, TextView titleView) {
        // A position with no cached title, such as a group that was null at refresh, gets null
        // from the map.
        titleView.setText((CharSequence) groupTitleCache.get(groupPosition));
    }

    private void bindGroupCheck(int groupPosition, CheckView checkView) {
        if (checkView != null) {
            CheckState groupCheckState = selectionManager.getGroupCheckState(groupPosition);
            checkView.setAllCheckResId(R.drawable.photostrim_tag_blue_all_check);
            checkView.setNotAllCheckResId(R.drawable.photostrim_tag_blue_not_all_check);
            checkView.setNotCheckResId(R.drawable.photostrim_tag_blue_not_check);
            checkView.setCheckState(toCheckState(groupCheckState));
            // A new listener on each bind captures the current group position, because a recycled
            // view may now show another group.
            checkView.setOnClickListener(new GroupCheckClickListener(this, groupPosition));
            updateGroupCheckVisibility(checkView, groupPosition);
        }
    }

    /**
     * Binds one thumbnail: finds its Picture, derives its flat index, clears the image if the cell
     * last showed another index, reuses a cached bitmap when its slot matches, sets the check,
     * cover and unrestorable views by showType, and attaches both click listeners.
     */
    private void bindPhotoCell(PhotoCellHolder cell, int groupPosition, int child) {
        if (cell != null) {
            DayPictureGroup group = getGroupData(groupPosition);

            Picture picture;
            // A child past the group's end gets an empty Picture so binding can continue;
            // getPictures is dereferenced here, so it must not be null.
            if (group.getPictures().size() > child) {
                picture = (Picture) group.getPictures().get(child);
            } else {
                picture = new Picture();
            }
            cell.imageView.setTag(picture);
            cell.itemView.setVisibility(View.VISIBLE);

            // get flat index
            int flatIdx = -1;
            if (cacheReady) {
                // The key format matches ChildCacheTask, e.g. "2:4"; unboxing the result requires
                // the entry to exist.
                flatIdx = (Integer) childKeyCache.get(groupPosition + ":" + child);
            } else {
                // Same sum that flatIndexOf does: with earlier groups of 4 and 2 photos, child 1
                // of group 2 gets 1 + 4 + 2 = 7.
                flatIdx = child;
                for (int i = 0; i < groupPosition; i++) {
                    DayPictureGroup curGroup = getGroupData(i);
                    if (curGroup == null) {
                        continue;
                    }
                    List pictures = curGroup.getPictures();
                    flatIdx += pictures == null ? 0 : pictures.size();
                }
            }

            int tag = -1;
            if (cell.itemView.getTag() != null) {
                tag = (Integer) cell.itemView.getTag();
            }
            // A recycled cell that last showed another photo is reset to the placeholder, so its
            // old thumbnail does not appear here.
            if (tag != flatIdx) {
                // set backgorund color to placeholder
                cell.imageView.setBackgroundColor(placeholderColor);
                cell.imageView.setImageBitmap(null);
            }
            cell.itemView.setTag(flatIdx);

            // fetch bitmap if it's in cache
            final PictureSlot slot = pictureSlots[flatIdx % pictureSlots.length];
            if (slot != null && slot.picture == picture) {
                if (imageLoadEnabled && slot.image != null) {
                    Bitmap bitmap = slot.image.getBitmap();
                    // A recycled bitmap cannot be drawn, so it is skipped and the placeholder
                    // stays.
                    if (imageLoadEnabled && bitmap != null && !bitmap.isRecycled()) {
                        cell.imageView.setImageDrawable(new BitmapDrawable(
                                context.getResources(), bitmap));
                    }
                }
            }

            final boolean bChecked = isPhotoChecked(groupPosition, child);
            boolean selectable = selectionManager.isSelectable(picture);

            cell.checkView.setChecked(bChecked);
            switch (this.showType) {
                default:
                    cell.checkView.setVisibility(View.VISIBLE);
                    cell.coverView.setVisibility(bChecked ? View.VISIBLE : View.GONE);
                    cell.unrestorableView.setVisibility(View.GONE);
                    break;
                // In mode 3 an unselectable photo shows the unrestorable overlay instead of a
                // check, and a selectable one shows the cover only while it is checked.
                case 3:
                    if (selectable) {
                        if (bChecked) {
                            cell.checkView.setVisibility(View.VISIBLE);
                            cell.unrestorableView.setVisibility(View.GONE);
                            cell.coverView.setVisibility(View.VISIBLE);
                        } else {
                            cell.checkView.setVisibility(View.VISIBLE);
                            cell.coverView.setVisibility(View.GONE);
                            cell.unrestorableView.setVisibility(View.GONE);
                        }
                    } else {
                        cell.checkView.setVisibility(View.GONE);
                        cell.unrestorableView.setVisibility(View.VISIBLE);
                        cell.coverView.setVisibility(View.GONE);
                    }
                    break;
                // Mode 2 shows the bare thumbnail with no check or overlay.
                case 2:
                    cell.checkView.setVisibility(View.GONE);
                    cell.coverView.setVisibility(View.GONE);
                    cell.unrestorableView.setVisibility(View.GONE);
                    break;
            }
            // selectable is passed as onDevice, which PhotoClickListener uses to decide whether to
            // show its toast.
            cell.imageView.setOnClickListener(new PhotoClickListener(this, selectable, groupPosition, child));
            cell.checkView.setOnClickListener(new PhotoCheckClickListener(this, groupPosition, child));
        }
    }

    private void bindGroupHolder(GroupHolder holder, int groupPosition) {
        if (holder != null) {
            bindGroupTitle(groupPosition, holder.titleView);
            bindGroupInfo(groupPosition, holder.infoView);
            bindGroupCheck(groupPosition, holder.checkView);
        }
    }

    /**
     * Mode 3 keeps the group check visible but makes it clickable only when the group has at least
     * one selectable photo; mode 2 hides it.
     */
    private void updateGroupCheckVisibility(CheckView checkView, int groupPosition) {
        switch (showType) {
            default:
                checkView.setClickable(true);
                checkView.setVisibility(View.VISIBLE);
                break;
            case 3:
                boolean showCheckButton = selectionManager.getSelectableCount(groupPosition) > 0;
                checkView.setVisibility(View.VISIBLE);
                if (showCheckButton) {
                    checkView.setClickable(true);
                } else {
                    checkView.setClickable(false);
                }
                break;
            case 2:
                checkView.setClickable(true);
                checkView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns 0 for a missing group, a null picture list or any exception from the lookup, so
     * flatIndexOf can sum over every earlier group.
     */
    private int getGroupPhotoCount(int groupPosition) {
        int result = 0;
        DayPictureGroup group;
        try {
            group = getGroupData(groupPosition);
            if (group == null) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
        List pictures = group.getPictures();
        if (pictures != null) {
            result = pictures.size();
        }
        return result;
    }

    /**
     * Any state other than ALL_CHECK or NOT_ALL_CHECK, including null, maps to NOT_CHECK.
     */
    private com.jalmebex.ui.backup.widget.CheckState toCheckState(CheckState state) {
        return state == CheckState.ALL_CHECK ? com.jalmebex.ui.backup.widget.CheckState.ALL_CHECK
                : (state == CheckState.NOT_ALL_CHECK ?
                com.jalmebex.ui.backup.widget.CheckState.NOT_ALL_CHECK : com.jalmebex.ui.backup.widget.CheckState.NOT_CHECK);
    }

    private void bindGroupInfo(int groupPosition, TextView infoView) {
        if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
            long size = selectionManager.getGroupSize(groupPosition);
            int checked = selectionManager.getCheckedCount(groupPosition);
            int total = selectionManager.getSelectableCount(groupPosition);

            String text;
            // In mode 2 the info view is hidden, so its text is just the selectable count.
            if (showType == 2) {
                infoView.setVisibility(View.GONE);
                text = total + "";
            } else {
                infoView.setVisibility(View.VISIBLE);
                text = SizeFormatter.formatSelectInfo(size, checked, total, showDetails);
            }
            infoView.setText(text);
        }
    }

    /**
     * Cost grows with groupPosition; ChildCacheTask calls it once per photo and stores the results
     * for bindPhotoCell.
     */
    final int flatIndexOf(int groupPosition, int child) {
        int accumulated = child;
        for (int i = 0; i < groupPosition; i++) {
            accumulated += getGroupPhotoCount(i);
        }
        return accumulated;
    }

    /**
     * Positions outside [cacheStart, cacheEnd) are ignored; for a position inside, the slot's
     * bitmap task is cancelled but the slot stays in the array.
     */
    private void recycleSlot(int pos) {
        if (pos < cacheStart || pos >= cacheEnd) {
            return;
        }
        PictureSlot slot = pictureSlots[pos % pictureSlots.length];
        if (slot != null && slot.image != null) {
            slot.image.cancel();
        }
    }

    private boolean isPhotoChecked(int groupPosition, int child) {
        return selectionManager.isGroupChecked(groupPosition, child);
    }

    /**
     * Clears cacheReady before submitting, so binding falls back to summing until the new task
     * finishes.
     */
    private void rebuildChildCache() {
        cacheReady = false;
        executor.execute(new ChildCacheTask(this));
    }

    /**
     * Rebuilds the title map and the flat photo list from groups; a null group gets no title and
     * adds no photos. When groups is null, the old titles and count are kept.
     */
    private void rebuildGroupCache() {
        if (allPhotos != null) {
            allPhotos.clear();
        }
        allPhotos = new ArrayList();
        if (groups != null) {
            int groupSize = groups.size();
            if (groupTitleCache == null) {
                groupTitleCache = new HashMap(groupSize);
            } else {
                groupTitleCache.clear();
            }
            for (int i = 0; i < groupSize; i++) {
                DayPictureGroup group = (DayPictureGroup) groups.get(i);
                if (group != null) {
                    // build title cache for group
                    long timespan = group.getTimestamp();
                    groupTitleCache.put(i, makeDateTitle(timespan));

                    List photos = group.getPictures();
                    if (photos != null) {
                        allPhotos.addAll(photos);
                    }
                }
            }
            if (allPhotos != null) {
                totalPhotoCount = allPhotos.size();
            }
        }
    }

    public DayPictureGroup getGroupData(int groupPosition) {
        DayPictureGroup cur = null;
        // Returns null for a null list or an out-of-range position instead of throwing.
        if (groups != null && groupPosition >= 0 && groupPosition < groups.size()) {
            cur = (DayPictureGroup) groups.get(groupPosition);
        }
        return cur;
    }

    /**
     * Any state other than ALL_CHECK, including a partial one, becomes ALL_CHECK; the notify call
     * here triggers a full forced refresh.
     */
    public void toggleAllChecked() {
        if (selectionManager.getCheckState() == CheckState.ALL_CHECK) {
            selectionManager.setCheckState(CheckState.NOT_CHECK);
        } else {
            selectionManager.setCheckState(CheckState.ALL_CHECK);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onHeaderTouch(View headView, float x, float y) {
        if (editable) {
            GroupHolder holder = getGroupHolder(headView);
            Rect rc = new Rect();
            // check checkbox
            holder.checkView.getHitRect(rc);
            if (rc.contains((int) x, (int) y)) {
                if (itemClickCallback != null) {
                    itemClickCallback.onGroupCheckClick(headView, lastClickedGroup);
                }
            }
        }
    }

    @Override
    public void configureHeader(View headView, int groupPosition) {
        if (editable) {
            lastClickedGroup = groupPosition;
            GroupHolder holder = getGroupHolder(headView);
            bindGroupHolder(holder, groupPosition);
        }
    }

    /**
     * Updates only the data source; the views change on the next refresh.
     */
    public void setAllCheckState(CheckState state) {
        selectionManager.setCheckState(state);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Row r covers children 3r to 3r+2, clipped to the group's end: a group of 7 gives {0,1,2},
     * then {3,4,5}, then {6} for row 2. A missing group gives an empty array.
     */
    public int[] getRowPhotoIndices(int groupPosition, int row) {
        if (groups == null || groups.size() < groupPosition + 1) {
            return new int[]{};
        }
        DayPictureGroup group = getGroupData(groupPosition);
        int groupPhotoCount = group.getPictures().size();
        int childStartIdx = row * 3;
        if (childStartIdx + 2 < groupPhotoCount) {
            int[] resArray = new int[3];
            for (int i = 0; i < 3; i++) {
                resArray[i] = childStartIdx + i;
            }
            return resArray;
        } else if (childStartIdx + 1 < groupPhotoCount) {
            return new int[]{childStartIdx, childStartIdx + 1};
        } else {
            return new int[]{childStartIdx};
        }
    }

    public com.jalmebex.ui.backup.widget.CheckState getAllCheckState() {
        return toCheckState(selectionManager.getCheckState());
    }

    public Picture getPhoto(int groupPosition, int child) {
        DayPictureGroup group = getGroupData(groupPosition);
        // Returns null for a missing group, a null or empty picture list, or a child at or past
        // the end.
        if (group == null || group.getPictures() == null || group.getPictures().size() <= 0 || child >= group.getPictures().size()) {
            return null;
        }
        return (Picture) group.getPictures().get(child);
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public long getSelectedSize() {
        return selectionManager.getCheckedSize();
    }

    /**
     * With forceReload, cancels the bitmap tasks in the current slot range and resets the ranges
     * before rebuilding. It calls super.notifyDataSetChanged because the override below calls
     * refresh(true), so calling the override here would recurse without end.
     */
    public void refresh(boolean forceReload) {
        if (forceReload) {
            int i = cacheStart;
            while (i < cacheEnd) {
                recycleSlot(i);
                i++;
            }
            cacheStart = cacheEnd = 0;
            prevCacheStart = prevCacheEnd = 0;
        }
        rebuildGroupCache();
        rebuildChildCache();
        super.notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectionManager.getCheckedCount();
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 0 when not editable or for a negative position, 1 for the first group and 2 for
        // any later group.
        if (!editable || groupPosition < 0) {
            return 0;
        } else {
            return groupPosition > 0 ? 2 : 1;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPhoto(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Picture photo = getPhoto(groupPosition, childPosition);
        // An out-of-range child gets id 0.
        return photo == null ? 0 : photo.getMediaId();
    }

    /**
     * Each child is a row of up to three photos; childPosition is the row index, which
     * getRowPhotoIndices turns into photo indices.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        PhotoRowHolder holder;
        if (view != null && view.getTag() != null && view.getTag() instanceof PhotoRowHolder) {
            holder = (PhotoRowHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.photostrim_tag_photo_trim_item, null);
            holder = new PhotoRowHolder(this, view);
            view.setTag(holder);
            // Sizes and padding are set only when a row view is inflated, so a recycled row keeps
            // the ones it already has.
            int size = getThumbnailSize(viewGroup);
            int marginVert = ScreenUtils.dipToPx(context, 0.75f);
            int marginRight = ScreenUtils.dipToPx(context, 1f);
            int marginHorz = ScreenUtils.dipToPx(context, 0.5f);
            // left
            holder.cells[0].itemView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            holder.cells[0].itemView.setPadding(0, marginVert, marginRight, marginVert);
            // middle
            holder.cells[1].itemView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            holder.cells[1].itemView.setPadding(marginHorz, marginVert, marginHorz, marginVert);
            // right
            holder.cells[2].itemView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            holder.cells[2].itemView.setPadding(marginRight, marginVert, 0, marginVert);
        }

        int[] childIndices = getRowPhotoIndices(groupPosition, childPosition);
        if (holder != null && holder.cells != null) {
            int childCount = childIndices.length;
            for (int i = 0; i < childCount; i++) {
                bindPhotoCell(holder.cells[i], groupPosition, childIndices[i]);
            }
        }
        if (holder.cells != null) {
            int childCount = childIndices.length;
            // Cells past the row's photos become INVISIBLE rather than GONE, so the filled cells
            // keep their width and position.
            for (int i = childCount; i < 3; i++) {
                if (holder.cells[i] != null && holder.cells[i].itemView != null) {
                    holder.cells[i].itemView.setVisibility(View.INVISIBLE);
                }
            }
        }
        view.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getInstance()).getChildBackgroundColor());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DayPictureGroup group = getGroupData(groupPosition);
        int childPhotoCount = 0;
        if (group != null) {
            int totalChild = group.getPictures().size();
            childPhotoCount += totalChild / 3;
            if (totalChild % 3 != 0) {
                childPhotoCount++;
            }
        }
        return childPhotoCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view != null && view.getTag() != null && view.getTag() instanceof GroupHolder) {
            holder = (GroupHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.photostrim_tag_photo_trim_item_group, null);
            holder = new GroupHolder(this, view);
            view.setTag(holder);
        }

        // expand by default
        ExpandableListView rawListView = (ExpandableListView) viewGroup;
        // The cast requires the parent to be an ExpandableListView, and each group is expanded
        // every time its header is bound.
        rawListView.expandGroup(groupPosition);

        bindGroupHolder(holder, groupPosition);
        view.setBackgroundColor(ThemeHelper.getInstance(QuickApp.getInstance()).getGroupBackgroundColor());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; taps go to the per-cell listeners set in
        // bindPhotoCell.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        refresh(true);
    }
}
