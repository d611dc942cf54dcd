/*
 * Draws a scrollable grid of thumbnail cells with text labels, either in rows that scroll
 * vertically or, when horizontal is set, in columns that scroll sideways. onLayout runs
 * updateLayoutMetrics to size cells and count lines, then updateVisibleRange picks the index
 * window [firstVisible, lastVisible), which onDraw walks cell by cell, calling drawItem for each
 * cell that meets the clip. Item data lives in a small ring of ItemHolder objects, keyed by index
 * modulo the pool length and bound by the adapter on demand. Touch gestures and D-pad keys turn
 * points into indices through pointToCell and pointToIndex and update selectedIndex, posting
 * selectRunnable afterwards. The zoom animation, the thumbnail fade-in and the counting storage
 * text each schedule further redraws while they run.
 */
package com.jalmebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;

import com.jalmebex.PicFolder.ImageGridAttrs;
import com.jalmebex.models.PowerSaveChecker;
import com.jalmebex.ui.backup.storagetips.CloudSpaceAnimator;
import com.jalmebex.ui.backup.storagetips.ScreenUtils;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.cloud.StorageInfo;
import com.jalmebex.util.BitmapFactoryHelper;
import com.jalmebex.util.BitmapRef;
import com.graphics.icons.IconLoader;

import info.gallery.app.R;

import java.util.List;

@SuppressLint("Instantiatable")
public class ImageGridView extends OverscrollHost {
	/**
	 * Evaluated once when the class loads; it chooses the bitmap drawing path in drawItemImage and
	 * whether holders drop their thumbnail before reset on detach.
	 */
	public static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static int defaultColumns = 1;

	/**
	 * Rounds to the nearest integer and clamps to at least 1, so line counts later used as
	 * divisors are never zero; 0.4 gives 1, 3.6 gives 4, and negatives give 1.
	 */
	public static int toPositivePixels(float value) {
		return Math.max(Math.round(value), 1);
	}

	/**
	 * Outlines a cell with a 2dp stroke in paddingColor. Nothing is drawn when paddingColor is -1
	 * or when a list is set that is empty or lacks the index; a null list outlines every cell. For
	 * the selected cell the outline moves in by itemBorder, matching the inset image.
	 */
	private void drawSelection(Canvas canvas, int index, RectF rectF, boolean isSelect) {
		if (paddingColor == -1 || paddingLineItems != null
				&& (paddingLineItems.size() == 0 || !paddingLineItems.contains(index))) {
			return;
		}
		selectionPaint.setColor(paddingColor);

		// Integer halving of the stroke: with width 6, itemBorder 4 and a selected cell at left
		// 10, the left edge line sits at 10 + 3 + 4 = 17.
		int width = ScreenUtils.dipToPx(getContext(), 2.0F);
		selectionPaint.setStrokeWidth(width);
		float left;
		if (isSelect) {
			left = rectF.left + width / 2 + itemBorder;
		} else {
			left = rectF.left + width / 2;
		}

		float right;
		if (isSelect) {
			right = rectF.left - width / 2 + itemWidth - itemBorder;
		} else {
			right = rectF.left + itemWidth - width / 2;
		}
		float top;
		if (isSelect) {
			top = rectF.top + width / 2 + itemBorder;
		} else {
			top = rectF.top + width / 2;
		}
		float botton;
		if (isSelect) {
			botton = rectF.top - width / 2 + itemHeight - itemBorder;
		} else {
			botton = rectF.top - width / 2 + itemHeight;
		}

		// Each edge line runs half a stroke past its end points so the corners where perpendicular
		// strokes meet are filled.
		canvas.drawLine(left, top - width / 2, left, botton + width / 2, selectionPaint);
		canvas.drawLine(right, top - width / 2, right, botton + width / 2, selectionPaint);
		canvas.drawLine(left - width / 2, top, right + width / 2, top, selectionPaint);
		canvas.drawLine(left - width / 2, botton, right + width / 2, botton, selectionPaint);
	}

	/**
	 * State for the counting effect in drawStorageText. It persists between frames so each step
	 * continues from the last, and the prefix, suffix, text and widths cached at the last step are
	 * redrawn unchanged on frames that fall inside the throttle interval.
	 */
	private long storageUsed = 0;
	private long storageDelta = 0;
	private long storageTotal = 1000;
	private long storageCurrent = 0;
	private int refreshInterval = 40;

	private long lastRefreshTime = 0;
	String storagePrefix = "";
	String storageSuffix = " ";
	String storageUsedText = "";
	float prefixWidth = 0;
	float usedTextWidth = 0;

	/**
	 * Animates the number inside a storage label. Once more than refreshInterval ms have passed,
	 * storageDelta grows by StorageInfo's estimated count, storageCurrent becomes free space plus
	 * delta, capped at the total, and it is drawn in the accent colour between a prefix and a
	 * suffix taken from usedStorage. For "12GB / 64GB (x)" the slash is at index 5, so the prefix
	 * is "12GB / " and the suffix ")". Every call then redraws the cached pieces.
	 */
	private void drawStorageText(Canvas canvas, Paint paint, final RectF textPadding, String usedStorage,
			float baseLine, int orignColor) {
		storageTotal = StorageInfo.getInstance().getTotalGb();
		storageUsed = storageTotal - StorageInfo.getInstance().getFreeGb();
		// With no used space there is nothing to count, so the label is drawn as given and no
		// further redraw is scheduled.
		if (storageUsed <= 0) {
			canvas.drawText(usedStorage, textPadding.left, baseLine, paint);
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > refreshInterval) {
			// The previous step already reached the total: counters reset, the total is drawn in
			// the plain colour, and StorageInfo is reset and marked as not running.
			if (storageCurrent >= storageTotal) {
				storageCurrent = 0;
				storageDelta = 0;
				paint.setColor(orignColor);
				canvas.drawText(storagePrefix + storageTotal + "GB" + storageSuffix, textPadding.left, baseLine,
						paint);
				storageUsed = 0;
				StorageInfo.getInstance().resetFreeToTotal();
				StorageInfo.getInstance().setRunning(false);
				return;
			}
			storageDelta += StorageInfo.getInstance().getEstimatedCount();
			storageCurrent = StorageInfo.getInstance().getFreeGb() + storageDelta;
			if (storageCurrent >= storageTotal) {
				storageCurrent = storageTotal;
			}
			int slashIndex = usedStorage.indexOf("/");
			int brIndex = usedStorage.indexOf(")");
			// Without a "/" no new text is cached and no delayed invalidate is posted, so the
			// effect stops advancing; lastRefreshTime is still updated below.
			if (slashIndex != -1) {
				storagePrefix = usedStorage.substring(0, slashIndex + 2);
				if (brIndex != -1) {
					storageSuffix = usedStorage.substring(brIndex);
				}
				prefixWidth = paint.measureText(storagePrefix);
				paint.setColor(Color.parseColor("#13A9FF"));

				storageUsedText = storageCurrent + "GB";
				usedTextWidth = paint.measureText(storageUsedText);
				canvas.drawText(storageUsedText, textPadding.left + prefixWidth, baseLine, paint);

				// 40 ms between steps while counting; once the total is shown the next step waits
				// 1000 ms, so the final value stays visible about a second before the reset branch
				// runs.
				if (storageCurrent >= storageTotal) {
					refreshInterval = 1000;
				} else {
					refreshInterval = 40; 
				}
				postInvalidateDelayed(refreshInterval);
			}
			lastRefreshTime = now;
			CloudInfoCache.setStoredTotalSpace();
		}

		// Drawn on every call, including frames inside the throttle interval, from the cached
		// strings and widths; the paint colour is restored before the prefix and suffix.
		paint.setColor(Color.parseColor("#13A9FF"));
		canvas.drawText(storageUsedText, textPadding.left + prefixWidth, baseLine, paint);
		paint.setColor(orignColor);
		canvas.drawText(storagePrefix, textPadding.left, baseLine, paint);
		canvas.drawText(storageSuffix, textPadding.left + prefixWidth + usedTextWidth, baseLine, paint);

	}

	/**
	 * When the holder has a preview bitmap, draws it as a 28dp square 6dp in from the left of the
	 * text block and vertically centred in it, then moves textPadding.left 6dp past the badge so
	 * the text starts after it. For a 40px block ypadding is (40 − 28) / 2 = 6, lifting the badge
	 * off the bottom by 6px.
	 */
	private void drawIconBadge(Canvas canvas, ItemHolder holder, RectF textPadding) {
		BitmapRef ref = holder.previewBitmap;
		if (ref != null) {
			badgeRect.set(textPadding);
			int size = ScreenUtils.dipToPx(getContext(), 28.0F);
			badgeRect.right = badgeRect.left + size;
			badgeRect.top = badgeRect.bottom - size;
			float ypadding = (textPadding.bottom - textPadding.top - size) / 2.0F;
			badgeRect.offset(ScreenUtils.dipToPx(getContext(), 6.0F), -ypadding);
			// A failure while drawing the badge is swallowed so the rest of the item still draws.
			try {
				ref.draw(canvas, null, badgeRect, itemPaint);
			} catch (Exception e) {
			}
			textPadding.left = badgeRect.right + ScreenUtils.dipToPx(getContext(), 6.0F);
		}
	}

	/**
	 * Attribute index 0 is read as a dp value with default 2 and converted to pixels; at density 3
	 * the default gives a 6px itemBorder.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, ImageGridAttrs.ImageGridView);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		itemBorder = (int) (attributes.getInt(0, 2) * dm.density);
		attributes.recycle();
	}

	/**
	 * Used only for its line breaks: onDraw draws each line of emptyText itself, using getLineEnd
	 * to split the string.
	 */
	private StaticLayout emptyLayout;
	/**
	 * The wrap width is 90% of the client width, so this is rebuilt whenever emptyText changes and
	 * when onLayout reports a change.
	 */
	private void updateEmptyLayout() {
		if (emptyText == null) {
			emptyLayout = null;
		} else {
			TextPaint paint = textPaint;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(18 * density);
			paint.setColor(textColorPrimary);
			emptyLayout = new StaticLayout(emptyText, paint, getClientWidth() * 9 / 10, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		}
	}

	/**
	 * Converts a point to location of cell on screen.
	 * 
	 * @param x
	 *            point x coordinate
	 * @param y
	 *            point y coordinate
	 * @return cell position packed into a long (column and row in horizontal mode, row and column
	 *         otherwise), or -1 if specified location is in space between cells.
	 */
	public long pointToCell(float x, float y) {
		float dw = itemWidth + gapX;
		float dh = itemHeight + gapY;

		// Converts view coordinates to content coordinates by adding the scroll offset and
		// removing the padding.
		x = x + (getScrollX() - getPaddingLeft());
		y = y + (getScrollY() - getPaddingTop());

		int cx, cy;
		float minX, minY;
		if (horizontal) {
			// The cell along each axis is (coordinate − gap) / (item + gap), truncated. With
			// itemWidth 100 and gapX 4, x 110 gives cx 1 and minX 108, so it is inside; x 106
			// gives cx 0 and minX 4, and 106 ≥ 104 falls in the gap, so the result is -1.
			cx = (int) ((x - gapX) / dw);
			cy = (int) ((y - gapY) / dh);
			minX = dw * cx + gapX;
			minY = dh * cy + gapY;
		} else {
			cx = (int) ((x - gapX) / dw);
			cy = (int) ((y - gapY) / dh);
			minX = dw * cx + gapX;
			minY = dh * cy + gapY;
		}

		if (x < minX || x >= minX + itemWidth || y < minY || y >= minY + itemHeight) {
			return -1;
		} else if (horizontal) {
			// Packs the coordinate along the scroll direction into the high 32 bits and the
			// coordinate across it into the low bits; pointToIndex multiplies the high part by the
			// number of items per line.
			return (long) cx << 32 | cy;
		} else {
			return (long) cy << 32 | cx;
		}
	}

	/**
	 * Spacing in dp; gapX and gapY are its pixel size, recomputed from density in
	 * updateLayoutMetrics.
	 */
	private int spacing;

	private int gapX; // horizontal space width (between columns)
	private int gapY; // vertical space height (between rows)

	/**
	 * Set by updateLayoutMetrics. Across the scroll direction this is the number of items per
	 * line; along it, enough lines to hold getCount() items.
	 */
	private int columnCount;
	private int rowCount;

	/**
	 * Width and height of the cell content supplied with the adapter.
	 */
	private int cellWidth, cellHeight;
	/**
	 * Screen rectangle the zoom animation starts from. While it is non-null and zoomProgress is
	 * non-zero, drawItem pulls every cell toward its centre by (1 − zoomProgress) of the distance.
	 */
	RectF zoomRect;
	private long animDuration;
	long animEndTime; // system time when zoom animation completes
	float zoomProgress; // zoom progress

	/**
	 * @return animation time, in ms.
	 */
	public long animateZoom(final boolean in, long timeScale, RectF engageRect) {
		// The duration is stored even when no animation starts, so onSizeChanged can replay a
		// deferred zoom-in with the same time. A non-positive time returns 0 without animating.
		animDuration = timeScale;
		if (timeScale <= 0) {
			return 0;
		}

		zoomProgress = 0;
		// onSizeChanged passes zoomRect itself back in, and then no copy is made.
		if (zoomRect != engageRect)
			zoomRect = new RectF(engageRect);
		int vw = getWidth();
		int vh = getHeight();
		// With no size yet the zoom is only recorded; onSizeChanged starts it once the view has
		// positive width and height and zoomProgress is still 0.
		if (vw <= 0 || vh <= 0)
			return timeScale;

		animEndTime = System.currentTimeMillis() + timeScale;

		// The scale is the smaller of the two fits. Zoom-in runs from scale up to 1. Zoom-out runs
		// from 1 down to scale. Example: 270x480 in a 1080x1920 view gives scale 0.25, so
		// fromScale = 0.25 and scaleDelta = 0.75 for zoom-in.
		float scale = Math.min(engageRect.width() / vw, engageRect.height() / vh);
		float fromScale = in ? scale : 1;
		float scaleDelta = in ? (1 - scale) : (scale - 1);
		Animation animation;
		// Zoom-out scales the whole view bounds and hides the fast scroller; zoom-in only drives a
		// value from fromScale by scaleDelta.
		if (!in) {
			animBounds.set(0, 0, getWidth(), getHeight());
			animation = new ScaleTransitionAnimation(this, in, true, animBounds, animBounds, fromScale, scaleDelta);
			PanelState panelState = (PanelState) fastScroller;
			panelState.setShown(false);
		} else {
			animation = new ValueAnimation(this, fromScale, scaleDelta);
		}

		animation.setDuration(timeScale);
		animation.setInterpolator(new ViscousFluidInterpolator());
		animation.setAnimationListener(new ViewAnimationListener(this, in));
		startAnimation(animation);

		return timeScale;
	}

	public boolean horizontal;
	private int textColorPrimary;
	private int backgroundColor;
	private int maskColor;
	/**
	 * Display density, used to turn dp constants into pixels throughout.
	 */
	final float density;

	private final float defaultTextSize;
	private float textSize;
	private float subTextSize;
	/**
	 * Extra height of the label strip under the image in layout mode 3; it is 10dp, or 20dp after
	 * enableLargeLayout.
	 */
	private float labelHeight; 
	/**
	 * The check mark drawn on checked items, built once in the constructor; it can be null if
	 * creation failed, and drawItemImage checks for that.
	 */
	private Bitmap checkBitmap;

	GridDataSource adapter;
	/**
	 * Ring of holders: the slot for an index is index % length. onLayout grows it to cover the
	 * visible range and it never shrinks below 8 slots.
	 */
	private ItemHolder[] itemPool = new ItemHolder[8];
	/**
	 * Scratch rectangle reused by getCellRect callers and by onDraw to avoid allocating; it
	 * carries no state between calls.
	 */
	private final RectF scratchRect = new RectF();

	private final Paint itemPaint = new Paint();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint selectionPaint = new Paint();

	/**
	 * Index of item which is highlighted. No highlighted item if value is -1.
	 */
	private int highlightIndex = -1;

	/**
	 * Index of selected item. No item is selected if value is -1.
	 */
	int selectedIndex = -1;

	/**
	 * Min index of end-to-end selected item.
	 */
	int pendingMinIndex = Integer.MAX_VALUE;

	/**
	 * Max index of end-to-end selected item.
	 */
	int pendingMaxIndex = Integer.MIN_VALUE;

	/**
	 * First visible item index.
	 */
	int firstVisible;

	/**
	 * Last visible item index.
	 */
	int lastVisible;

	/**
	 * Content extents reported to the scroll bars; updateLayoutMetrics keeps each at least the
	 * client size.
	 */
	private int verticalScrollRange;
	private int horizontalScrollRange;
	private int itemBorder;

	/**
	 * Cell size in pixels, including the label strip in mode 3; both stay 100 until the first
	 * layout.
	 */
	private float itemWidth = 100.0f;
	private float itemHeight = 100.0f;
	private float subLabelSpacing = 0;
	private float textBlockHeight = 0;
	/**
	 * -1 switches the outline in drawSelection off.
	 */
	private int paddingColor = -1;
	/**
	 * When true, flings, drags and touch release leave selectRunnable unposted.
	 */
	boolean zoomOutSelected = false;
	
	private List paddingLineItems = null;

	/**
	 * With no adapter the grid counts as empty.
	 */
	public final int getCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	public final int getFirstVisible() {
		return Math.max(firstVisible, 0);
	}

	/**
	 * lastVisible is exclusive; this clamps it to the current item count.
	 */
	public final int getLastVisible() {
		return Math.min(lastVisible, getCount());
	}

	private float scrollPos;
	private int lastCount;

	/**
	 * Posted after flings, drags and releases, posted with a delay by selectDelayed, and removed
	 * by setSelectedIndex whenever the selection changes.
	 */
	final Runnable selectRunnable = new SelectTask(this);

	/**
	 * Layout mode of thumbnail labels.
	 */
	public int layoutMode = 0;

	/**
	 * Both are installed in the constructor; onTapConfirmed and onLongPressGesture trigger them
	 * through performClick and performLongClick.
	 */
	private final View.OnClickListener clickListener = new ItemClickListener(this);

	private final View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

	/**
	 * Debounced: notifyVisibleRange removes it and posts it again 300 ms later, so during
	 * scrolling only the last request runs.
	 */
	private Runnable preloadPNGs = new PreloadTask(this);

	/**
	 * Per-draw scratch rectangles: imageRect for drawItemImage, itemRect for drawItemText,
	 * animRect for the zoom offset in drawItem and badgeRect for the badge.
	 */
	private final RectF imageRect = new RectF();
	private final Rect sourceRect = new Rect();
	private final RectF itemRect = new RectF();
	private RectF badgeRect = new RectF();
	private final RectF animRect = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private float zoomFactor = 0;

	private final Rect clipRect = new Rect();
	private final RectF animBounds = new RectF();

	private LayoutChangeListener mScrollChangedListener;
	private LifecycleCallback mScrollListener;

	/**
	 * Switches to 16dp spacing, a 20dp label strip and sp-based text sizes; requestLayout makes
	 * updateLayoutMetrics recompute cell sizes with them.
	 */
	public void enableLargeLayout() {
		spacing = 16;
		labelHeight = density * 20.0F;
		textSize = ScreenUtils.spToPx(getContext(), 15.0F);
		subTextSize = ScreenUtils.spToPx(getContext(), 12.0F);
		subLabelSpacing = ScreenUtils.spToPx(getContext(), 10.0F);
		requestLayout();
	}

	/**
	 * Draws the label of an item: main title and sub texts.
	 */
	protected void drawItemText(Canvas canvas, ItemHolder item, RectF rRect, boolean itemChecked) {
		float lineWidth = 4 * density;
		float padding = density * 2;
		float textSize = layoutMode == 2 ? this.textSize + density * 2 : this.textSize;
		int orignColor = textColorPrimary;
		// Keeps the RGB of the primary text colour and replaces its alpha with 0xa0, about 63%
		// opacity.
		int subTextColor = 0xa0000000 | (orignColor & 0x00ffffff);
		// The first label is the sub text; when it is null, modes 1 and 3 draw only the title.
		String usedStorage = item.labels[0];
		final TextPaint paint = textPaint;
		RectF textRect = itemRect;
		textRect.set(rRect);
		paint.setTextAlign(Paint.Align.LEFT);
		// The clip set inside the mode branches is undone by the restore that follows them, before
		// the title is drawn.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		if (layoutMode == 1) {
			// Height of the text block over the bottom of the image. At density 2 (padding 4),
			// with subTextSize 24 and textSize 28, it is 24 + 4 + 28 + 20 = 76px. The value is
			// also stored in textBlockHeight for the adapter overlay in drawItem.
			float blockHeight = textBlockHeight = (usedStorage != null ? subTextSize + padding : 0) + textSize
					+ 5 * padding;
			textRect.top = textRect.bottom - blockHeight;
			paint.setColor(maskColor);
			canvas.drawRect(textRect, paint);
			drawIconBadge(canvas, item, textRect);
			textRect.inset(lineWidth, 0);
			canvas.clipRect(textRect);

			textRect.top += 2 * padding;

			if (usedStorage != null) {
				paint.setColor(subTextColor);
				paint.setTextSize(subTextSize);
				// Items with flags 1 get the counting storage text while the cache reports
				// remaining space; others get the plain label.
				if (item.flags == 1 && CloudInfoCache.getInstance().getRemainingSpace() > 0L) {
					// draw storage text with anim
					drawStorageText(canvas, paint, textRect, usedStorage, textRect.top + textSize + 2 * padding
							+ subTextSize, subTextColor);
				} else {
					canvas.drawText(usedStorage, textRect.left, textRect.top + textSize + padding * 2
							+ subTextSize, paint);
				}
			}

			paint.setTextSize(textSize);
		} else if (layoutMode == 2) {
			textBlockHeight = 0;
			int itemCount = item.labels.length;
			// paddingY spreads the labels evenly over the cell height: height 200, three labels,
			// textSize 30 and subTextSize 20 give labelsHeight 70 and a spacing of (200 − 70) / 4
			// = 32.5.
			float labelsHeight = subTextSize * (itemCount - 1) + textSize;
			// Spacing between the label lines
			float paddingY = (textRect.height() - labelsHeight) / (itemCount + 1);
			// The text starts right of the image, which fitRectToAspect limits to cellWidth in
			// this mode.
			textRect.left += cellWidth + lineWidth;
			textRect.top += paddingY;
			textRect.inset(lineWidth, 0);
			canvas.clipRect(textRect);

			paint.setColor(subTextColor);
			if (usedStorage != null) {
				paint.setTextSize(textSize);
				float width = paint.measureText(item.title);

				paint.setTextSize(subTextSize);
				float subWidth = paint.measureText(usedStorage);
				// The sub text follows the title on the same line, but is pulled left so it ends
				// at the right edge when the title is too long; the right edge then shrinks so the
				// title is clipped before it.
				float x = Math.min(width + textRect.left + lineWidth, textRect.right - subWidth);
				paint.setColor(subTextColor);
				canvas.drawText(usedStorage, x, textRect.top + textSize, paint);
				textRect.right -= lineWidth + subWidth;
			} else {
				paint.setTextSize(subTextSize);
			}

			float x = textRect.left;
			float y = textRect.top + textSize + paddingY + subTextSize;
			// Remaining labels go one per line and stop at the first null entry.
			for (int i = 1; i < itemCount && item.labels[i] != null; i++) {
				if (i == 1 && item.flags == 1 && CloudInfoCache.getInstance().getRemainingSpace() > 0L) {
					drawStorageText(canvas, paint, textRect, item.labels[i], y, subTextColor);
				} else {
					canvas.drawText(item.labels[i], x, y, paint);
				}
				y += subTextSize + paddingY;
			}
			paint.setTextSize(textSize);
		} else if (layoutMode == 3) {

			// The label strip takes textSize + labelHeight at the bottom of the cell, the part
			// fitRectToAspect removes from the image in this mode.
			textRect.top = textRect.bottom - textSize - labelHeight;
			textRect.inset(lineWidth, padding);
			canvas.clipRect(textRect);

			paint.setTextSize(textSize);
			float width = paint.measureText(item.title);

			textBlockHeight = labelHeight + textSize;
			if (usedStorage != null) {

				paint.setTextSize(subTextSize);
				float subWidth = paint.measureText(usedStorage);
				// Center title and sub text together
				float paddingLeft = (textRect.left + textRect.right - (width + subWidth + lineWidth)) / 2;
				if (textRect.left < paddingLeft) {
					textRect.left = paddingLeft;
				}

				float x = Math.min(width + textRect.left + lineWidth, textRect.right - subWidth);
				paint.setColor(subTextColor);
				float y = textRect.top + textSize + subLabelSpacing;

				canvas.drawText(usedStorage, x, y, paint);
				textRect.right -= lineWidth + subWidth;
			} else {
				// Center the title
				float paddingLeft = (textRect.left + textRect.right - width) / 2;
				if (textRect.left < paddingLeft) {
					textRect.left = paddingLeft;
				}
			}
			paint.setTextSize(textSize);
		}
		canvas.restore();

		// Clip the title only when the sub text took space on the right
		boolean drawBoundingBox = textRect.right < rRect.right;
		if (drawBoundingBox) {
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(textRect);
		}
		// Items with state bit 1 set get the dimmed title colour. The title baseline is one text
		// size plus subLabelSpacing below the top of the text rectangle.
		paint.setColor(itemChecked ? subTextColor : orignColor);
		canvas.drawText(item.title, textRect.left, textRect.top + paint.getTextSize() + subLabelSpacing, paint);
		if (drawBoundingBox) {
			canvas.restore();
		}
	}

    /**
     * Draws one cell in content coordinates: zoom offset, holder lookup, selector, mode-2
     * separator, image, label, touch selector, adapter overlay and outline, in that order, so
     * later parts paint over earlier ones.
     */
    protected void drawItem(Canvas canvas, int index, RectF rRect) {
		RectF rect;
		if (zoomRect != null && zoomProgress != 0) {
			// The cell centre is converted to view coordinates to compare with zoomRect. With the
			// cell centre at 500, zoomRect centre at 200 and progress 0.25, dx = (200 − 500) ×
			// 0.75 = −225, placing the centre at 275.
			float remaining = 1 - zoomProgress;
			float cx = rRect.centerX() - getScrollX();
			float cy = rRect.centerY() - getScrollY();
			float dx = (zoomRect.centerX() - cx) * remaining;
			float dy = (zoomRect.centerY() - cy) * remaining;

			rect = animRect;
			rect.set(rRect);
			rect.offset(dx, dy);
		} else {
			rect = rRect;
		}

		ItemHolder item = getItemHolder(index);
		// State bit 2 marks a checked item, which gets the check mark and no selector; bit 1 dims
		// the title; bit 0x10 hands label drawing to the adapter.
		boolean checked = (item.state & 2) != 0;
		boolean focused = isFocused();

		boolean isSelect = index == selectedIndex;
		// With no selector set, the selected, unchecked item gets the selector in mode 2 always
		// and in other modes only while the view has focus. With a selector set, only the touched
		// cell gets it, drawn after the content.
		if (selector == null && isSelect && !checked && (layoutMode == 2 || focused)) {
			drawSelector(canvas, rect);
		}
		// Mode 2 draws a thin separator half a gap below each cell.
		if (layoutMode == 2) {
			float y = rRect.bottom + gapY / 2;
			textPaint.setColor(0xa0808080);
			canvas.drawLine(rRect.left, y, itemWidth + rRect.left, y, textPaint);
		}

		// The highlighted index is drawn without its image.
		if (index != highlightIndex) {
			// Fade-in: alpha is 0 until a thumbnail arrives, then rises by 32 per frame, 32, 64 …
			// 224 and then 255, eight frames in all. onDraw keeps posting redraws while any drawn
			// item is below 255.
			if (zoomRect == null && useHardwareCache) {
				// fade in
				if (item.thumbnail == null) {
					item.alpha = 0;
				} else {
					item.alpha = item.alpha >= 223 ? 255 : item.alpha + 32;
				}
				itemPaint.setAlpha(item.alpha);
			} else {
				itemPaint.setAlpha(255);
			}
			drawItemImage(canvas, item, rect, isSelect && !multiSelect, checked);
		}

		if ((item.state & 0x10) != 0) {
			adapter.drawItem(index, canvas, rect);
		} else if (item.title != null) {
			drawItemText(canvas, item, rect, (item.state & 1) != 0);
		}

		if (selector != null && index == touchIndex) {
			drawSelector(canvas, rect);
		}

		// Items with flags 1 get the adapter overlay sized by the last textBlockHeight; its
		// selection drawing is skipped in power-save mode.
		if (item.flags == 1) {
			adapter.drawOverlay(canvas, item, rRect, textBlockHeight);
			if (!PowerSaveChecker.isPowerSaveMode(getContext())) {
				adapter.drawSelection(canvas, item, rect, textBlockHeight);
			}
		}

		drawSelection(canvas, index, rRect, isSelect);
	}
	
	/**
	 * Draws a grey placeholder, then the thumbnail fitted to the cell by aspect ratio, then the
	 * check mark. The placeholder alpha falls as the thumbnail fades in: at thumbnail alpha 128 it
	 * is (255 − 128) × 0x30 / 255 = 23; with no thumbnail it is 0x30.
	 */
	protected void drawItemImage(Canvas canvas, ItemHolder item, RectF rRect, boolean isSelect, boolean checked) {
		RectF rect = imageRect;
		rect.set(rRect);

		boolean useBorder = isSelect;

		boolean hasThumbnail = item.thumbnail != null;
		int thumbnailAlpha = itemPaint.getAlpha();

		if (!hasThumbnail || thumbnailAlpha < 0xff) {
			// The placeholder appears only outside zoom and in modes 0 and 1, fitted to the
			// adapter's cell aspect ratio.
			if (zoomRect == null && layoutMode <= 1) {
				int placeholderAlpha = hasThumbnail ? (0xff - thumbnailAlpha) * 0x30 / 255 : 0x30;
				textPaint.setColor(placeholderAlpha << 24 | 0x00808080);
				if (useBorder) {
					rect.inset(itemBorder, itemBorder);
				}
				fitRectToAspect(rect, cellWidth, cellHeight);
				canvas.drawRect(rect, textPaint);
			}
		}

		if (hasThumbnail) {
			int w = item.thumbnail.getWidth();
			int h = item.thumbnail.getHeight();
			// The selected item's image shrinks by itemBorder, except in mode 2.
			if (useBorder && layoutMode != 2) {
				rect.inset(itemBorder, itemBorder);
			}
			fitRectToAspect(rect, w, h);
			float dw = rect.width() - w;
			float dh = rect.height() - h;
			Bitmap bitmap = item.thumbnail.getBitmap();
			// Below Honeycomb, when the fitted rectangle is within 2px of the bitmap size on both
			// axes, the bitmap is drawn unscaled and centred. Every other case draws it scaled
			// from sourceRect, or through the thumbnail itself when there is no Bitmap.
			if (bitmap == null || isHoneycombOrLater || Math.abs(dw) > 2 || Math.abs(dh) > 2) {
				if (bitmap != null) {
					sourceRect.set(0, 0, w, h);
					try {
						// A recycled bitmap is skipped, and drawing errors are swallowed so one
						// item cannot stop the frame.
						if (!bitmap.isRecycled()) {
							canvas.drawBitmap(bitmap, sourceRect, rect, itemPaint);
						}
					} catch (Exception ignored) {
					}
				} else {
					sourceRect.set(0, 0, w, h);
					item.thumbnail.draw(canvas, sourceRect, rect, itemPaint);
				}
			} else {
				// Size nearly matches: draw the bitmap unscaled.
				try {
					if (!bitmap.isRecycled()) {
						canvas.drawBitmap(bitmap, rect.left + dw / 2, rect.top + dh / 2, itemPaint);
					}
				} catch (Exception ignored) {
				}
			}
		}
		
		// The check mark sits 4dp from the top-right corner of the full cell, not of the fitted
		// image.
		if (checked && checkBitmap != null && !checkBitmap.isRecycled()) {
			float padding = density * 4;
			int cw = checkBitmap.getWidth();
			try {
				canvas.drawBitmap(checkBitmap, rRect.right - padding - cw, padding + rRect.top, null);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Shrinks rect to the largest w × h area that fits, centred. Mode 2 first limits the width to
	 * cellWidth, and mode 3 first removes the label strip. A 200 × 100 rect with a 400 × 400 image
	 * gives scale 0.25 and a 100 × 100 result moved 50px right.
	 */
	protected void fitRectToAspect(RectF rect, int w, int h) {
		if (layoutMode == 2) {
			rect.right = rect.left + cellWidth;
		} else if (layoutMode == 3) {
			rect.bottom = rect.bottom - (textSize + labelHeight);
		}
		float view_w = rect.width();
		float view_h = rect.height();

		float scale = Math.min(view_w / w, view_h / h);

		float new_w = w * scale;
		float new_h = scale * h;
		rect.left = (view_w - new_w) / 2 + rect.left;
		rect.right = rect.left + new_w;
		rect.top += (view_h - new_h) / 2;
		rect.bottom = rect.top + new_h;
	}

	/**
	 * Touch bookkeeping: pressIndex is the cell under the finger at touch down and is compared
	 * with the tap-up cell; touchIndex gets the selector; the rest feed the drag-select task and
	 * are reset to -1 on release.
	 */
	private int pressIndex = -1;
	private int touchIndex = -1;
	int moveIndex = -1;
	int releaseIndex = -1;
	float downY = -1;
	float lastX = -1;
	float lastY = -1;
	
	@Override
    public void onTapDown(MotionEvent e) {
		// Both start as the cell under the finger, or -1 over a gap.
		pressIndex = touchIndex = pointToIndex(e.getX(), e.getY());
	}
	
	@Override
	public void onFlingGesture(MotionEvent downEv, MotionEvent e, float velocityX, float velocityY) {
		if (selectedIndex != -1 && !zoomOutSelected) {
			post(selectRunnable);
		}
	}

	@Override
	public void onShowPressGesture(MotionEvent e) {
		// Press feedback selects the touched cell without scrolling, and the adapter is told even
		// when the touch hit no cell (-1).
		setSelectedIndex(touchIndex = pointToIndex(e.getX(), e.getY()), false);
		if (adapter != null) {
			adapter.onItemPressed(touchIndex);
		}
	}

	@Override
	public void onDragGesture(MotionEvent downEv, MotionEvent e, float distanceX, float distanceY) {
		if (selectedIndex != -1 && !zoomOutSelected) {
			post(selectRunnable);
		}
	}

	/**
	 * cellWidth and cellHeight are the content size whose aspect ratio sets item heights and the
	 * column or row count; requestLayout recomputes the grid.
	 */
	public void setAdapter(GridDataSource subject, int cellWidth, int cellHeight) {
		adapter = subject;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		requestLayout();
	}

	/**
	 * Gets cell rect which bounds are relative to client area of view.
	 * 
	 * @return true if the index is valid and the grid has been laid out.
	 */
	public boolean getCellRect(int index, RectF dest) {
		// Requires a laid-out grid. Vertically with 4 columns, index 9 is column 1 of row 2, so
		// left = dw + gapX and top = 2 × dh + gapY. Scroll and padding then turn this into view
		// coordinates.
		if (index >= 0 && index < getCount() && columnCount > 0 && rowCount > 0) {
			float dw = itemWidth + gapX;
			float dh = itemHeight + gapY;
			if (horizontal) {
				dest.left = dw * (index / rowCount) + gapX;
				dest.top = dh * (index % rowCount) + gapY;
			} else {
				dest.left = dw * (index % columnCount) + gapX;
				dest.top = dh * (index / columnCount) + gapY;
			}
			dest.left += -getScrollX() + getPaddingLeft();
			dest.top += -getScrollY() + getPaddingTop();
			dest.right = dest.left + itemWidth;
			dest.bottom = dest.top + itemHeight;
			return true;
		} else {
			return false;
		}
	}

	public int pointToIndex(float x, float y) {
		long pair = pointToCell(x, y);
		if (pair != -1) {
			// Rebuilds the index as high part × items per line + low part: row 2, column 1 with 4
			// columns gives 9. Cells past the last item, such as empty slots in the final line,
			// return -1.
			int index = (horizontal ? rowCount : columnCount) * (int) ((pair >> 32) & 0x7fffffff) + (int) pair;
			return index >= 0 && index < getCount() ? index : -1;
		} else {
			return -1;
		}
	}

	/**
	 * Sets selected item.
	 * 
	 * @param index
	 *            item index to be selected, -1 if nothing is selected
	 * @param scrollIntoView
	 *            scroll the selected item into view
	 */
    public int setSelectedIndex(int index, boolean scrollIntoView) {
		// Reselecting the current index returns early, leaving any posted selectRunnable in place.
		if (selectedIndex == index)
			return selectedIndex;

		// A change cancels the pending select task so it cannot act on the previous choice.
		removeCallbacks(selectRunnable);

		if (selectedIndex != -1)
			invalidateCell(selectedIndex);

		// Out-of-range indices clear the selection instead of being clamped.
		selectedIndex = index >= 0 && index < getCount() ? index : -1;

		if (selectedIndex != -1) {
			invalidateCell(selectedIndex);
			if (scrollIntoView)
				ensureVisible(selectedIndex);
		}
		
		// The pressed state mirrors whether something is selected; onTouchEvent and
		// onLongPressGesture rely on it.
		setPressed(selectedIndex != -1);
		return selectedIndex;
	}

	public int setSelectedAt(int index, boolean scrollIntoView) {
		return setSelectedIndex(index, scrollIntoView);
	}

	/**
	 * Selects an item and posts the select task after a delay.
	 */
	public void selectDelayed(int index) {
		if (setSelectedIndex(index, true) != -1) {
			// The task is posted only when the index was valid; selectDelay sets the delay.
			postDelayed(selectRunnable, selectDelay);
		}
	}

	/**
	 * Computes where the image for index is drawn, in view coordinates, using the thumbnail's
	 * source size when one is loaded and the adapter's cell size otherwise. The thumbnail is
	 * released and cleared, so the next getItemHolder call binds the item again.
	 */
	public boolean layoutCell(int index, RectF dest) {
		if (getCellRect(index, dest)) {
			int width = cellWidth;
			int height = cellHeight;
			ItemHolder item = getItemHolder(index);
			if (item.thumbnail != null) {
				width = item.thumbnail.getSourceWidth();
				height = item.thumbnail.getSourceHeight();
				item.thumbnail.release();
				item.thumbnail = null;
			}

			fitRectToAspect(dest, width, height);
			return true;
		} else {
			return false;
		}
	}

	public void updateDimensions() {
		requestLayout();
	}

	public void invalidateAll() {
		invalidate();
	}

	/**
	 * Resets every pooled holder and redraws; getItemHolder rebinds any holder whose thumbnail is
	 * then null.
	 */
	public void refreshItems() {
		for (int i = 0; i < itemPool.length; i++) {
			if (itemPool[i] != null) {
				itemPool[i].reset();
			}
		}
		invalidate();
	}

	public void invalidateSelection() {
		refreshItems();
	}

	public void refreshAll() {
		refreshItems();
	}

	/**
	 * Cancels the pending preload, passes the visible range to the adapter together with
	 * scrollDelta when it is non-empty, and schedules the debounced preload task when asked.
	 */
	public void notifyVisibleRange(int first, int last, boolean preload) {
		if (adapter == null)
			return;
		
		removeCallbacks(preloadPNGs);
		if (first < last) {
			adapter.preloadRange(first, last, scrollDelta);
		}
		if (preload) {
			postDelayed(preloadPNGs, 300);
		}
	}

	public boolean invalidateCell(int index) {
		// Only cells in the visible range are redrawn.
		if (index < firstVisible || index >= lastVisible)
			return false;

		RectF rRect = scratchRect;
		if (getCellRect(index, rRect)) {
			// Resets whatever holder occupies the slot, which with the modulo pool may belong to
			// another index.
			ItemHolder item = itemPool[index % itemPool.length];
			if (item != null) {
				item.reset();
			}
			// Back to content coordinates for invalidate; left and top are truncated and right and
			// bottom rounded, so the dirty area covers fractional edges.
			rRect.offset(getScrollX(), getScrollY());
			invalidate((int) rRect.left, (int) rRect.top, Math.round(rRect.right), Math.round(rRect.bottom));
			return true;
		} else {
			return false;
		}
	}

	public boolean refreshItem(int index) {
		return invalidateCell(index);
	}

	@Override
	public void onTapConfirmed(MotionEvent e) {
		int index = pointToIndex(e.getX(), e.getY());
		// A tap selects only when it ends on the cell where it began; otherwise the selection is
		// cleared and no click fires.
		setSelectedIndex(index != pressIndex ? -1 : index, false);
		pressIndex = -1;

		if (selectedIndex != -1 && isShown()) {
			performClick();
		}
	}

	@Override
	public void onScrollGesture(float deltaX, float deltaY) {
		// Deltas along the scroll axis arrive in item units: deltaY 1.5 with itemHeight 200
		// scrolls 300px. The cross-axis delta passes through unscaled.
		if (horizontal) {
			deltaX *= itemWidth;
		} else {
			deltaY *= itemHeight;
		}
		scrollByWithOverscroll((int) deltaX, (int) deltaY, getScrollX(), getScrollY(), overscrollDistance,
				overscrollDistance, false);
	}

	/**
	 * Scrolls only when the cell lies wholly beyond an edge, moving one extra item step. With
	 * client height 1000, a cell at top 1000, height 200 and gapY 4 gives dy = 0 + 204 = 204. A
	 * partly visible cell causes no scrolling.
	 */
	public void ensureVisible(int index) {
		RectF dest = scratchRect;
		if (!getCellRect(index, dest)) {
			return;
		}

		if (horizontal) {
			int left = getPaddingLeft();
			int right = getClientWidth() + left;
			float step = dest.width() + gapX;
			float dx = dest.left >= right ? dest.left - right + step : dest.right <= left ? dest.right - left - step
					: 0;
			if (dx != 0)
				scrollBy(Math.round(dx), 0);
		} else {
			int top = getPaddingTop();
			int bottom = getClientHeight() + top;
			float step = dest.height() + gapY;
			float dy = dest.top >= bottom ? dest.top - bottom + step
					: dest.bottom <= top ? dest.bottom - top - step : 0;
			if (dy != 0)
				scrollBy(0, Math.round(dy));
		}
	}

	public boolean multiSelect;

	@Override
	protected int computeHorizontalScrollRange() {
		return horizontalScrollRange;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return verticalScrollRange;
	}

	/**
	 * Stops the repeating drag-select task started in onLongPressGesture.
	 */
	public void cancelLongPressCheck() {
		removeCallbacks(longPressRunnable);
	}

	@Override
	public void onLongPressGesture(MotionEvent e) {
		// The finger position seeds downY, lastX and lastY for the drag task, which onTouchEvent
		// keeps updating.
		lastX = e.getX();
		lastY = downY = e.getY();
		if (selectedIndex != -1 && isShown()) {
			performLongClick();
			if (multiSelect && isPressed() && isShown()) {
				// Long click enables drag multi select
				startRepeating(longPressRunnable);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drag tracking applies only while multi-selecting with a pressed selection; every event
		// still reaches super.
		if (multiSelect && selectedIndex != -1 && isPressed()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				moveIndex = -1;
				releaseIndex = -1;
				downY = -1;
				lastX = -1;
				lastY = -1;
				removeCallbacks(longPressRunnable);
				// The pending range survives only when the finger is lifted over the selected
				// item; otherwise it returns to its empty sentinels.
				if (selectedIndex != pointToIndex(event.getX(), event.getY())) {
					pendingMinIndex = Integer.MAX_VALUE;
					pendingMaxIndex = Integer.MIN_VALUE;
				}
				if (selectedIndex != -1 && !zoomOutSelected) {
					post(selectRunnable);
				}
				break;
			default:
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Started repeatedly on long press during multi-select; removed on release or cancel and by
	 * cancelLongPressCheck.
	 */
	private final Runnable longPressRunnable = new DragSelectTask(this);

	/**
	 * Returns the holder for the index, rebinding it when the slot held another item or no thumbnail.
	 */
	protected ItemHolder getItemHolder(int index) {
		// With 8 slots, indices 3 and 11 share slot 3, so drawing one rebinds over the other;
		// onLayout sizes the pool so visible indices do not collide.
		int itemIndex = index % itemPool.length;
		ItemHolder item = itemPool[itemIndex];
		if (item == null) {
			itemPool[itemIndex] = item = new ItemHolder(this);
		}

		boolean expired = item.index != index;
		if (expired || item.thumbnail == null) {
			item.reset();
			item.index = index;
			if (expired) {
				// A newly bound holder starts opaque, so a thumbnail available right after binding
				// appears without the fade.
				item.alpha = 255;
			}
			
			if (adapter != null) {
				adapter.bindItem(index, item);
			}
		}
		return item;
	}

	/**
	 * Computes gaps, line counts, cell size and scroll ranges. Vertical, non-mode-2 example: width
	 * 1080, gap 6, cellWidth 200 gives round(1074 / 206) = 5 columns and itemWidth (1080 − 36) / 5
	 * = 208.8, with the height following the cell aspect ratio. With 23 items that is 5 rows.
	 * Horizontal layout mirrors this with rows; mode 2 aims for cells about 400dp wide.
	 */
	protected void updateLayoutMetrics() {
		float clientWidth = getClientWidth();
		float clientHeight = getClientHeight();
		int count = getCount();

		gapX = gapY = Math.round(density * spacing);

		if (horizontal) {
			if (layoutMode == 2) {
				rowCount = toPositivePixels((clientHeight - gapX) / cellHeight);
				itemWidth = Math.min(density * 400.0f, clientWidth) - gapX;
				itemHeight = (clientHeight - gapY * (rowCount + 1)) / rowCount;
			} else {
				int height = layoutMode == 3 ? (int) (cellHeight + (textSize + labelHeight)) : cellHeight;
				rowCount = toPositivePixels((clientHeight - gapY) / (height + gapY));
				// Odd line counts above 8 drop by one, so such counts are always even.
				if (rowCount > 8 && (rowCount & 1) == 1) {
					rowCount -= 1;
				}
				itemHeight = (clientHeight - gapY * (rowCount + 1)) / rowCount;
				itemWidth = (layoutMode == 3 ? itemHeight - textSize - labelHeight : itemHeight) * cellWidth
						/ cellHeight;
			}
			
			columnCount = (rowCount + count - 1) / rowCount;
		} else {
			if (layoutMode == 2) {
				columnCount = toPositivePixels((clientWidth - gapX) / (density * 400.0f));
				itemWidth = (clientWidth - gapX * (columnCount + 1)) / columnCount - gapX;
				itemHeight = cellHeight;
			} else {
				columnCount = toPositivePixels((clientWidth - gapX) / (cellWidth + gapX));
				if (columnCount > 8 && (columnCount & 1) == 1) {
					columnCount -= 1;
				}
				itemWidth = (clientWidth - gapX * (columnCount + 1)) / columnCount;
				itemHeight = itemWidth * cellHeight / cellWidth;
				if (layoutMode == 3) {
					itemHeight += textSize + labelHeight;
				}
			}

			rowCount = (columnCount + count - 1) / columnCount;
		}

		// Each range is the content extent including outer gaps, at least the client size: 5 rows
		// of 208.8 + 6 plus 6 gives 1080.
		horizontalScrollRange = Math.round(Math.max((itemWidth + gapX) * columnCount + gapX, clientWidth));
		verticalScrollRange = Math.round(Math.max((itemHeight + gapY) * rowCount + gapY, clientHeight));
	}

	@Override
	public String getCurrentItemLabel() {
		// Returns the title of the first item whose line is at least partly inside the padding; a
		// first line scrolled wholly above it is skipped.
		int index = firstVisible;
		RectF rect = scratchRect;
		if (getCellRect(index, rect)) {
			if (horizontal && rect.right <= getPaddingLeft()) {
				index += rowCount;
			}
			if (!horizontal && rect.bottom <= getPaddingTop()) {
				index += columnCount;
			}
		}
		return adapter != null && index >= 0 && index < adapter.getCount() ? adapter.getItemTitle(index) : null;
	}

	@Override
	protected void onDataChanged() {
		// Data changes call onDetached on the scroll listener.
		super.onDataChanged();
		if (mScrollListener != null) {
			mScrollListener.onDetached();
		}
	}

	@Override
	protected void onStartEdgeReached() {
		super.onStartEdgeReached();
		if (mScrollListener != null) {
			// onAttached is called only when isAtStart reports false.
			if (!isAtStart()) {
				mScrollListener.onAttached();
			}
		}
	}

	@Override
	protected void onEndEdgeReached() {
		super.onEndEdgeReached();
		if (mScrollListener != null) {
			// onAttached is called only when isAtEnd reports false.
			if (!isAtEnd()) {
				mScrollListener.onAttached();
			}
		}
	}

	@Override
	protected void onOverscrollEnd() {
		super.onOverscrollEnd();
		if (mScrollListener != null) {
			// Same check as at the end edge.
			if (!isAtEnd()) {
				mScrollListener.onAttached();
			}
		}
	}

	@Override
	public AccessibilityNodeProvider getAccessibilityNodeProvider() {
		return super.getAccessibilityNodeProvider();
	}

	@Override
	public void getFocusedRect(Rect rect) {
		// Reports a fixed 20 × 20 area at the left padding, centred vertically, whatever is
		// selected.
		int left = getPaddingLeft();
		int vcenter = getHeight() / 2;
		rect.set(left, vcenter - 10, left + 20, vcenter + 10);
	}

	public float getScrollPos() {
		return horizontal ? getScrollPosX() : getScrollPosY();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final int getVisibleCount() {
		return lastVisible - firstVisible;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Every holder is dropped; on Honeycomb and later the thumbnail reference is cleared
		// before reset runs. getItemHolder rebuilds holders lazily afterwards.
		for (int i = 0; i < itemPool.length; i++) {
			if (itemPool[i] != null) {
				if (isHoneycombOrLater) {
					itemPool[i].thumbnail = null;
				}
				itemPool[i].reset();
				itemPool[i] = null;
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// translucent means another frame is needed: a zoom in progress, a clipped scale
		// animation, or any drawn item below full alpha.
		boolean translucent = zoomRect != null;

		boolean clipped;
		Animation animation = getAnimation();
		if (animation instanceof RectScaleAnimation) {
			RectScaleAnimation scaleAnim = (RectScaleAnimation) animation;
			RectF bounds = animBounds;
			bounds.set(0, 0, getWidth(), getHeight());
			// prepare reports whether the animation needs a clip; its bounds are in view
			// coordinates and are shifted by the scroll because the canvas is scrolled.
			clipped = scaleAnim.prepare(bounds, bounds);
			if (clipped) {
				bounds.offset(getScrollX(), getScrollY());
				canvas.save(Canvas.CLIP_SAVE_FLAG);
				canvas.clipRect(bounds, Region.Op.INTERSECT);
				translucent = true;
			}
		} else {
			clipped = false;
		}

		int itemCount = getCount();
		if (itemCount == 0) {
			// Empty grid: emptyText is drawn centred, one 20dp line per layout line. With 3 lines,
			// client height 900 and density 3, the first line's y is (900 − 180) / 2 + 3 +
			// paddingTop = 363 + paddingTop.
			if (emptyText != null && emptyLayout != null) {
				float clientWidth = getClientWidth();
				float lineHeight = density * 20;
				TextPaint paint = textPaint;
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(density * 18);
				paint.setColor(textColorPrimary);
				String text = emptyText;
				int line = 0, lineCount = emptyLayout.getLineCount();
				float x = clientWidth / 2 + getPaddingLeft();
				float y = (getClientHeight() - lineCount * lineHeight) / 2 + density + getPaddingTop();
				int lineStart = 0;
				while (line < lineCount) {
					int lineEnd = emptyLayout.getLineEnd(line);
					canvas.drawText(text, lineStart, lineEnd, x, y - paint.descent(), paint);
					line++;
					y += lineHeight;
					lineStart = lineEnd;
				}
			}
		} else {
			Rect clipBounds = clipRect;
			canvas.getClipBounds(clipBounds);

			int offsetX = gapX + getPaddingLeft();
			int offsetY = gapY + getPaddingTop();
			int first = Math.max(firstVisible, 0);
			int last = Math.min(lastVisible, itemCount);
			int unitSize = horizontal ? rowCount : columnCount;
			int line = first / unitSize;

			float dx, dy; // step to next item
			dx = gapX + itemWidth;
			dy = gapY + itemHeight;

			RectF rect = scratchRect;
			if (horizontal) {
				rect.left = line * dx + offsetX;
				rect.top = offsetY;
			} else {
				rect.left = offsetX;
				rect.top = line * dy + offsetY;
			}

			// Bitmap filtering is off while zooming or scrolling.
			itemPaint.setFilterBitmap(zoomRect == null && !isScrolling());
			for (int i = first; i < last; i++) {
				rect.right = rect.left + itemWidth;
				rect.bottom = rect.top + itemHeight;
				// Cells outside the clip are skipped but still advance the position.
				if (rect.intersects(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)) {

					drawItem(canvas, i, rect);
					translucent |= itemPaint.getAlpha() < 255;
				}

				if (horizontal) {
					rect.top += dy;
				} else {
					rect.left += dx;
				}

				// After unitSize items the walk wraps to the start of the next line.
				if ((i + 1) % unitSize == 0) {
					if (horizontal) {
						rect.top = offsetY;
						rect.left += dx;
					} else {
						rect.left = offsetX;
						rect.top += dy;
					}
				}
			}
		}
		if (clipped) {
			canvas.restore();
		}
		if (translucent) {
			postRedraw();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int count = getCount();
		// Vertically, left and right step by one and up and down by a row; horizontally, left and
		// right step by a column. Left from index 4 with 4 columns gives 3, the end of the
		// previous row.
		int dx = horizontal ? rowCount : 1;
		int dy = horizontal ? 1 : columnCount;
		int index = selectedIndex;
		if (index != -1) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				index -= dx;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				index += dx;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				index -= dy;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				index += dy;
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// With no selection, the first arrow press picks the first visible item, or the
				// next line's item when that cell lies beyond the padding, capped at the last
				// item.
				index = firstVisible;
				if (horizontal) {
					if (getCellRect(index, scratchRect) && scratchRect.left < -getPaddingLeft())
						index += rowCount;
				} else {
					if (getCellRect(index, scratchRect) && scratchRect.top < -getPaddingTop())
						index += columnCount;
				}
				index = Math.min(count - 1, index);
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}

		// Moving past either end clears the selection, and the method then returns false.
		if (index < 0 || index >= count) {
			index = -1;
		}
		setSelectedIndex(index, true);
		return index != -1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Layout work needs a positive size.
		if (right - left > 0 && bottom - top > 0) {
			// The scroll range is read before updateLayoutMetrics and again after it; when the
			// item count has changed, the saved position is multiplied by old / new range: 0.5
			// with ranges 2000 and 4000 becomes 0.25.
			int scrollRange = horizontal ? getScrollRangeX() : getScrollRangeY();

			int prevLastVisible = lastVisible;
			float prevScrollPos = scrollPos;

			updateLayoutMetrics();

			int count = getCount();
			if (lastCount != 0 && lastCount != count) {
				int limit = horizontal ? getScrollRangeX() : getScrollRangeY();
				if (limit > 0)
					prevScrollPos = scrollRange * prevScrollPos / limit;
			}
			lastCount = count;
			setScrollPos(prevScrollPos);

			if (updateVisibleRange()) {
				// scrollDelta here is the change in lastVisible, an item count.
				scrollDelta = lastVisible - prevLastVisible;
			}
			int visibleCount = lastVisible - firstVisible;

			// Keep the holder pool a multiple of 4 and at least one line larger than the visible range.
			int capacity = (horizontal ? rowCount : columnCount) + visibleCount + 3 >> 2 << 2;
			capacity = Math.max(capacity, 8);
			if (itemPool.length < capacity) {
				ItemHolder[] temp = new ItemHolder[capacity];
				// The pool only grows; holders keep their old slots, and getItemHolder rebinds
				// them when the slot now maps to another index.
				System.arraycopy(itemPool, 0, temp, 0, itemPool.length);
				itemPool = temp;
			}

			// request visible range and preload
			notifyVisibleRange(firstVisible, lastVisible, true);
			fastScroller.updatePosition(fastScrollEnabled);
			refreshItems();
		}

		if (changed) {
			// The empty-text wrap width depends on the view width.
			updateEmptyLayout();
		}
	}

	/**
	 * Passed to the adapter's preload as the last movement: items from onLayout, pixels along the
	 * scroll axis from onScrollChanged.
	 */
	int scrollDelta;

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		// scrollPos is cached so onLayout can restore the position after relayout.
		scrollPos = getScrollPos();
		if (updateVisibleRange()) {
			scrollDelta = horizontal ? scrollX - oldScrollX : scrollY - oldScrollY;
			notifyVisibleRange(firstVisible, lastVisible, true);
		}
		
		if (mScrollChangedListener != null) {
			mScrollChangedListener.onLayoutChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		}
		// Only the vertical movement is forwarded, negated.
		CloudSpaceAnimator.getInstance(getContext()).shiftVertically(oldScrollY - scrollY);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Starts a zoom-in that animateZoom deferred because the view had no size yet.
		if (width > 0 && height > 0 && zoomRect != null && zoomProgress == 0) {
			animateZoom(true, animDuration, zoomRect);
		}
	}

	public void setEmptyText(String text) {
		emptyText = text;
		updateEmptyLayout();
		// With nothing to show, the view scrolls back to the origin before relayout.
		if (getCount() == 0) {
			scrollTo(0, 0);
			scrollPos = 0;
			requestLayout();
		}
	}

	public void setHorizontal(boolean horizontal) {
		// Any running scroller animation is stopped, even when the orientation is unchanged.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		if (this.horizontal != horizontal) {
			this.horizontal = horizontal;
			requestLayout();
		}
	}

	public void setMultiSelect(boolean multi) {
		multiSelect = multi;
		refreshItems();
	}

	private String emptyText;

	/**
	 * Enables the thumbnail fade-in in drawItem.
	 */
	public boolean useHardwareCache = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	/**
	 * Indices drawSelection outlines, tested with contains on the boxed index; null outlines every
	 * cell and an empty list none.
	 */
	public void setNeedDrawPaddingLineItemsList(List paddingLineItems) {
		this.paddingLineItems = paddingLineItems;
	}

	public void setNeedToZoomOutSelectedItem(boolean zoom) {
		this.zoomOutSelected = zoom;
	}

	public void setOnScrollChangedListener(LayoutChangeListener listener) {
		mScrollChangedListener = listener;
	}

	public void setOnScrollListener(LifecycleCallback listener) {
		mScrollListener = listener;
	}

	public void setPaddingColorHex(int hex) {
		paddingColor = hex;
	}

	/**
	 * Applied on the current scroll axis only.
	 */
	public void setScrollPos(float pos) {
		scrollPos = pos;
		if (horizontal)
			setScrollPosX(pos);
		else
			setScrollPosY(pos);
	}

	public void setSpaceWidth(int width) {
		spacing = width;
		requestLayout();
	}

	public void setTextMode(int mode) {
		// Keeps the small text size for titles.
		setLayoutMode(mode, false);
	}

	/**
	 * Derives the visible lines from the scroll offset. Vertically, with itemHeight 200, gap 4,
	 * scrollY 1000, height 1920 and no padding: start 996 / 204 = 4.88 truncates to 4, end 2916 /
	 * 204 = 14.29 rounds up to 15, giving items 4 × columns to 15 × columns, clamped to the count.
	 */
	public boolean updateVisibleRange() {
		int itemCount = getCount();

		float start, end;
		int unitSize;
		if (horizontal) {
			float itemSize = itemWidth + gapX;
			int scrollOffset = getScrollX();
			start = (scrollOffset - getPaddingLeft() - gapX) / itemSize;
			end = (scrollOffset + getWidth() - gapX) / itemSize;
			unitSize = rowCount;
		} else {
			float itemSize = itemHeight + gapY;
			int scrollOffset = getScrollY();
			start = (scrollOffset - getPaddingTop() - gapY) / itemSize;
			end = (scrollOffset + getHeight() - gapY) / itemSize;
			unitSize = columnCount;
		}
		int newFirstVisible = Math.max(((int) start * unitSize), 0);
		int newLastVisible = Math.min(((int) Math.ceil(end) * unitSize), itemCount);

		// Returns true only on change, so callers notify the adapter only then.
		if (firstVisible == newFirstVisible && lastVisible == newLastVisible) {
			return false;
		} else {
			firstVisible = newFirstVisible;
			lastVisible = newLastVisible;
			return true;
		}
	}

	public void setHighlightIndex(int index) {
		if (highlightIndex != -1) {
			invalidateCell(highlightIndex);
		}
		// In layout mode 2 the stored index is left unchanged, so the old highlight is redrawn but
		// remains set.
		if (layoutMode != 2) {
			highlightIndex = index;
		}
		if (highlightIndex != -1) {
			invalidateCell(highlightIndex);
		}
	}

	public void setLayoutMode(int mode, boolean largeText) {
		layoutMode = mode;
		// Without largeText, titles use the sub text size.
		textSize = largeText ? defaultTextSize : subTextSize;
		requestLayout();
	}
	
	public ImageGridView(Context context) {
		this(context, null);
	}

	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The drawing cache is off; redraws come from onDraw.
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);

		readAttributes(attrs);

		Resources res = getResources();
		Resources.Theme theme = context.getTheme();
		TypedValue value = new TypedValue();

		// Colours come from the theme, with the brand colour used for the fast scroller and the
		// check mark.
		theme.resolveAttribute(android.R.attr.textColorPrimary, value, true);
		textColorPrimary = res.getColor(value.resourceId);
		theme.resolveAttribute(R.attr.colorBackground, value, true);
		backgroundColor = res.getColor(value.resourceId);
		theme.resolveAttribute(R.attr.colorMask, value, true);
		maskColor = res.getColor(value.resourceId);
		int colorAccent = res.getColor(R.color.brand);
		fastScroller.setColors(0xffffffff, colorAccent);

		density = res.getDisplayMetrics().density;
		spacing = 2;
		// The default spacing is 2dp.
		gapX = gapY = Math.round(density * spacing);

		defaultTextSize = res.getDimension(R.dimen.grid_text_size);
		textSize = defaultTextSize;
		subTextSize = res.getDimension(R.dimen.grid_subtext_size);
		labelHeight = density * 10;

		// The 28dp check mark is an accent-coloured oval, inset 2dp with a small shadow, overlaid
		// with a white done icon; it is skipped if the bitmap could not be created.
		int checkSize = (int) (density * 28);
		checkBitmap = BitmapFactoryHelper.createBitmap(checkSize, checkSize, Bitmap.Config.ARGB_8888);
		if (checkBitmap != null && !checkBitmap.isRecycled()) {
			Canvas canvas = new Canvas(checkBitmap);
			int padding = (int) (density * 2);
			ShapeDrawable background = new ShapeDrawable(new OvalShape());
			background.getPaint().setColor(colorAccent);
			background.getPaint().setShadowLayer(density, density / 2, density / 2, 0xa0000000);
			background.setBounds(padding, padding, checkSize - padding, checkSize - padding);
			background.draw(canvas);
			Drawable foreground = IconLoader.loadDrawable(res, R.raw.ic_menu_done, 0xffffffff, checkSize);
			foreground.setBounds(0, 0, checkSize, checkSize);
			foreground.draw(canvas);
		}

		setOnClickListener(clickListener);
		setOnLongClickListener(longClickListener);
	}
}
