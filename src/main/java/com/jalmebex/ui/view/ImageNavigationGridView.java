/*
 * Draws a thumbnail grid split into date-like groups, each under a header with a dot joined by a
 * vertical timeline line, scrolling vertically unless horizontal is set. setAdapter takes the
 * group lists from the PageProvider. onLayout then calls recalcLayout, which sizes cells from the
 * client width and the aspect size, and getRow rebuilds cellInfos with one CellInfo per group:
 * header rect, row count and item range. updateVisibleRange turns the scroll position into
 * firstVisible and lastVisible through getFirstIndex and getLastIndex. onDraw walks that range and
 * places each cell under its group header, and getItem binds items into a small ring of GridItem
 * slots. Gestures map touch points to indices with indexAt and drive selectIndex. The index
 * lookups return null or defaults until cellInfos has been rebuilt to match groups in size.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.StorageInfo;
import com.jalmebex.util.BitmapFactoryHelper;
import com.graphics.icons.IconLoader;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class ImageNavigationGridView extends OverscrollHost {
    /* SDK API Level >= 11 */
    public static final boolean supportsSdk11 = Build.VERSION.SDK_INT >= 11;
    public static int globalFlag = 1;
    /**
     * Starting and minimum length of the gridItems ring; onLayout only ever grows the ring past
     * this.
     */
    private static final int DEFAULT_ITEM_COUNT = 8;
    private String emptyText;
    private StaticLayout emptyLayout;
    /**
     * Columns per row in vertical mode, set by recalcLayout and never below 1.
     */
    private int itemsPerRow;
    /**
     * In vertical mode getRow stores the total row count across all groups here, and recalcLayout
     * and getItemRect use it that way.
     */
    private int itemsPerColumn;
    /**
     * First visible item index (inclusive), set by updateVisibleRange.
     */
    int firstVisible;
    /**
     * Exclusive end of the visible range: onDraw draws while i < lastVisible and invalidateItem
     * accepts only indices below it.
     */
    int lastVisible;
    /**
     * Scroll ranges computed in recalcLayout and reported through computeHorizontalScrollRange and
     * computeVerticalScrollRange.
     */
    private int horizontalRange;
    private int verticalRange;
    /**
     * Zoom progress; 0 means the zoom has not advanced, which onSizeChanged uses to restart a zoom
     * that was requested before the view had a size.
     */
    float animProgress;
    /**
     * Target rect of the zoom; while it is non-null, onDraw keeps redrawing, drawItem skips the
     * fade-in and drawItemImage skips the placeholder.
     */
    RectF animRect;
    private long animDuration;
    private boolean animZoomIn = true;
    long animEndTime;
    /**
     * Item count at the previous layout; onLayout compares it with the new count to rescale the
     * scroll position.
     */
    private int lastItemCount;
    /**
     * Hint passed to adapter.prefetchRange: a change in lastVisible after layout, or the pixel
     * scroll change along the scroll axis in onScrollChanged.
     */
    int scrollDelta;
    private float scrollPos;
    private OnScrollListener scrollListener;
    private Paint labelPaint;
    private int aspectWidth;
    private int aspectHeight;
    private Paint linePaint;
    private Paint circlePaint;
    public boolean multiSelect;
    protected FolderList folder;
    PageProvider adapter;
    public boolean fadeInEnabled = Build.VERSION.SDK_INT >= 16;
    public boolean horizontal = false;
    public int displayMode = 0;
    private GridItem[] gridItems = new GridItem[DEFAULT_ITEM_COUNT];
    private final RectF visibleBounds = new RectF();
    private final Paint itemPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private int hoverIndex = -1;
    int selectedIndex = -1;
    /**
     * dragMin and dragMax start at the int extremes and are reset to them when a multi-select
     * touch ends away from the selected item.
     */
    int dragMin = Integer.MAX_VALUE;
    int dragMax = Integer.MIN_VALUE;
    private float cellWidth = 100.0F;
    private float cellHeight = 100.0F;
    private float textOffsetY = 0.0F;
    /**
     * Height of the label strip from the last drawItemLabel call, passed to the adapter's
     * drawSelected and drawFocused overlays.
     */
    private float labelHeight = 0.0F;
    /**
     * Storage count-up state for drawSpaceLabel: storageTotal is refreshed from StorageInfo on
     * every call, and displayedSpace climbs toward it in steps.
     */
    private long storageUsed = 0L;
    private long accumulatedSpace = 0L;
    private long storageTotal = 1000L;
    private long displayedSpace = 0L;
    /**
     * Milliseconds between count-up steps: 40 while counting, 1000 once the displayed amount
     * reaches the total.
     */
    private int refreshInterval = 40;
    private long lastRefreshTime = 0L;
    /**
     * Pieces of the split storage label, kept between frames so that calls between steps redraw
     * the same text at the same x offsets.
     */
    String storagePrefix = "";
    String suffixText = " ";
    String currentSpaceText = "";
    float prefixWidth = 0.0F;
    float spaceTextWidth = 0.0F;
    private Context appContext = QuickApp.getAppContext();
    private final Rect clipBounds = new Rect();
    private final RectF animBounds = new RectF();
    /**
     * One CellInfo per group, in group order, cleared and refilled by getRow; addCellInfo reads
     * the previous entry, so the order matters.
     */
    private ArrayList cellInfos = new ArrayList<>();
    /**
     * labelIndent shifts headers right of the timeline, headerTop is the gap above each header,
     * and cellGap spaces rows from headers; all three are converted from dp to px once.
     */
    private int labelIndent = ScreenUtils.dipToPx(appContext, 20.0F);
    private int headerTop = ScreenUtils.dipToPx(appContext, 20.0F);
    private int cellGap = ScreenUtils.dipToPx(appContext, 5.0F);
    final Runnable navSelectionTask = new NavSelectionTask(this);
    private final View.OnClickListener navItemClickListener = new NavItemClickListener(this);
    private final View.OnLongClickListener navItemLongClickListener = new NavItemLongClickListener(this);
    /**
     * List of group lists from adapter.getItems(); the size of each element is that group's item
     * count, and the index lookups require it to have as many entries as cellInfos.
     */
    List groups = new ArrayList<>();
    private Runnable delayedPageLoader = new DelayedPageLoader(this);
    private final RectF iconBounds = new RectF();
    private final Rect srcRect = new Rect();
    private final RectF textBounds = new RectF();
    private final RectF drawBounds = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private float dragOffset = 0.0F;
    private int pressedIndex = -1;
    private int touchIndex = -1;
    int dragStart = -1;
    int dragEnd = -1;
    float startY = -1.0F;
    float lastX = -1.0F;
    float lastY = -1.0F;
    /**
     * Started repeating on a long press in multi-select mode and removed when the touch ends.
     */
    private final Runnable edgeScrollRunnable = new EdgeScrollRunnable(this);
    private float headerGap = ScreenUtils.dipToPx(appContext, 10.0F);
    /**
     * Measured by getTimeStringHeightAndWidth from a fixed sample string at the label text size; 0
     * until first measured.
     */
    private int headerHeight = 0;
    private int headerWidth = 0;
    private int textColor;
    private int backgroundColor;
    private int maskColor;
    final float density;
    /**
     * Gap between cells in dp; recalcLayout turns it into hGap and vGap in px, e.g. 2dp at density
     * 3 gives 6px.
     */
    private int spaceWidth;
    private int vGap;
    private int hGap;
    /**
     * Inset applied to a selected item's image, 2dp in px.
     */
    private int shadowInset;
    private final float titleTextSize;
    private float currentTextSize;
    private float subTextSize;
    private float labelPadding;
    /**
     * 28dp badge drawn on checked items; it stays null if bitmap creation fails, and drawItemImage
     * then skips the badge.
     */
    private Bitmap checkIcon;

    public ImageNavigationGridView(Context context) {
        this(context, null);
    }

    /**
     * Resolves text, background and mask colours from the theme, derives pixel sizes from the
     * display density, pre-renders the check badge, and registers the click and long-click
     * listeners on the view itself.
     */
    public ImageNavigationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDrawingCacheEnabled(false);
        this.setWillNotCacheDrawing(true);
        Resources resources = this.getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColor = resources.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
        backgroundColor = resources.getColor(typedValue.resourceId);
        theme.resolveAttribute(R.attr.colorMask, typedValue, true);
        maskColor = resources.getColor(typedValue.resourceId);
        int brandColor = resources.getColor(R.color.brand);
        fastScroller.setColors(Color.WHITE, brandColor);
        density = resources.getDisplayMetrics().density;
        spaceWidth = 2;
        // Both gaps start equal, e.g. density 3 times spaceWidth 2 gives 6px; recalcLayout
        // recomputes them on each layout.
        hGap = vGap = Math.round(density * spaceWidth);
        shadowInset = (int) (density * 2.0F);
        titleTextSize = resources.getDimension(R.dimen.grid_text_size);
        currentTextSize = titleTextSize;
        subTextSize = resources.getDimension(R.dimen.grid_subtext_size);
        labelPadding = density * 10.0F;
        // The badge is a brand-coloured circle with a drop shadow, inset by 2dp so the shadow
        // fits, with the done icon drawn over it across the full square.
        final int checkSize = (int) (density * 28.0F);
        checkIcon = BitmapFactoryHelper.createBitmap(checkSize, checkSize, Bitmap.Config.ARGB_8888);
        if (checkIcon != null && !checkIcon.isRecycled()) {
            final Canvas canvas = new Canvas(checkIcon);
            final int checkInset = (int) (density * 2.0F);
            ShapeDrawable ballDrawable = new ShapeDrawable(new OvalShape());
            ballDrawable.getPaint().setColor(brandColor);
            ballDrawable.getPaint().setShadowLayer(density, density / 2.0F, density / 2.0F, 0xA0000000);
            ballDrawable.setBounds(checkInset, checkInset, checkSize - checkInset, checkSize - checkInset);
            ballDrawable.draw(canvas);
            Drawable checkDrawable = IconLoader.load(resources, R.raw.ic_menu_done, -1, checkSize);
            checkDrawable.setBounds(0, 0, checkSize, checkSize);
            checkDrawable.draw(canvas);
        }
        // Clicks carry no index; onTapConfirmed sets selectedIndex before calling performClick, so
        // the listeners act on the current selection.
        this.setOnClickListener(this.navItemClickListener);
        this.setOnLongClickListener(this.navItemLongClickListener);
    }

    /**
     * Vertical offset of a position's row inside its group: whole rows since the group start,
     * times the row pitch rowHeight. For example, perRow = 4, start 4, position 13: (13 - 4) / 4 =
     * 2 rows, so the offset is 2 * rowHeight. It is 0 for a null group or a position at or before
     * the start.
     */
    private float computeGroupOffset(final int perRow, int position, CellInfo cellInfo, final float rowHeight) {
        float offset = 0.0f;
        if (cellInfo != null) {
            int indexInGroup = position - cellInfo.getStartIndex();
            if (indexInGroup > 0) {
                // Integer division happens before the multiply, so only completed rows count.
                offset = indexInGroup / perRow * rowHeight;
            }
        }
        return offset;
    }

    /**
     * Guards the column count so later divisions by itemsPerRow never see zero, e.g. 0.4 rounds to
     * 0 and returns 1.
     */
    public static int roundPositive(final float value) {
        return Math.max(Math.round(value), 1);
    }

    /**
     * First item index to draw inside a group that is partly scrolled past. It walks the rows and
     * stops at the first one whose top, at header bottom + 2 * cellGap + i * rowHeight, lies below
     * the adjusted scroll y, then returns the start of the row above it. For example, with header
     * bottom 100, cellGap 15, rowHeight 206 and scroll 400, rows 0 and 1 pass and row 2 stops,
     * giving start + perRow. Null gives 0.
     */
    private int findIndexInCell(CellInfo cellInfo) {
        int result = 0;
        if (cellInfo != null) {
            int itemsPerRow = this.horizontal ? this.itemsPerColumn : this.itemsPerRow;
            int firstRowOffset = this.cellGap * 2;
            float rowHeight = cellHeight + this.vGap;
            int rows = cellInfo.getRowCount();
            int start = cellInfo.getStartIndex();
            float bottom = cellInfo.getHeaderRect().bottom;
            // Fallback when no row qualifies: when firstVisible is more than a row past the group
            // start, it is one row before firstVisible, clamped at 0.
            if (this.firstVisible - cellInfo.getStartIndex() > itemsPerRow) {
                start = this.firstVisible - itemsPerRow;
                if (this.firstVisible - itemsPerRow < 0) {
                    start = 0;
                }
            }
            for (int i = 0; i < rows; i++) {
                if (getCurrentScrollY() - (i * rowHeight + bottom + firstRowOffset) < 0.0f) {
                    // the row above the first partly hidden row
                    int index = itemsPerRow * (i - 1) + cellInfo.getStartIndex();
                    // When row 0 is the first row below the scroll, the index is one row before
                    // the group start; a negative value leaves the result at 0.
                    if (index >= 0) {
                        result = index;
                    }
                    return result;
                }
            }
            return start;
        }
        return result;
    }

    /**
     * rowCount rows, item range [startIndex, endIndex), group position groupIndex. A group's header
     * sits headerTop below the previous group's last row. For example, previous bottom 100, 3
     * rows, cellHeight 200, vGap 6 and headerTop 55 give a top of 3 * 206 + 100 + 55 = 773. Groups
     * must be added in order, because entry groupIndex - 1 is read.
     */
    private void addCellInfo(final int rowCount, final int startIndex, final int endIndex, final int groupIndex) {
        CellInfo cellInfo = new CellInfo(this);
        RectF rectF = new RectF();
        final float rowHeight = vGap + cellHeight;
        // A negative groupIndex leaves the rect at all zeros.
        if (groupIndex == 0) {
            rectF.left = this.getDatePaddingLeft();
            rectF.top = this.getPaddingTop() + headerTop;
            rectF.right = rectF.left + headerWidth;
            rectF.bottom = rectF.top + headerHeight;
        } else if (groupIndex > 0) {
            final CellInfo previous = (CellInfo) cellInfos.get(groupIndex - 1);
            final RectF previousHeader = previous.getHeaderRect();
            rectF.left = this.getDatePaddingLeft();
            rectF.top = previous.getRowCount() * rowHeight + previousHeader.bottom + headerTop;
            rectF.right = rectF.left + headerWidth;
            rectF.bottom = rectF.top + headerHeight;
        }
        cellInfo.setRowCount(rowCount);
        cellInfo.setHeaderRect(rectF);
        cellInfo.setStartIndex(startIndex);
        cellInfo.setEndIndex(endIndex);
        cellInfos.add(cellInfo);
    }

    /**
     * Draws a single vertical line, with equal left and right, through the header dots; it starts
     * half a header height above the first header and runs to verticalRange plus one headerTop per
     * group.
     */
    private void drawTimeline(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.top = this.vGap + this.getPaddingTop() + this.headerTop - headerHeight / 2f;
        rectF.left = this.vGap + this.getPaddingLeft() + headerHeight / 2f - ScreenUtils.dipToPx(appContext, 0.5f);
        rectF.right = rectF.left;
        rectF.bottom = this.verticalRange;
        if (this.cellInfos != null) {
            rectF.bottom = this.verticalRange + this.cellInfos.size() * this.headerTop;
        }
        this.drawLineSegment(canvas, rectF);
    }

    /**
     * Item index's title is compared with item index - 1's title. Item 0 compares with the empty
     * string. An empty title is drawn as "...".
     */
    private void drawGroupHeader(final Canvas canvas, final int index, final CellInfo cellInfo) {
        String title = "";
        String previousTitle = "";
        // When adapter is null and index is 0, the else branch still calls the adapter.
        if (adapter != null && index > 0) {
            title = adapter.getSpannedTitle(index).toString();
            previousTitle = adapter.getSpannedTitle(index - 1).toString();
        } else if (index == 0) {
            title = adapter.getSpannedTitle(index).toString();
        }
        if (title != previousTitle) {
            if (!TextUtils.isEmpty(title)) {
                this.drawHeader(canvas, title, cellInfo);
            } else {
                this.drawHeader(canvas, "...", cellInfo);
            }
        }
    }

    // Draws the storage label, counting the highlighted amount up to the total in steps
    private void drawSpaceLabel(final Canvas canvas, Paint labelPaint, final RectF rectF, String label, final float baseY, final int color) {
        // With nothing used the label is drawn plainly.
        storageTotal = StorageInfo.getInstance().getTotalGb();
        storageUsed = storageTotal - StorageInfo.getInstance().getFreeGb();
        if (storageUsed <= 0L) {
            canvas.drawText(label, rectF.left, baseY, labelPaint);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Between ticks nothing is recomputed; the texts kept from the last tick are redrawn
            // below.
            if (currentTimeMillis - lastRefreshTime > refreshInterval) {
                if (displayedSpace >= storageTotal) {
                    displayedSpace = 0L;
                    accumulatedSpace = 0L;
                    labelPaint.setColor(color);
                    canvas.drawText(storagePrefix + storageTotal + "GB" + suffixText, rectF.left, baseY, labelPaint);
                    storageUsed = 0L;
                    StorageInfo.getInstance().resetFreeToTotal();
                    StorageInfo.getInstance().setRunning(false);
                    return;
                }
                accumulatedSpace += StorageInfo.getInstance().getEstimatedCount();
                displayedSpace = StorageInfo.getInstance().getFreeGb() + accumulatedSpace;
                if (displayedSpace >= storageTotal) {
                    displayedSpace = storageTotal;
                }
                int slashIndex = label.indexOf("/");
                int parenIndex = label.indexOf(")");
                if (slashIndex != -1) {
                    slashIndex += 2;
                    storagePrefix = label.substring(0, slashIndex);
                    if (parenIndex != -1) {
                        suffixText = label.substring(parenIndex);
                    }
                    prefixWidth = labelPaint.measureText(storagePrefix);
                    labelPaint.setColor(Color.parseColor("#13A9FF"));
                    currentSpaceText = displayedSpace + "GB";
                    spaceTextWidth = labelPaint.measureText(currentSpaceText);
                    canvas.drawText(currentSpaceText, rectF.left + prefixWidth, baseY, labelPaint);
                    if (displayedSpace >= storageTotal) {
                        refreshInterval = 1000;
                    } else {
                        refreshInterval = 40;
                    }
                    // The next frame is scheduled only when the label contains a slash, so a label
                    // without one shows its pieces once and stops counting.
                    postInvalidateDelayed(refreshInterval);
                }
                lastRefreshTime = currentTimeMillis;
                // Runs on every tick, whether or not the label was split.
                CloudInfoCache.setStoredTotalSpace();
            }
            // Redrawn every frame so the label stays visible between count-up ticks; the colour is
            // restored before the prefix and suffix are drawn.
            labelPaint.setColor(Color.parseColor("#13A9FF"));
            canvas.drawText(currentSpaceText, rectF.left + prefixWidth, baseY, labelPaint);
            labelPaint.setColor(color);
            canvas.drawText(storagePrefix, rectF.left, baseY, labelPaint);
            canvas.drawText(suffixText, rectF.left + prefixWidth + spaceTextWidth, baseY, labelPaint);
        }
    }

    /**
     * The rect's left and top act as the circle centre.
     */
    private void drawDot(final Canvas canvas, final RectF rectF, final float radius) {
        canvas.drawCircle(rectF.left, rectF.top, radius, getCirclePaint());
    }

    /**
     * The rect's left and top act as the text baseline origin.
     */
    private void drawTextAt(final Canvas canvas, final String text, final RectF rectF) {
        canvas.drawText(text, rectF.left, rectF.top, getLabelPaint(0xEE13A9FF));
    }

    /**
     * Draws, in order, the dot on the timeline, the header background, then the title at the
     * header's top-left as baseline; headerHeight is measured on first use if still 0.
     */
    private void drawHeader(final Canvas canvas, final String title, final CellInfo cellInfo) {
        if (cellInfo != null) {
            if (headerHeight == 0) {
                headerHeight = getTimeStringHeightAndWidth();
            }
            RectF rectF = new RectF();
            // The dot centre sits headerHeight / 2 - 20.5dp right of the header's left edge, which
            // puts it left of the header inside the labelIndent gap.
            rectF.left = cellInfo.getHeaderRect().left + headerHeight / 2f - ScreenUtils.dipToPx(appContext, 20.5f);
            rectF.top = cellInfo.getHeaderRect().top - headerHeight / 2f + vGap;
            drawDot(canvas, rectF, headerHeight / 4f);
            drawHeaderBackground(canvas, cellInfo.getHeaderRect());
            drawTextAt(canvas, title, cellInfo.getHeaderRect());
        }
    }

    /**
     * End of the last row a group draws. When rowCount comes from getRow in vertical mode, start +
     * rows * perRow is at least the group end, so the cap returns endIndex, e.g. start 0, 10
     * items, perRow 4 gives 3 rows, 12 > 10, so 10.
     */
    private int lastIndexOfCell(CellInfo cellInfo) {
        int perRow = this.horizontal ? itemsPerColumn : itemsPerRow;
        int lastIndex;
        if (cellInfo.getRowCount() > 1) {
            if (cellInfo.getStartIndex() + cellInfo.getRowCount() * perRow > cellInfo.getEndIndex()) {
                lastIndex = cellInfo.getEndIndex();
            } else {
                lastIndex = cellInfo.getStartIndex() + cellInfo.getRowCount() * perRow;
            }
        } else {
            // single row
            lastIndex = cellInfo.getEndIndex();
        }
        return lastIndex;
    }

    /**
     * Fills from one headerHeight above the header top down to its bottom minus 2 * cellGap,
     * headerWidth wide, covering the line behind the header text.
     */
    private void drawHeaderBackground(final Canvas canvas, final RectF rectF) {
        RectF background = new RectF();
        background.top = rectF.top - headerHeight;
        background.left = rectF.left;
        background.right = rectF.left + headerWidth;
        background.bottom = rectF.bottom - cellGap * 2;
        canvas.drawRect(background, getLabelPaint(0xFFF5F6FA));
    }

    /**
     * End (exclusive) of the visible items in a group. It stops at the first row whose top, header
     * bottom + row * rowHeight, is at or below the screen bottom, and returns that row's end
     * capped at the group end. With screen bottom 1000, header bottom 400, rowHeight 206 and
     * perRow 4, rows 0 to 2 pass and row 3 stops, so start + 16. Null gives lastVisible.
     */
    private int lastVisibleIndexInCell(CellInfo cellInfo) {
        int endIndex;
        if (cellInfo != null) {
            int itemsPerRow = this.horizontal ? itemsPerColumn : this.itemsPerRow;
            float screenBottom = getCurrentScrollY() + getHeight();
            float rowHeight = cellHeight + vGap;
            endIndex = cellInfo.getEndIndex();
            // Fallback when no row stops: when lastVisible is more than a row past the group end,
            // one row before lastVisible, reverting to lastVisible if that falls below
            // firstVisible.
            if (lastVisible - cellInfo.getEndIndex() > itemsPerRow) {
                endIndex = lastVisible - itemsPerRow;
                if (endIndex < firstVisible) {
                    endIndex = lastVisible;
                }
            }
            int rows = cellInfo.getRowCount();
            for (int row = 0; row < rows; row++) {
                if (screenBottom - (cellInfo.getHeaderRect().bottom + row * rowHeight) <= 0.0f) {
                    endIndex = itemsPerRow * (row + 1) + cellInfo.getStartIndex();
                    if (endIndex > cellInfo.getEndIndex()) {
                        endIndex = cellInfo.getEndIndex();
                    }
                    return endIndex;
                }
            }
            return endIndex;
        }
        endIndex = lastVisible;
        return endIndex;
    }

    private void drawLineSegment(Canvas canvas, RectF line) {
        canvas.drawLine(line.left, line.top, line.right, line.bottom, getLinePaint());
    }

    /**
     * Finds the group whose range holds the index: an exact start match, or start < index < start
     * + group size. With a single group it returns that group for any index. The loop doesn't stop
     * at a match, so an empty group, which shares its start with the next group, loses to that
     * later group. Null when groups and cellInfos differ in size, e.g. after setAdapter and before
     * the next layout.
     */
    private CellInfo cellInfoAt(int index) {
        CellInfo result = null;
        if (cellInfos == null || groups == null || groups != null && groups.size() != cellInfos.size()) {
            result = null;
        } else if (cellInfos.size() == 1) {
            result = (CellInfo) cellInfos.get(0);
        } else {
            for (int i = 0; i < cellInfos.size(); i++) {
                if (((CellInfo) cellInfos.get(i)).getStartIndex() == index) {
                    result = (CellInfo) cellInfos.get(i);
                } else if (((CellInfo) cellInfos.get(i)).getStartIndex() < index) {
                    int total = ((List) groups.get(i)).size();
                    if (((CellInfo) cellInfos.get(i)).getStartIndex() + total > index) {
                        result = (CellInfo) cellInfos.get(i);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The layout is built only to find line breaks at 90% of the client width, e.g. 900px of 1000;
     * onDraw draws the lines itself from its line ends.
     */
    private void rebuildEmptyLayout() {
        if (emptyText != null) {
            TextPaint textPaint = this.textPaint;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(this.density * 18.0F);
            textPaint.setColor(textColor);
            emptyLayout = new StaticLayout(emptyText, textPaint, getClientWidth() * 9 / 10, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        } else {
            emptyLayout = null;
        }
    }

    /**
     * One shared paint whose colour is overwritten on every call, so a caller holding it sees
     * whatever colour the last call set.
     */
    private Paint getLabelPaint(final int color) {
        if (this.labelPaint == null) {
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.labelPaint.setAntiAlias(true);
            this.labelPaint.setStyle(Paint.Style.FILL);
            this.labelPaint.setStrokeWidth(ScreenUtils.dipToPx(appContext, 1.0F));
            this.labelPaint.setTextSize(ScreenUtils.dipToPx(appContext, 16.0F));
            this.labelPaint.setTextAlign(Paint.Align.LEFT);
        }
        this.labelPaint.setColor(color);
        return this.labelPaint;
    }

    private Paint getCirclePaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(0xFF13A9FF);
            circlePaint.setStrokeWidth(ScreenUtils.dipToPx(appContext, 1.0F));
            circlePaint.setStyle(Paint.Style.FILL);
        }
        return circlePaint;
    }

    /**
     * Scroll y shifted by the first header's top, which puts it in the same space as the header
     * rects; at scrollY 0 it equals that top, so getFirstIndex matches group 0 exactly.
     */
    private float getCurrentScrollY() {
        if (cellInfos != null && cellInfos.size() > 0) {
            float scrollY = getScrollY();
            return scrollY + (((CellInfo) cellInfos.get(0)).getHeaderRect().top);
        } else {
            return getScrollY();
        }
    }

    /**
     * Header x position, e.g. 6 + 0 + 60 = 66px at density 3 with no padding.
     */
    private int getDatePaddingLeft() {
        return this.hGap + this.getPaddingLeft() + labelIndent;
    }

    /**
     * Scans groups in order and compares the adjusted scroll y with each group's span. The span
     * runs from the header top (group 0) or header bottom + cellGap (later groups) down to header
     * bottom + cellGap + rows * rowHeight. Inside a span, findIndexInCell picks the row. Exactly
     * at the span bottom gives the start of the group's last row, and exactly at the top gives the
     * group start. When no span matches, firstVisible is kept, and mismatched lists give 0.
     */
    private int getFirstIndex() {
        int groupIndex = 0;
        int result;
        if (groups != null && cellInfos != null && cellInfos.size() == groups.size()) {
            int itemsPerRow = this.horizontal ? itemsPerColumn : this.itemsPerRow;
            result = firstVisible;
            float rowHeight = this.cellHeight + this.vGap;
            for (; groupIndex < cellInfos.size(); ++groupIndex) {
                CellInfo cellInfo = (CellInfo) cellInfos.get(groupIndex);
                float spanTop = cellInfo.getHeaderRect().top;
                if (groupIndex > 0) {
                    spanTop = cellInfo.getHeaderRect().bottom + this.cellGap;
                }
                final float spanBottom = cellInfo.getHeaderRect().bottom + this.cellGap + cellInfo.getRowCount() * rowHeight;
                if (getCurrentScrollY() - spanTop > 0.0f) {
                    if (getCurrentScrollY() - spanBottom < 0.0f) {
                        return this.findIndexInCell(cellInfo);
                    }
                    if (getCurrentScrollY() - spanBottom == 0.0f) {
                        if (cellInfo.getRowCount() > 1) {
                            return cellInfo.getStartIndex() + (cellInfo.getRowCount() - 1) * itemsPerRow;
                        }
                        return cellInfo.getStartIndex();
                    }
                    if (getCurrentScrollY() - spanBottom > 0.0f) {
                        result = firstVisible;
                    }
                } else {
                    if (getCurrentScrollY() - spanTop == 0.0f) {
                        return cellInfo.getStartIndex();
                    }
                    if (getCurrentScrollY() - spanTop < 0.0f) {
                        result = firstVisible;
                    } else if (groupIndex == 0) {
                        return cellInfo.getStartIndex();
                    }
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Finds the exclusive end of the visible items by comparing the screen bottom (adjusted scroll
     * + height) with each group span, from header top - cellGap to header bottom + cellGap + rows
     * * rowHeight. The first group whose span reaches below the screen ends the range:
     * lastVisibleIndexInCell when the screen bottom is inside it, lastIndexOfCell when it is
     * exactly at its top. A screen bottom exactly at a group's bottom, or past the last group,
     * gives that group's end. Otherwise lastVisible is kept; mismatched lists give 0.
     */
    private int getLastIndex() {
        int result = 0;
        if (groups != null && cellInfos != null && cellInfos.size() == groups.size()) {
            result = lastVisible;
            final float rowHeight = this.vGap + this.cellHeight;
            final float currentScrollY = this.getCurrentScrollY();
            final float screenBottom = this.getHeight() + currentScrollY;
            for (int i = 0; i < cellInfos.size(); i++) {
                final CellInfo cellInfo = (CellInfo) cellInfos.get(i);
                final float spanTop = cellInfo.getHeaderRect().top - this.cellGap;
                final float spanBottom = cellInfo.getHeaderRect().bottom + this.cellGap + cellInfo.getRowCount() * rowHeight;
                if (screenBottom - spanBottom < 0.0f) {
                    if (screenBottom - spanTop > 0.0f) {
                        return this.lastVisibleIndexInCell(cellInfo);
                    }
                    if (screenBottom - spanTop == 0.0f) {
                        return this.lastIndexOfCell(cellInfo);
                    }
                } else {
                    if (screenBottom - spanBottom == 0.0f) {
                        return cellInfo.getEndIndex();
                    }
                    if (i + 1 == cellInfos.size()) {
                        return cellInfo.getEndIndex();
                    }
                }
            }
        }
        return result;
    }

    private Paint getLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(ScreenUtils.dipToPx(appContext, 1.0F));
            linePaint.setColor(0xFFD2D2D2);
        }
        return linePaint;
    }

    /**
     * Rebuilds cellInfos from groups and returns the total row count. Each group takes ceil(size /
     * itemsPerRow) rows and a range that starts at the sum of the earlier group sizes. For
     * example, sizes 5 and 3 with 4 per row give 2 + 1 = 3 rows and the ranges [0,5) and [5,8).
     * itemsPerRow must already be at least 1, which recalcLayout ensures.
     */
    private int getRow() {
        int rowCount = 0;
        if (groups != null && cellInfos != null) {
            cellInfos.clear();
            int endIndex = 0;
            int startIndex = 0;
            for (int i = 0; i < groups.size(); i++) {
                List list = (List) groups.get(i);
                int groupRows = 0;
                if (list.size() % itemsPerRow == 0) {
                    groupRows = list.size() / itemsPerRow;
                } else {
                    // one more row for the remainder
                    groupRows = list.size() / itemsPerRow + 1;
                }
                rowCount += groupRows;
                if (i > 0) {
                    startIndex += ((List) groups.get(i - 1)).size();
                    endIndex = startIndex + list.size();
                } else {
                    endIndex = startIndex + list.size();
                }
                addCellInfo(groupRows, startIndex, endIndex, i);
            }
        }
        return rowCount;
    }

    /**
     * Both header fields get the sample's width, then the caller stores the returned text height
     * into headerHeight, so after recalcLayout headerHeight holds the height and headerWidth the
     * width. It also leaves labelPaint set to the header text colour.
     */
    private int getTimeStringHeightAndWidth() {
        labelPaint = getLabelPaint(0xEE13A9FF);
        Rect rect = new Rect();
        String timeString = "2015\u5e7412\u670831\u65e5";
        this.labelPaint.getTextBounds(timeString, 0, timeString.length(), rect);
        headerWidth = rect.width();
        headerHeight = rect.width();
        return rect.height();
    }

    /**
     * Hit test over the range from getFirstIndex to getLastIndex inclusive. Each cell sits 10dp
     * below cellInfo.bounds' bottom, at row indexInGroup / perRow and column indexInGroup %
     * perRow; e.g. perRow 4 and indexInGroup 6 give row 1, column 2. y is a view coordinate and is
     * moved into content space with getScrollY. It returns -1 when nothing contains the point, and
     * stops at the first index without a group.
     */
    public int indexAt(final float x, final float y) {
        int firstIndex = getFirstIndex();
        int lastIndex = getLastIndex();
        for (; firstIndex <= lastIndex; firstIndex++) {
            CellInfo cellInfo = cellInfoAt(firstIndex);
            if (cellInfo == null) {
                break;
            }
            final RectF rectF = new RectF();
            final RectF header = cellInfo.bounds;
            final int indexInGroup = firstIndex - cellInfo.getStartIndex();
            final int perRow = this.horizontal ? this.itemsPerColumn : this.itemsPerRow;
            if (indexInGroup >= 0) {
                rectF.top = indexInGroup / perRow * (cellHeight + vGap) + header.bottom + ScreenUtils.dipToPx(appContext, 10.0F);
                rectF.left = indexInGroup % perRow * (cellWidth + hGap) + header.left;
                rectF.bottom = rectF.top + cellHeight;
                rectF.right = rectF.left + cellWidth;
                if (rectF.contains(x, getScrollY() + y)) {
                    return firstIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the duration used, 0 when it is not positive. The duration and rect are kept even
     * when the view has no size yet; onSizeChanged then restarts the zoom. scale is the smaller
     * rect-to-view ratio, e.g. 270x480 in 1080x1920 gives 0.25. A zoom in then starts at 0.25 with
     * 0.75, and a zoom out starts at 1 with -0.75.
     */
    public long startZoomAnimation(boolean zoomIn, long durationMillis, RectF rect) {
        this.animDuration = durationMillis;
        this.animZoomIn = zoomIn;
        if (durationMillis <= 0L) {
            durationMillis = 0L;
        } else {
            animProgress = 0f;
            // Copies the rect unless the caller passed the stored one back, as onSizeChanged does.
            if (this.animRect != rect) {
                this.animRect = new RectF(rect);
            }
            final int width = this.getWidth();
            final int height = this.getHeight();
            if (width > 0 && height > 0) {
                animEndTime = System.currentTimeMillis() + durationMillis;
                final float scale = Math.min(rect.width() / width, rect.height() / height);
                final float from = zoomIn ? scale : 1F;
                final float delta = zoomIn ? (1F - scale) : (scale - 1F);
                Animation animation;
                if (zoomIn) {
                    animation = new OffsetAnimation(this, from, delta);
                } else {
                    // Zoom out runs over the whole view and hides the fast scroller for its
                    // duration.
                    animBounds.set(0.0F, 0.0F, getWidth(), getHeight());
                    animation = new OffsetRectAnimation(this, zoomIn, true, animBounds, animBounds, from, delta);
                    ((PanelState) fastScroller).setShown(false);
                }
                animation.setDuration(durationMillis);
                animation.setInterpolator(new ViscousFluidInterpolator());
                animation.setAnimationListener(new AnimationEndListener(this, zoomIn));
                startAnimation(animation);
            }
        }
        return durationMillis;
    }

    /**
     * Invalidates both the old and the new hover cell so each redraws; in displayMode 2 the hover
     * index is not changed. drawItem skips the image of the hovered index.
     */
    public void setHoverIndex(final int index) {
        if (this.hoverIndex != -1) {
            this.invalidateItem(this.hoverIndex);
        }
        if (this.displayMode != 2) {
            this.hoverIndex = index;
        }
        if (this.hoverIndex != -1) {
            this.invalidateItem(this.hoverIndex);
        }
    }

    public void setHighlight(final int index) {
        setHoverIndex(index);
    }

    /**
     * Any pending delayed load is cancelled first, so at most one is queued. An empty range (first
     * >= last) loads nothing now. When preload is set, another pass runs 300 ms later.
     */
    public void loadRange(final int first, final int last, final boolean preload) {
        if (this.adapter != null) {
            this.removeCallbacks(this.delayedPageLoader);
            if (first < last) {
                this.adapter.prefetchRange(first, last, scrollDelta);
            }
            if (preload) {
                this.postDelayed(this.delayedPageLoader, 300L);
            }
        }
    }

    public void loadThumbnails(final int first, final int last, final boolean preload) {
        loadRange(first, last, preload);
    }

    /**
     * largeText picks titleTextSize, otherwise subTextSize; requestLayout is needed because
     * recalcLayout sizes cells from the mode and text size.
     */
    public void applyTextMode(final int mode, final boolean largeText) {
        displayMode = mode;
        currentTextSize = (largeText ? titleTextSize : subTextSize);
        requestLayout();
    }

    /**
     * During the zoom each cell is shifted toward animRect's centre by (1 - animProgress) of the
     * distance. For example, progress 0.25, cell centre (500, 800) on screen and target centre
     * (300, 400) give an offset of (-150, -300). The shifted rect goes into the drawBounds scratch
     * rect, so the caller's itemRect, which onDraw advances per cell, stays untouched.
     */
    protected void drawItem(final Canvas canvas, final int index, final RectF itemRect) {
        RectF rect;
        if (animRect != null && animProgress != 0.0F) {
            final float animRate = 1F - animProgress;
            final float x = itemRect.centerX() - getScrollX();
            final float y = itemRect.centerY() - getScrollY();
            final float offsetX = (animRect.centerX() - x) * animRate;
            final float offsetY = (animRect.centerY() - y) * animRate;
            rect = drawBounds;
            rect.set(itemRect);
            rect.offset(offsetX, offsetY);
        } else {
            rect = itemRect;
        }
        final GridItem gridItem = getItem(index);
        // Bits of gridItem.type read here: 2 marks the item checked, 1 dims the title, and 0x10
        // hands label drawing to the adapter.
        final boolean checked = (gridItem.type & 2) != 0;
        final boolean focused = isFocused();
        final boolean selectedAndFocused = index == selectedIndex && focused;
        if (selector == null && selectedAndFocused && !checked && (displayMode == 2 || focused)) {
            drawSelector(canvas, rect);
        }
        if (this.displayMode == 2) {
            final float lineY = itemRect.bottom + vGap / 2;
            textPaint.setColor(0xA0808080);
            canvas.drawLine(itemRect.left, lineY, cellWidth + itemRect.left, lineY, textPaint);
        }
        if (index != hoverIndex) {
            // Fade-in outside the zoom: alpha restarts at 0 while there is no thumbnail, then
            // rises 32 per frame, 0, 32, ... 224, then 255, so eight frames; onDraw keeps
            // redrawing while any drawn alpha is below 255.
            if (animRect == null && fadeInEnabled) {
                if (gridItem.thumbnail == null) {
                    gridItem.alpha = 0;
                } else {
                    gridItem.alpha = gridItem.alpha >= 223 ? 255 : gridItem.alpha + 32;
                }
                itemPaint.setAlpha(gridItem.alpha);
            } else {
                itemPaint.setAlpha(255);
            }
            drawItemImage(canvas, gridItem, rect, selectedAndFocused && !multiSelect, checked);
        }
        if ((gridItem.type & 0x10) != 0) {
            adapter.drawItem(index, canvas, rect);
        } else if (gridItem.title != null) {
            drawItemLabel(canvas, gridItem, rect, (gridItem.type & 1) != 0);
        }
        if (selector != null && index == touchIndex) {
            drawSelector(canvas, rect);
        }
        // Items with count 1 get the adapter's selected and focused overlays, drawn over the label
        // area sized by labelHeight.
        if (gridItem.count == 1) {
            adapter.drawSelected(canvas, gridItem, itemRect, labelHeight);
            adapter.drawFocused(canvas, gridItem, rect, labelHeight);
        }
    }

    /**
     * Label layouts by displayMode. Mode 1 is a masked strip at the bottom. Mode 2 is a text
     * column right of an aspectWidth thumbnail, with labels spaced evenly. Mode 3 is a centred
     * title under the image. labelHeight is left for the adapter's overlays. inset is 4dp.
     */
    protected void drawItemLabel(final Canvas canvas, final GridItem gridItem, final RectF rectF, final boolean dimmed) {
        final float inset = 4.0F * density;
        final float lineGap = density * 2.0F;
        final float labelSize = (displayMode == 2) ? (currentTextSize + density * 2.0F) : currentTextSize;
        final int normalColor = textColor;
        // Dim colour keeps textColor's RGB at alpha 0xA0.
        final int dimColor = 0xFFFFFF & normalColor | 0xA0000000;
        final String subtitle = gridItem.labels[0];
        final TextPaint textPaint = this.textPaint;
        final RectF textBounds = this.textBounds;
        textBounds.set(rectF);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.save(2);
        if (displayMode == 1) {
            float subtitleHeight = 0F;
            if (subtitle != null) {
                subtitleHeight = subTextSize + lineGap;
            }
            // Strip height is title size + 5 line gaps (10dp), plus a subtitle line when present;
            // e.g. density 3, title 42px and subtitle 36px give 42 + 42 + 30 = 114px.
            labelHeight = subtitleHeight + labelSize + 5.0F * lineGap;
            textBounds.top = textBounds.bottom - labelHeight;
            textPaint.setColor(maskColor);
            canvas.drawRect(textBounds, textPaint);
            textBounds.inset(inset, 0F);
            canvas.clipRect(textBounds);
            textBounds.top += (lineGap * 2);
            if (subtitle != null) {
                textPaint.setColor(dimColor);
                textPaint.setTextSize(subTextSize);
                // Only count-1 items with cloud space remaining get the animated storage label in
                // place of the plain subtitle.
                if (gridItem.count == 1 && CloudInfoCache.getInstance().getRemainingSpace() > 0L) {
                    final float baseY = textBounds.top + labelSize + 2 * lineGap + subTextSize;
                    drawSpaceLabel(canvas, textPaint, textBounds, subtitle, baseY, dimColor);
                } else {
                    final float baseY = textBounds.top + labelSize + lineGap * 2 + subTextSize;
                    canvas.drawText(subtitle, textBounds.left, baseY, textPaint);
                }
            }
            textPaint.setTextSize(labelSize);
        } else if (displayMode == 2) {
            labelHeight = 0.0f;
            final int labelCount = gridItem.labels.length;
            final float totalHeight = subTextSize * (labelCount - 1) + labelSize;
            // vertical space between the lines
            final float spacing = (textBounds.height() - totalHeight) / (labelCount + 1);
            textBounds.left += aspectWidth + inset;
            textBounds.top += spacing;
            textBounds.inset(inset, 0.0f);
            canvas.clipRect(textBounds);
            textPaint.setColor(dimColor);
            if (subtitle != null) {
                textPaint.setTextSize(labelSize);
                float titleWidth = textPaint.measureText(gridItem.title);
                textPaint.setTextSize(subTextSize);
                float subtitleWidth = textPaint.measureText(subtitle);
                // The subtitle sits just after the title, but no further right than right minus
                // its own width; the bounds are then narrowed so the title is clipped short of it.
                float x = Math.min(titleWidth + textBounds.left + inset, textBounds.right - subtitleWidth);
                textPaint.setColor(dimColor);
                canvas.drawText(subtitle, x, textBounds.top + labelSize, textPaint);
                textBounds.right -= inset + subtitleWidth;
            } else {
                textPaint.setTextSize(subTextSize);
            }
            final float left = textBounds.left;
            float top = textBounds.top + labelSize + spacing + subTextSize;
            // Extra labels start at index 1 and stop at the first null entry.
            for (int index = 1; index < labelCount && gridItem.labels[index] != null; index++) {
                if (index == 1 && gridItem.count == 1 && CloudInfoCache.getInstance().getRemainingSpace() > 0L) {
                    drawSpaceLabel(canvas, textPaint, textBounds, gridItem.labels[index], top, dimColor);
                } else {
                    canvas.drawText(gridItem.labels[index], left, top, textPaint);
                }
                top += subTextSize + spacing;
            }
            textPaint.setTextSize(labelSize);
        } else if (displayMode == 3) {
            textBounds.top = textBounds.bottom - labelSize - labelPadding;
            textBounds.inset(inset, lineGap);
            canvas.clipRect(textBounds);
            textPaint.setTextSize(labelSize);
            final float titleWidth = textPaint.measureText(gridItem.title);
            labelHeight = labelPadding + labelSize;
            if (subtitle != null) {
                textPaint.setTextSize(subTextSize);
                final float subtitleWidth = textPaint.measureText(subtitle);
                // Centres title + inset + subtitle as one run, but never moves left of the inset
                // bounds.
                final float centredLeft = (textBounds.left + textBounds.right - (titleWidth + subtitleWidth + inset)) / 2.0f;
                if (textBounds.left < centredLeft) {
                    textBounds.left = centredLeft;
                }
                final float x = Math.min(titleWidth + textBounds.left + inset, textBounds.right - subtitleWidth);
                textPaint.setColor(dimColor);
                canvas.drawText(subtitle, x, textBounds.top + labelSize + textOffsetY, textPaint);
                textBounds.right -= (inset + subtitleWidth);
            } else {
                final float centredLeft = (textBounds.left + textBounds.right - titleWidth) / 2.0f;
                if (textBounds.left < centredLeft) {
                    textBounds.left = centredLeft;
                }
            }
            textPaint.setTextSize(labelSize);
        }
        canvas.restore();
        // After the mode clip is restored, the title is clipped again only when a subtitle
        // narrowed the bounds.
        final boolean narrowed = textBounds.right < rectF.right;
        if (narrowed) {
            canvas.save(2);
            canvas.clipRect(textBounds);
        }
        int titleColor;
        if (!dimmed) {
            titleColor = normalColor;
        } else {
            titleColor = dimColor;
        }
        textPaint.setColor(titleColor);
        // The baseline is the bounds' top plus the current text size, which each mode leaves at
        // labelSize.
        canvas.drawText(gridItem.title, textBounds.left, textBounds.top + textPaint.getTextSize() + textOffsetY, textPaint);
        if (narrowed) {
            canvas.restore();
        }
    }

    /**
     * Grey placeholder whose alpha falls as the bitmap fades in: 48 without a thumbnail, 0 at full
     * alpha, e.g. bitmap alpha 128 gives 127 * 48 / 255 = 23. It is drawn only outside the zoom
     * and in modes 0 and 1. isSelect insets by shadowInset; checked adds the badge 4dp from the
     * top-right corner.
     */
    protected void drawItemImage(final Canvas canvas, final GridItem gridItem, final RectF itemRect, final boolean isSelect, final boolean checked) {
        final RectF iconBounds = this.iconBounds;
        iconBounds.set(itemRect);
        final boolean hasThumbnail = gridItem.thumbnail != null;
        final int bitmapAlpha = this.itemPaint.getAlpha();
        if ((!hasThumbnail || bitmapAlpha < 255) && this.animRect == null && this.displayMode <= 1) {
            // Placeholder drawing is limited to a thumbnail that is absent or still fading.
            final int placeholderAlpha = hasThumbnail ? (255 - bitmapAlpha) * 48 / 255 : 48;
            textPaint.setColor(placeholderAlpha << 24 | 0x808080);
            if (isSelect) {
                iconBounds.inset(shadowInset, shadowInset);
            }
            this.fitRect(iconBounds, aspectWidth, aspectHeight);
            canvas.drawRect(iconBounds, textPaint);
        }
        if (hasThumbnail) {
            final int width = gridItem.thumbnail.getImageWidth();
            final int height = gridItem.thumbnail.getImageHeight();
            if (isSelect && this.displayMode != 2) {
                iconBounds.inset(shadowInset, shadowInset);
            }
            this.fitRect(iconBounds, width, height);
            final float extraWidth = iconBounds.width() - width;
            final float extraHeight = iconBounds.height() - height;
            final Bitmap bitmap = gridItem.thumbnail.getBitmap();
            // Draws scaled through source and destination rects on API 11+, when there is no
            // bitmap (the thumbnail draws itself), or when the fitted size differs by more than
            // 2px. Otherwise the bitmap is drawn unscaled and centred in the fitted rect.
            if (bitmap == null || supportsSdk11 || Math.abs(extraWidth) > 2.0f || Math.abs(extraHeight) > 2.0f) {
                if (bitmap != null) {
                    this.srcRect.set(0, 0, width, height);
                    try {
                        if (!bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, this.srcRect, iconBounds, this.itemPaint);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    this.srcRect.set(0, 0, width, height);
                    gridItem.thumbnail.drawTo(canvas, this.srcRect, iconBounds, this.itemPaint);
                }
            } else {
                try {
                    if (!bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, iconBounds.left + extraWidth / 2.0f, iconBounds.top + extraHeight / 2.0f, this.itemPaint);
                    }
                } catch (Exception ex) {
                }
            }
        }
        if (checked && checkIcon != null && !checkIcon.isRecycled()) {
            final float badgeMargin = density * 4.0F;
            final int badgeWidth = this.checkIcon.getWidth();
            try {
                // The badge's right edge sits 4dp inside the cell's right edge and its top 4dp
                // below the cell's top, measured on the unshifted itemRect.
                canvas.drawBitmap(this.checkIcon, itemRect.right - badgeMargin - badgeWidth, badgeMargin + itemRect.top, null);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Scales and centers the given size inside the rect.
     */
    protected void fitRect(final RectF rectF, final int width, final int height) {
        if (displayMode == 2) {
            rectF.right = rectF.left + aspectWidth;
        } else if (this.displayMode == 3) {
            rectF.bottom -= (currentTextSize + labelPadding);
        }
        final float rectWidth = rectF.width();
        final float rectHeight = rectF.height();
        final float scale = Math.min(rectWidth / width, rectHeight / height);
        final float resultWidth = width * scale;
        final float resultHeight = scale * height;
        rectF.left = (rectWidth - resultWidth) / 2.0f + rectF.left;
        rectF.right = rectF.left + resultWidth;
        rectF.top += (rectHeight - resultHeight) / 2.0f;
        rectF.bottom = rectF.top + resultHeight;
    }

    @Override
    public void onTapDown(final MotionEvent motionEvent) {
        pressedIndex = touchIndex = indexAt(motionEvent.getX(), motionEvent.getY());
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }

    @Override
    public void onDragGesture(final MotionEvent downEvent, final MotionEvent event, final float distanceX, final float distanceY) {
        // After a drag with a selection, the selection task is posted to run on the UI thread.
        if (selectedIndex != -1) {
            post(navSelectionTask);
        }
    }

    /**
     * Replaces groups with the adapter's lists; cellInfos stays stale, and cellInfoAt returns null
     * on a size mismatch, until requestLayout reaches recalcLayout and getRow. A null adapter
     * keeps the previous groups.
     */
    public void setAdapter(final PageProvider adapter, final int aspectWidth, final int aspectHeight) {
        this.adapter = adapter;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        if (this.adapter != null) {
            groups = this.adapter.getItems();
        }
        this.requestLayout();
    }

    public void setPageProvider(final PageProvider adapter, final int aspectWidth, final int aspectHeight) {
        setAdapter(adapter, aspectWidth, aspectHeight);
    }

    /**
     * Returns true only when firstVisible or lastVisible changed; callers use that to decide
     * whether to prefetch. The range itself comes from getFirstIndex and getLastIndex.
     */
    public boolean updateVisibleRange() {
        this.getCount();
        if (!horizontal) {
            final float rowHeight = (cellHeight + vGap);
            final int scrollY = getScrollY();
            final float stepTop = (scrollY - getPaddingTop() - vGap) / rowHeight;
            final float stepBottom = (scrollY + getHeight() - vGap) / rowHeight;
            final int itemsPerRow = this.itemsPerRow;
        }
        final int firstIndex = getFirstIndex();
        final int lastIndex = getLastIndex();
        boolean changed;
        if (this.firstVisible == firstIndex && this.lastVisible == lastIndex) {
            changed = false;
        } else {
            this.firstVisible = firstIndex;
            this.lastVisible = lastIndex;
            changed = true;
        }
        return changed;
    }

    /**
     * Rect of an item in view coordinates (scroll subtracted, padding added). In vertical mode
     * with a known group, the column comes from the offset within the group and the row is counted
     * down from the header top. For example, index 9 in a group starting at 4 with 4 per row gives
     * offset 5, so column 1, row 1. It returns false when the index is out of range or either
     * per-row count is 0.
     */
    public boolean getItemRect(int index, final RectF rectF) {
        boolean found = false;
        if (index >= 0 && index < getCount() && itemsPerRow > 0 && itemsPerColumn > 0) {
            final float columnWidth = cellWidth + hGap;
            final float rowHeight = cellHeight + vGap;
            if (horizontal) {
                rectF.left = columnWidth * (index / itemsPerColumn) + hGap;
                rectF.top = index % itemsPerColumn * rowHeight + vGap;
            } else {
                rectF.left = columnWidth * (index % itemsPerRow) + hGap;
                final CellInfo cellInfo = cellInfoAt(index);
                if (cellInfo != null) {
                    int offset = index - cellInfo.getStartIndex();
                    rectF.left = columnWidth * (offset % itemsPerRow) + hGap;
                    rectF.top = offset / itemsPerRow * rowHeight + cellInfo.getHeaderRect().top;
                } else {
                    rectF.top = index / this.itemsPerRow * rowHeight + vGap;
                }
            }
            rectF.left += -getScrollX() + getPaddingLeft();
            rectF.top += -getScrollY() + getPaddingTop();
            rectF.right = rectF.left + cellWidth;
            rectF.bottom = rectF.top + cellHeight;
            found = true;
        }
        return found;
    }

    /**
     * Clamps out-of-range indices to -1, redraws the old and new cells, scrolls only when asked,
     * and mirrors the selection in the pressed state. Reselecting the current index returns at
     * once without redrawing or scrolling.
     */
    public int selectIndex(final int index, final boolean scroll) {
        if (selectedIndex == index) {
            return selectedIndex;
        }
        // A pending selection task is cancelled because the selection it was posted for is being
        // replaced.
        removeCallbacks(navSelectionTask);
        if (selectedIndex != -1) {
            invalidateItem(selectedIndex);
        }
        selectedIndex = index;
        if (selectedIndex < 0 || selectedIndex >= getCount()) {
            selectedIndex = -1;
        }
        if (selectedIndex != -1) {
            invalidateItem(selectedIndex);
            if (scroll) {
                scrollToItem(selectedIndex);
            }
        }
        setPressed(selectedIndex != -1);
        return selectedIndex;
    }

    public void refreshThumbnails() {
        invalidate();
    }

    public void resetItems() {
        for (int i = 0; i < gridItems.length; i++) {
            if (gridItems[i] != null) {
                gridItems[i].reset();
            }
        }
        invalidate();
    }

    public void updateSelection() {
        resetItems();
    }

    /**
     * Scrolls only when the item is entirely off screen, by the overshoot plus one item and gap,
     * e.g. client height 1000, item top 1100, height 200 and gap 6 give dy 306, putting the item
     * at 794 to 994. Partly visible items are left alone.
     */
    public void scrollToItem(final int index) {
        final RectF visibleBounds = this.visibleBounds;
        if (getItemRect(index, visibleBounds)) {
            if (horizontal) {
                final int width = getClientWidth();
                final int left = getPaddingLeft();
                final int right = width + left;
                final float itemWidth = visibleBounds.width();
                float dx = 0.0f;
                final float itemWidthGap = itemWidth + hGap;
                if (visibleBounds.left >= right) {
                    dx = visibleBounds.left - right + itemWidthGap;
                } else if (visibleBounds.right <= left) {
                    dx = visibleBounds.right - left - itemWidthGap;
                }
                if (dx != 0.0f) {
                    scrollBy(Math.round(dx), 0);
                }
            } else {
                final int height = getClientHeight();
                final int top = getPaddingTop();
                final int bottom = height + top;
                final float itemHeight = visibleBounds.height();
                float dy = 0.0f;
                final float itemHeightGap = itemHeight + vGap;
                if (visibleBounds.top >= bottom) {
                    dy = visibleBounds.top - bottom + itemHeightGap;
                } else if (visibleBounds.bottom <= top) {
                    dy = visibleBounds.bottom - top - itemHeightGap;
                }
                if (dy != 0.0f) {
                    scrollBy(0, Math.round(dy));
                }
            }
        }
    }

    @Override
    public void onShowPressGesture(final MotionEvent motionEvent) {
        // Selects the touched item without scrolling; a miss gives -1 and clears the selection.
        touchIndex = indexAt(motionEvent.getX(), motionEvent.getY());
        selectIndex(touchIndex, false);
    }

    @Override
    public void onFlingGesture(final MotionEvent downEvent, final MotionEvent event, final float velocityX, final float velocityY) {
        if (selectedIndex != -1) {
            post(navSelectionTask);
        }
    }

    /**
     * The top subtracts scroll y but the left does not subtract scroll x. It returns false only
     * when the index has no group.
     */
    public boolean getItemRectInContent(final int index, RectF rectF) {
        final float rowHeight = vGap + cellHeight;
        if (rectF == null) {
            rectF = new RectF();
        }
        final CellInfo cellInfo = cellInfoAt(index);
        if (cellInfo == null) {
            return false;
        }
        final RectF header = cellInfo.bounds;
        final int indexInGroup = index - cellInfo.getStartIndex();
        final int perRow = horizontal ? itemsPerColumn : itemsPerRow;
        if (indexInGroup >= 0) {
            rectF.top = indexInGroup / perRow * rowHeight + header.bottom - getScrollY();
            rectF.left = indexInGroup % perRow * (cellWidth + hGap) + header.left;
            rectF.bottom = rectF.top + cellHeight;
            rectF.right = rectF.left + cellWidth;
        }
        return true;
    }

    public void cancelLoader() {
        removeCallbacks(delayedPageLoader);
    }

    @Override
    public void onScrollGesture(float deltaX, float deltaY) {
        if (horizontal) {
            deltaX *= cellWidth;
        } else {
            deltaY *= cellHeight;
        }
        scrollByWithOverscroll((int) deltaX, (int) deltaY, getScrollX(), getScrollY(), overscrollDistance, overscrollDistance, false);
    }

    @Override
    public void onTapConfirmed(final MotionEvent motionEvent) {
        // A tap that ends on a different item than onTapDown recorded clears the selection, and no
        // click is sent.
        final int indexAt = indexAt(motionEvent.getX(), motionEvent.getY());
        int index;
        if (indexAt != pressedIndex) {
            index = -1;
        } else {
            index = indexAt;
        }
        selectIndex(index, false);
        pressedIndex = -1;
        if (selectedIndex != -1 && isShown()) {
            performClick();
        }
    }

    /**
     * Only visible cells are redrawn. Resetting the slot makes getItem rebind it on the next draw,
     * and adding the scroll back turns getItemRect's view rect into the content coordinates
     * invalidate expects.
     */
    public boolean invalidateItem(final int index) {
        if (index >= firstVisible && index < lastVisible) {
            final RectF visibleBounds = this.visibleBounds;
            if (getItemRect(index, visibleBounds)) {
                final GridItem gridItem = gridItems[index % gridItems.length];
                if (gridItem != null) {
                    gridItem.reset();
                }
                visibleBounds.offset(getScrollX(), getScrollY());
                invalidate((int) visibleBounds.left, (int) visibleBounds.top, Math.round(visibleBounds.right), Math.round(visibleBounds.bottom));
                return true;
            }
        }
        return false;
    }

    public boolean refreshItem(final int index) {
        return invalidateItem(index);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return horizontalRange;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return verticalRange;
    }

    /**
     * Items share ring slots by index % length, e.g. with 8 slots indices 3 and 11 share slot 3. A
     * slot is rebound when it holds another index or has no thumbnail, and alpha is set to 255
     * only when the index changed. onLayout keeps the ring longer than the visible range, so the
     * contiguous visible indices map to distinct slots.
     */
    protected GridItem getItem(final int index) {
        GridItem item = gridItems[index % gridItems.length];
        if (item == null) {
            item = (gridItems[index % gridItems.length] = new GridItem(this));
        }
        final boolean indexChanged = item.index != index;
        if (indexChanged || item.thumbnail == null) {
            item.reset();
            item.index = index;
            if (indexChanged) {
                item.alpha = 255;
            }
            if (adapter != null) {
                adapter.bindItem(index, item);
            }
        }
        return item;
    }

    /**
     * Lays out cells from the client width. Mode 2 gets one column per 400dp, with height
     * aspectHeight. Other modes fit aspectWidth + gap columns, dropping odd counts above 8 by one,
     * reserve 25dp, and keep the aspect ratio. For example, width 1080, gap 6 and aspectWidth 200
     * at density 3 give 5 columns of (1080 - 36 - 75) / 5 = 193.8px. Mode 3 adds room for the
     * title.
     */
    protected void recalcLayout() {
        final float clientWidth = this.getClientWidth();
        final float clientHeight = this.getClientHeight();
        this.getCount();
        hGap = (vGap = Math.round(density * spaceWidth));
        if (!horizontal) {
            if (displayMode == 2) {
                itemsPerRow = roundPositive((clientWidth - hGap) / (density * 400.0F));
                cellWidth = (clientWidth - hGap * (itemsPerRow + 1)) / itemsPerRow - hGap;
                cellHeight = aspectHeight;
            } else {
                itemsPerRow = roundPositive((clientWidth - hGap) / (aspectWidth + hGap));
                if (itemsPerRow > 8 && (itemsPerRow & 0x1) == 1) {
                    --itemsPerRow;
                }
                cellWidth = (clientWidth - hGap * (itemsPerRow + 1) - ScreenUtils.dipToPx(appContext, 25.0F)) / itemsPerRow;
                cellHeight = cellWidth * aspectHeight / aspectWidth;
                if (displayMode == 3) {
                    cellHeight += currentTextSize + labelPadding;
                }
            }
            // getRow runs before headerHeight is remeasured below, so its header rects use the
            // value from the previous measurement (0 on the first pass).
            itemsPerColumn = getRow();
        }
        headerHeight = getTimeStringHeightAndWidth();
        horizontalRange = Math.round(Math.max((cellWidth + hGap) * itemsPerRow + hGap, clientWidth));
        final float rowsHeight = (cellHeight + vGap) * itemsPerColumn + vGap;
        // Each group adds its header height and headerTop to the scroll range; the range is at
        // least the client height.
        final int maxSpan = groups != null ? (headerHeight + headerTop) * groups.size() : 0;
        verticalRange = Math.round(Math.max(maxSpan + rowsHeight, clientHeight));
    }

    @Override
    public void onLongPressGesture(final MotionEvent motionEvent) {
        // Stores the press position, then long-clicks when an item is selected; in multi-select,
        // while still pressed, the edge-scroll task starts repeating.
        lastX = motionEvent.getX();
        lastY = startY = motionEvent.getY();
        if (selectedIndex != -1 && isShown()) {
            performLongClick();
            if (multiSelect && isPressed() && isShown()) {
                startRepeating(edgeScrollRunnable);
            }
        }
    }

    @Override
    public String getCurrentItemLabel() {
        return null;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return super.getAccessibilityNodeProvider();
    }

    public final int getCount() {
        return (adapter != null) ? adapter.getCount() : 0;
    }

    public final int getFirstVisible() {
        return Math.max(this.firstVisible, 0);
    }

    @Override
    public void getFocusedRect(final Rect rect) {
        final int paddingLeft = this.getPaddingLeft();
        final int centerY = this.getHeight() / 2;
        rect.set(paddingLeft, centerY - 10, paddingLeft + 20, centerY + 10);
    }

    public FolderList getFolder() {
        return this.folder;
    }

    public final int getLastVisible() {
        // Clamped because lastVisible can exceed the count after items are removed and before the
        // next layout.
        return Math.min(this.lastVisible, this.getCount());
    }

    public float getScrollPos() {
        return this.horizontal ? this.getScrollPosX() : this.getScrollPosY();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getVisibleCount() {
        return this.lastVisible - this.firstVisible;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Slots are dropped so getItem creates fresh ones after reattach; on API 11+ the thumbnail
        // reference is cleared before reset.
        for (int i = 0; i < this.gridItems.length; ++i) {
            if (this.gridItems[i] != null) {
                if (ImageNavigationGridView.supportsSdk11) {
                    this.gridItems[i].thumbnail = null;
                }
                this.gridItems[i].reset();
                this.gridItems[i] = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // needsRedraw means another frame is needed, for the zoom or for fading items.
        boolean needsRedraw = this.animRect != null;
        final Animation animation = this.getAnimation();
        boolean clipped;
        if (animation != null && animation instanceof RectScaleAnimation) {
            final RectScaleAnimation rectScaleAnimation = (RectScaleAnimation) animation;
            final RectF animBounds = this.animBounds;
            animBounds.set(0.0f, 0.0f, this.getWidth(), this.getHeight());
            clipped = rectScaleAnimation.prepare(animBounds, animBounds);
            if (clipped) {
                animBounds.offset(this.getScrollX(), this.getScrollY());
                canvas.save(2);
                canvas.clipRect(animBounds, Region.Op.INTERSECT);
                needsRedraw = true;
            }
        } else {
            clipped = false;
        }
        final int count = this.getCount();
        if (count != 0) {
            final Rect clipBounds = this.clipBounds;
            canvas.getClipBounds(clipBounds);
            final int paddingLeft = this.hGap + this.getPaddingLeft();
            final int paddingTop = this.vGap + this.getPaddingTop();
            final int first = Math.max(this.firstVisible, 0);
            final int last = Math.min(this.lastVisible, count);
            final int perRow = this.horizontal ? this.itemsPerColumn : this.itemsPerRow;
            final int firstRow = first / perRow;
            final float columnWidth = this.cellWidth + this.hGap;
            final float rowHeight = this.cellHeight + this.vGap;
            final RectF itemBounds = this.visibleBounds;
            drawTimeline(canvas);
            // Bitmap filtering is turned off during the zoom or a scroll.
            this.itemPaint.setFilterBitmap(this.animRect == null && !this.isScrolling());
            int i = first;
            int index = 0;
            CellInfo cell = null;
            CellInfo info;
            while (i < last) {
                info = cellInfoAt(i);
                if (info == null) {
                    break;
                }
                //  draw date text
                drawGroupHeader(canvas, i, info);
                // index counts cells drawn since the group changed, which decides when to wrap to
                // the next row.
                if (info == cell && cell != null) {
                    ++index;
                } else {
                    float offsetY = computeGroupOffset(perRow, i, info, rowHeight);
                    index = 0;
                    itemBounds.left = info.getHeaderRect().left;
                    itemBounds.top = offsetY + info.getHeaderRect().bottom - cellGap;
                    cell = info;
                }
                //  calculate cell right and bottom
                itemBounds.right = itemBounds.left + this.cellWidth;
                itemBounds.bottom = itemBounds.top + this.cellHeight;
                //  draw only cells inside the clip bounds
                if (itemBounds.intersects(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)) {
                    this.drawItem(canvas, i, itemBounds);
                    needsRedraw |= (this.itemPaint.getAlpha() < 255);
                }
                if (horizontal) {
                    itemBounds.top += rowHeight;
                } else {
                    itemBounds.left += columnWidth;
                }
                if ((index + 1) % perRow == 0) {
                    if (horizontal) {
                        // The horizontal wrap resets the top to the padding and moves one column
                        // right.
                        itemBounds.top = paddingTop;
                        itemBounds.left += columnWidth;
                    } else {
                        itemBounds.left = info.getHeaderRect().left;
                        itemBounds.top += rowHeight;
                    }
                }
                ++i;
            }
        } else if (this.emptyText != null && this.emptyLayout != null && this.textPaint != null) {
            final float clientWidth = this.getClientWidth();
            final float lineHeight = this.density * 20.0F;
            final TextPaint textPaint = this.textPaint;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(this.density * 18.0F);
            textPaint.setColor(textColor);
            final String emptyText = this.emptyText;
            final int lineCount = this.emptyLayout.getLineCount();
            final float x = clientWidth / 2.0f + this.getPaddingLeft();
            // Vertically centres the block of 20dp lines, e.g. client height 1000 and two 60px
            // lines at density 3 give a first line bottom of 440 + 3 = 443; each baseline sits a
            // descent above its line bottom.
            float lineBottom = (this.getClientHeight() - lineCount * lineHeight) / 2.0f + this.density + this.getPaddingTop();
            int lineStart = 0;
            for (int i = 0; i < lineCount; i++) {
                final int lineEnd = emptyLayout.getLineEnd(i);
                canvas.drawText(emptyText, lineStart, lineEnd, x, lineBottom - textPaint.descent(), textPaint);
                lineBottom += lineHeight;
                lineStart = lineEnd;
            }
        }
        if (clipped) {
            canvas.restore();
        }
        if (needsRedraw) {
            this.postRedraw();
        }
    }

    /**
     * With a selection, up and down move by a row (itemsPerRow in vertical mode) and left and
     * right by one, e.g. index 10 with 4 per row goes down to 14. Without one, any arrow selects
     * the first visible item, or the one a row later when the first is scrolled above the top. A
     * target outside the items clears the selection and returns false so the key can be handled
     * elsewhere.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        final int count = getCount();
        final int sideStep = horizontal ? itemsPerColumn : 1;
        final int rowStep = horizontal ? 1 : itemsPerRow;
        final int selectedIndex = this.selectedIndex;
        int target;
        if (selectedIndex != -1) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    target = selectedIndex - rowStep;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    target = selectedIndex + rowStep;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    target = selectedIndex - sideStep;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    target = selectedIndex + sideStep;
                    break;
                }
                default: {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int first = firstVisible;
                    if (horizontal) {
                        if (getItemRect(first, visibleBounds) && visibleBounds.left < -getPaddingLeft()) {
                            first += itemsPerColumn;
                        }
                    } else if (getItemRect(first, visibleBounds) && visibleBounds.top < -getPaddingTop()) {
                        first += itemsPerRow;
                    }
                    target = Math.min(count - 1, first);
                    break;
                }
                default: {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        if (target < 0 || target >= count) {
            target = -1;
        }
        this.selectIndex(target, true);
        if (target == -1) {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right - left > 0 && bottom - top > 0) {
            // The old range is read before recalcLayout changes it.
            final int oldRange = this.horizontal ? this.getScrollRangeX() : this.getScrollRangeY();
            final int lastVisible = this.lastVisible;
            float scrollPos = this.scrollPos;
            this.recalcLayout();
            final int count = this.getCount();
            // When the item count changed after an earlier layout, the position is rescaled to
            // keep pos * range, e.g. 500 over range 2000 becomes 250 over 4000.
            if (this.lastItemCount != 0 && this.lastItemCount != count) {
                final int newRange = this.horizontal ? this.getScrollRangeX() : this.getScrollRangeY();
                if (newRange > 0) {
                    scrollPos = oldRange * scrollPos / newRange;
                }
            }
            this.lastItemCount = count;
            this.setScrollPos(scrollPos);
            if (this.updateVisibleRange()) {
                this.scrollDelta = this.lastVisible - lastVisible;
            }
            final int visibleCount = this.lastVisible - this.firstVisible;
            final int itemsPerRowOrColumn = this.horizontal ? this.itemsPerColumn : this.itemsPerRow;
            // Ring length is perRow + visible count rounded up to a multiple of 4, at least 8,
            // e.g. 4 + 21 gives 28; it only grows, and the old slots are copied over.
            final int slotCount = Math.max(itemsPerRowOrColumn + visibleCount + 3 >> 2 << 2, ImageNavigationGridView.DEFAULT_ITEM_COUNT);
            if (gridItems.length < slotCount) {
                final GridItem[] gridItems = new GridItem[slotCount];
                System.arraycopy(this.gridItems, 0, gridItems, 0, this.gridItems.length);
                this.gridItems = gridItems;
            }
            // After a layout the new visible range is prefetched, the fast scroller repositioned,
            // and every slot reset so items rebind.
            loadRange(firstVisible, this.lastVisible, true);
            fastScroller.updatePosition(fastScrollEnabled);
            resetItems();
        }
        if (changed) {
            // The empty text layout depends on the width, so it is rebuilt when the bounds change.
            this.rebuildEmptyLayout();
        }
    }

    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        this.scrollPos = this.getScrollPos();
        if (this.updateVisibleRange()) {
            // Prefetch gets the pixel change along the scroll axis, so its sign gives the
            // direction.
            this.scrollDelta = (this.horizontal ? (scrollX - oldScrollX) : (scrollY - oldScrollY));
            this.loadRange(this.firstVisible, this.lastVisible, true);
        }
        if (this.scrollListener != null) {
            this.scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        // The cloud animator moves opposite to the scroll, e.g. scrolling down 30px shifts it by
        // -30 so it follows the content.
        CloudSpaceAnimator.getInstance(getContext()).shiftVertically(oldScrollY - scrollY);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Restarts a zoom requested before the view had a size, which left animProgress at 0.
        if (width > 0 && height > 0 && this.animRect != null && this.animProgress == 0.0f) {
            this.startZoomAnimation(this.animZoomIn, this.animDuration, this.animRect);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Tracking applies only in multi-select while an item is selected and pressed; super
        // always handles the event afterwards.
        if (multiSelect && selectedIndex != -1 && isPressed()) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    dragStart = -1;
                    dragEnd = -1;
                    startY = -1.0F;
                    lastX = -1.0F;
                    lastY = -1.0F;
                    removeCallbacks(edgeScrollRunnable);
                    // The drag bounds are cleared only when the finger lifts away from the
                    // selected item.
                    if (selectedIndex != indexAt(motionEvent.getX(), motionEvent.getY())) {
                        dragMin = Integer.MAX_VALUE;
                        dragMax = Integer.MIN_VALUE;
                    }
                    if (selectedIndex != -1) {
                        this.post(navSelectionTask);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                    break;
                }
                default:
                    break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * When the grid is empty, the view scrolls to the top and relayouts so the new text shows
     * centred.
     */
    public void setEmptyText(final String emptyText) {
        this.emptyText = emptyText;
        this.rebuildEmptyLayout();
        if (this.getCount() == 0) {
            this.scrollTo(0, 0);
            this.scrollPos = 0.0f;
            this.requestLayout();
        }
    }

    public void setFolder(final FolderList folder) {
        this.folder = folder;
    }

    public void setMultiSelect(final boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.resetItems();
    }

    public void setOnScrollChangedListener(final OnScrollListener onScrollChangedListener) {
        this.scrollListener = onScrollChangedListener;
    }

    public void setScrollPos(float pos) {
        this.scrollPos = pos;
        if (this.horizontal) {
            this.setScrollPosX(pos);
        } else {
            this.setScrollPosY(pos);
        }
    }

    /**
     * Takes effect on the next layout, when recalcLayout converts it, e.g. 3dp at density 2 gives
     * 6px gaps.
     */
    public void setSpaceWidth(final int spaceWidth) {
        this.spaceWidth = spaceWidth;
        this.requestLayout();
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    /**
     * Always picks the smaller subTextSize for titles.
     */
    public void setTextMode(final int mode) {
        this.applyTextMode(mode, false);
    }
}
