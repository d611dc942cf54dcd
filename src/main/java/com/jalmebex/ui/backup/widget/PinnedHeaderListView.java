package com.jalmebex.ui.backup.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import info.photos.app.R;

import java.util.ArrayList;

public class PinnedHeaderListView extends ExpandableListView {

	private View pinnedView;
	private PinnedHeaderAdapter adapter;
	private int pinnedWidth;
	private int pinnedHeight;
	private Drawable headerBackground;
	private boolean pinnedVisible;
	/**
	 * Vertical offset added to the header's top edge; the touch tests use it as the header's top.
	 */
	private int extendHeight = 0;
	/**
	 * When false, touches in the header area are neither intercepted nor reported.
	 */
	private boolean headerClickEnabled = true;
	private boolean refreshHeader = true;
	private float downX;
	private float downY;
	private boolean extended = false;
	private int firstItem = 0;
	private boolean scrollable = true;
	private boolean touchable = true;
	private boolean overScrollAllowed = false;
	/**
	 * These fields are package-visible because HeaderLayoutListener and HeaderAnimationListener
	 * read and set them directly.
	 */
	Animation.AnimationListener animationListener;
	ViewFloatAnimation headerAnimation;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	boolean animating;
	int pinnedPosition = -1;
	/**
	 * Holds the tag of the last child drawn, which is used in the text built when dispatchDraw
	 * catches an exception.
	 */
	String wrapperName;

	public PinnedHeaderListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@SuppressLint({ "NewApi" })
	public void addChildrenForAccessibility(ArrayList outChildren) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() >= getChildCount())
			super.addChildrenForAccessibility(outChildren);
	}

	/**
	 * Fills from the bottom of row 0 (or from the top once row 0 has scrolled away) down to the
	 * list bottom. The fill is shifted by the animation's current value and clipped, so it moves
	 * with the animation. For example, with row 0 ending at 120 on a 1000-high list, the
	 * background covers 120 to 1000.
	 */
	private void drawHeaderBackground(Canvas canvas) {
		if (headerBackground != null) {
			int top = 0;
			if (getFirstVisiblePosition() == 0 && getChildAt(0) != null) {
				top = getChildAt(0).getBottom();
			}

			headerBackground.setBounds(0, top, getWidth(), getHeight());

			canvas.save();
			if (headerAnimation != null)
				canvas.translate(0.0F, headerAnimation.getCurrentValue());
			canvas.clipRect(headerBackground.getBounds());
			headerBackground.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Drawing happens in three layers: the background, then the rows, then the pinned header, so
	 * the header sits above the rows.
	 */
	protected void dispatchDraw(Canvas canvas) {
		drawHeaderBackground(canvas);
		// An exception thrown while drawing the rows is caught, so the pinned header still gets
		// drawn.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception exception) {
			String text = "mChildWrapperName = %s\t %s";
			text = String.format(text, wrapperName, exception.getMessage());
		}

		if (pinnedVisible && pinnedView != null)
			drawChild(canvas, pinnedView, getDrawingTime());
	}

	/**
	 * Events are consumed without being handled: every event when touchable is false, and move
	 * events when scrollable is false. This stops scrolling but still lets taps through.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		return ((event.getAction() == MotionEvent.ACTION_MOVE && !scrollable) || !touchable) ? true
				: super.dispatchTouchEvent(event);
	}

	/**
	 * A null child counts as drawn. While animating, only the first row is drawn, and the others
	 * (the pinned header included) report success without drawing.
	 */
	protected boolean drawChild(Canvas canvas, View childView, long drawingTime) {
		boolean rc;
		if (childView == null)
			rc = true;
		else {
			wrapperName = (String) childView.getTag(R.id.tag_space_wrapper_name);
			if (animating) {
				if (getChildCount() > 0 && childView == getChildAt(0))
					rc = super.drawChild(canvas, childView, drawingTime);
				else
					rc = true;
			} else {
				rc = super.drawChild(canvas, childView, drawingTime);
			}
		}

		return rc;
	}

	public PinnedHeaderAdapter getPinnedHeaderAdapter() {
		return adapter;
	}

	public View getPinnedHeaderView() {
		return pinnedView;
	}

	public boolean getPinnedHeaderVisible() {
		return pinnedVisible;
	}

	/**
	 * The pinned header is not an adapter row, so it maps to -1.
	 */
	public int getPositionForView(View view) {
		return (view == pinnedView) ? -1 : super.getPositionForView(view);
	}

	/**
	 * The flag is set first so that the overridden setOverScrollMode passes the disable call on.
	 * Any failure from that call is swallowed, so construction still completes.
	 */
	private void initView() {
		overScrollAllowed = true;
		try {
			OverScrollHelper.disableOverScroll(this);
		} catch (Throwable e) {
		}

		layoutListener = new HeaderLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Until this runs, the layout listener added in initView stays registered on the view tree
	 * observer.
	 */
	public void removeLayoutListener() {
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	/**
	 * Positions the header for a flat position; it does nothing until both the adapter and the
	 * header view are set.
	 */
	public void layoutPinnedHeader(int position) {
		if (adapter == null || pinnedView == null)
			return;

		// A position with no group yields -1, and the header is left as it was.
		long packedPostion = getExpandableListPosition(position);
		int groupPosition = getPackedPositionGroup(packedPostion);
		if (groupPosition == -1) {
			return;
		}

		// Holds the flat position of the next group's row, or -1 for the last group.
		int nextHeaderFlatPosition = -1;
		if ((groupPosition + 1) < adapter.getGroupCount()) {
			long nextHeaderPackedPosition = getPackedPositionForGroup(groupPosition + 1);
			nextHeaderFlatPosition = getFlatListPosition(nextHeaderPackedPosition);
		}

		firstItem = 0;
		int headerState = adapter.getHeaderState(groupPosition + 1, position);
		// The push-up state 2 is kept only when the next group's row directly follows the
		// position; otherwise it becomes the fixed state 1. For example, at position 4 with the
		// next group at 5, state 2 stays; with the next group at 9, it becomes 1.
		if (nextHeaderFlatPosition != position + 1 && headerState == 2)
			headerState = 1;

		// State 0 hides the header, 1 pins it at the top, and 2 pushes it up with the next row;
		// any other value changes nothing.
		switch (headerState) {
		case 0:
			pinnedVisible = false;
			pinnedPosition = -1;
			break;
		case 1:
			updatePinnedHeader(pinnedView, groupPosition, 255);
			pinnedView.layout(0, extendHeight, pinnedWidth, pinnedHeight + extendHeight);
			pinnedVisible = true;
			break;
		case 2:
			// firstItem was just reset to 0, so this is always the first attached row.
			View firstView = getChildAt(firstItem);
			if (firstView == null) {
				pinnedView.layout(0, extendHeight, pinnedWidth, pinnedHeight + extendHeight);
				pinnedVisible = true;
				break;
			}

			int bottom = firstView.getBottom();
			int height = pinnedView.getHeight();
			int move = 0;
			int alpha = 255;
			// The header overlaps the first row's bottom, so it is moved up by the overlap and an
			// alpha is computed from the part still visible. For example, with bottom 30, height
			// 50 and extendHeight 0, move is -20 and alpha is 30*255/50 = 153.
			if (bottom < height + extendHeight) {
				move = bottom - height - extendHeight;

				// This branch guards against division by zero for a header not yet laid out.
				if (height == 0) {
					alpha = 255;
				} else {
					alpha = ((height + move) * 255) / height;
				}
			}

			updatePinnedHeader(pinnedView, groupPosition, alpha);
			pinnedView.layout(0, move + extendHeight, pinnedWidth, move + pinnedHeight + extendHeight);
			pinnedVisible = true;
			break;
		}
	}

	/**
	 * After the rows are laid out, the header follows the first visible position. Once
	 * setExtendHeaderHeight has been called this step is skipped, and the header keeps its last
	 * position.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedView != null && !extended) {
			layoutPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * The header is measured with the list's own specs, so pinnedWidth and pinnedHeight are ready
	 * before onLayout places it.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedView != null) {
			measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
			pinnedWidth = pinnedView.getMeasuredWidth();
			pinnedHeight = pinnedView.getMeasuredHeight();
		}
	}

	/**
	 * A down event inside the header rectangle is claimed, so the rows never see it and
	 * onTouchEvent receives the rest of the gesture. The bottom edge used is the header's laid-out
	 * bottom, which lies above its full height when it has been pushed up.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pinnedVisible) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				int pinnedViewBottomY = pinnedHeight;
				if (pinnedView != null) {
					pinnedViewBottomY = pinnedView.getBottom();
				}

				if (headerClickEnabled && downX <= pinnedWidth && downY <= pinnedViewBottomY) {
					return true;
				}
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (pinnedVisible) {
			int viewTopY = extendHeight;
			int viewBottomY = extendHeight + pinnedHeight;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				int pinnedViewBottomY = viewBottomY;
				if (pinnedView != null) {
					pinnedViewBottomY = pinnedView.getBottom();
				}

				// Here the down must also be at or below the list's top edge.
				if (headerClickEnabled && downX <= pinnedWidth && downY <= pinnedViewBottomY && downY >= 0.0F) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				float distX = event.getX();
				float distY = event.getY();
				float deltaX = Math.abs(distX - downX);
				float deltaY = Math.abs(distY - downY);

				pinnedViewBottomY = viewBottomY;
				if (pinnedView != null) {
					pinnedViewBottomY = pinnedView.getBottom();
				}

				// An up event counts as a header tap when it lands within the header's width,
				// between 0 and the header's bottom, and has moved no more than the header's width
				// and height from the down point.
				if (headerClickEnabled && distX <= pinnedWidth && distY <= pinnedViewBottomY && distY >= 0.0F
						&& deltaX <= pinnedWidth && deltaY <= pinnedHeight) {
					// The adapter is told only when the up event is at or below extendHeight. The
					// event is consumed either way.
					if (pinnedView != null && distY >= viewTopY)
						adapter.onHeaderTouch(pinnedView, distX, distY);
					return true;
				}
				break;
			default:
				break;
			}
		}

		// Exceptions from the list's own touch handling are swallowed and reported as unhandled.
		boolean rc = false;
		try {
			rc = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return rc;
	}

	public void setAdapter(ExpandableListAdapter expandableListAdapter) {
		super.setAdapter(expandableListAdapter);
		// The cast throws if the adapter does not implement PinnedHeaderAdapter, after the list
		// has already taken it.
		adapter = (PinnedHeaderAdapter) expandableListAdapter;
	}

	public void setAdapter(ListAdapter listAdapter) {
		super.setAdapter(listAdapter);
		adapter = (PinnedHeaderAdapter) listAdapter;
	}

	public void setEnableHeaderClick(boolean enable) {
		headerClickEnabled = enable;
	}

	/**
	 * This also stops onLayout from repositioning the header; nothing shown here clears that flag.
	 */
	public void setExtendHeaderHeight(int extendHeight) {
		extended = true;
		this.extendHeight = extendHeight;
	}

	public void setFirstItem(int firstItem) {
		this.firstItem = firstItem;
	}

	/**
	 * Triggers a redraw at once; null turns the background off.
	 */
	public void setNoListHeaderBg(Drawable headerBackground) {
		this.headerBackground = headerBackground;
		invalidate();
	}

	@SuppressLint({ "NewApi" })
	public void setOverScrollMode(int mode) {
		if (overScrollAllowed || (mode != View.OVER_SCROLL_IF_CONTENT_SCROLLS))
			super.setOverScrollMode(mode);
	}

	/**
	 * Fading edges are turned off while a header is set, and the new layout request lets onMeasure
	 * and onLayout size and place the header.
	 */
	public void setPinnedHeaderView(View view) {
		pinnedView = view;
		if (pinnedView != null) {
			setFadingEdgeLength(0);
		} else {
			pinnedPosition = -1;
		}

		requestLayout();
	}

	public void setPinnedHeaderVisible(boolean visible) {
		pinnedVisible = visible;
	}

	/**
	 * When false, updatePinnedHeader only fills the header and keeps its previous size.
	 */
	public void setRefreshHeader(boolean enable) {
		refreshHeader = enable;
	}

	/**
	 * Lets the adapter fill the header for the group; if refresh is on, the header is then
	 * re-measured at the list's inner width. The height is exact when the layout params give one
	 * and unspecified otherwise. For example, a height of 48 measures exactly 48, while
	 * WRAP_CONTENT, being negative, is measured unbounded.
	 */
	private void updatePinnedHeader(View view, int position, int alpha) {
		if (adapter != null) {
			adapter.configureHeader(pinnedView, position);
			if (refreshHeader) {
				ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
				int heightMode = params.height >= 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
				int heightSize = params.height >= 0 ? params.height : 0;

				int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft()
						- getListPaddingRight(), View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);

				requestLayout();
				pinnedView.measure(widthSpec, heightSpec);
				pinnedWidth = pinnedView.getMeasuredWidth();
				pinnedHeight = pinnedView.getMeasuredHeight();
			}
		}
	}
}
