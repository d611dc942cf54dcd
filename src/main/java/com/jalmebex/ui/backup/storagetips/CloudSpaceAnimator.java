/*
 * Draws a cloud-space badge inside a grid cell. While no animation plays, draw renders a layout
 * once into a cached bitmap and paints it centred in the cell. When an animation starts, draw
 * instead puts a live copy of the layout in an overlay above the grid and animates the space
 * figure from the last recorded total to the current one. createView and inflateLayout both
 * overwrite the shared view fields that layoutViews and SpaceAnimationListener use, so those act
 * on whichever layout was inflated last. hide removes the overlay and flags a rebuild for the next
 * draw.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.ui.backup.widget.PhotoCloudView;
import com.jalmebex.ui.cloud.CloudInfoCache;
import com.jalmebex.ui.view.ImageGridView;
import com.nineoldandroids.animation.ObjectAnimator;

import info.gallery.app.R;

public class CloudSpaceAnimator {

	/**
	 * Shared instance; it keeps the context passed to the first getInstance call.
	 */
	static CloudSpaceAnimator instance = null;
	Context context = null;
	PhotoCloudView fullCloud;
	ImageView emptyCloud;
	TextView spaceText;
	RelativeLayout imgLayout;
	View animView = null;
	/**
	 * Set when the cached bitmap or the animated layout must be rebuilt. Only a non-animating draw
	 * clears it, so while animating every draw re-lays out the overlay.
	 */
	boolean needRefresh = false;
	ImageGridView gridView = null;
	Bitmap cachedBitmap = null;
	/**
	 * Whole-GB figures: space divided by 2^30 and truncated. draw also compares maxSpace with the
	 * current space to detect a change.
	 */
	int maxSpace = 0, lastSpace;
	ObjectAnimator animator = null;
	/**
	 * Holds animView; it is non-null from the first animating draw until hide.
	 */
	AbsoluteLayout overlay;

	private CloudSpaceAnimator(Context context) {
		this.context = context;
	}

	/**
	 * Lays the view out at its unconstrained natural size and returns its drawing cache, which
	 * stays owned by the view.
	 */
	public static Bitmap captureView(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	public static CloudSpaceAnimator getInstance(Context context) {
		if (instance == null) {
			instance = new CloudSpaceAnimator(context);
		}

		return instance;
	}

	/**
	 * Cloud images take half the cell width at a 2:1 aspect. For example, a 400x240 cell gives
	 * 200x100 images, side padding 20, bottom padding 5 and 30px text.
	 */
	private void layoutViews(RelativeLayout.LayoutParams lp, RectF rect) {

		lp.width = (int) rect.width() / 2;
		lp.height = (int) ((float) (lp.width) / (float) 90 * (float) (45));

		int padding = (int) ((float) (rect.height()) * 1 / (float) (12));

		int paddingbottom = (int) ((float) (rect.height()) * 1 / (float) (45));

		imgLayout.setPadding(padding, 0, padding, paddingbottom);

		imgLayout.updateViewLayout(emptyCloud, lp);
		imgLayout.updateViewLayout(fullCloud, lp);

		spaceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) rect.height() * 1 / 8);
	}

	/**
	 * True when the grid is more than 2.5 cells wide, e.g. 1080/400 = 2.7. Always false before
	 * draw has stored a grid.
	 */
	private boolean isWideEnough(RectF rect) {
		if (gridView != null) {
			float ratio = gridView.getWidth() / rect.width();
			if (ratio > 2.5)
				return true;
		}
		return false;
	}

	/**
	 * Must run before startAnimation. The animator runs from lastSpace to maxSpace, and the
	 * listener turns each value into text and a fill level.
	 */
	private void updateSpace() {

		lastSpace = (int) (CloudInfoCache.getLastTotalSpace() / 1073741824.0);

		maxSpace = (int) (CloudInfoCache.getCurrentCloudSpace() / 1073741824.0);

		Log.d("hmz", "lastSpace:" + lastSpace + " maxSpace：" + maxSpace);

		animator = ObjectAnimator.ofInt(spaceText, "HighlightColor",
				new int[] { lastSpace, maxSpace });
		animator.addUpdateListener(new SpaceAnimationListener(this));
	}

	/**
	 * Starts the 1.5-second run and then has CloudInfoCache record the stored total. Without an
	 * animator it only logs.
	 */
	private void startAnimation() {
		if (animator != null) {
			animator.setDuration(1500);
			animator.start();
			CloudInfoCache.setStoredTotalSpace();
		} else {
			Log.d("hmz", "未初始化");
		}
	}

	/**
	 * Builds the static badge from the current space; values under 10 are padded with spaces on
	 * both sides. Type 2 or a wide grid centres the clouds; otherwise they sit at the bottom.
	 */
	public View createView(RectF rect, int type) {
		LinearLayout ll = new LinearLayout(context);
		RelativeLayout v = (RelativeLayout) LinearLayout.inflate(context,
				R.layout.galleryview_animation_layout, null);
		fullCloud = (PhotoCloudView) v.findViewById(R.id.cloud_full);
		emptyCloud = (ImageView) v.findViewById(R.id.cloud_empty);

		imgLayout = (RelativeLayout) v.findViewById(R.id.cloud_img_layout);

		if (type == 2 || isWideEnough(rect)) {
			fullCloud.setScaleType(ScaleType.FIT_CENTER);
			emptyCloud.setScaleType(ScaleType.FIT_CENTER);
		} else {
			fullCloud.setScaleType(ScaleType.FIT_END);
			emptyCloud.setScaleType(ScaleType.FIT_END);
		}
		spaceText = (TextView) v.findViewById(R.id.space);
		maxSpace = (int) (CloudInfoCache.getCurrentCloudSpace() / 1073741824.0);

		if (maxSpace < 10) {
			spaceText.setText("   " + maxSpace + "GB   ");
		} else {
			spaceText.setText(maxSpace + "GB");
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyCloud
				.getLayoutParams();
		layoutViews(lp, rect);
		ll.addView(v);
		return ll;
	}

	/**
	 * Acts only once an animated view exists. Removing and nulling the overlay lets the next
	 * animating draw build a fresh one.
	 */
	public void hide() {
		if (animView != null) {
			animView.setVisibility(View.GONE);
			if (overlay != null && overlay.getParent() instanceof ViewGroup) {
				((ViewGroup) overlay.getParent()).removeView(overlay);
			}
			overlay = null;
			needRefresh = true;
		}
	}

	/**
	 * Moves the animated view by shift pixels, keeping its size and left edge. Layout errors are
	 * printed and ignored.
	 */
	public void shiftVertically(int shift) {
		if (animView != null && overlay != null) {
			LayoutParams lp = new AbsoluteLayout.LayoutParams(
					animView.getWidth(), animView.getHeight(),
					animView.getLeft(), animView.getTop() + shift);
			try {
				overlay.updateViewLayout(animView, lp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			overlay.setFocusable(false);
			animView.setFocusable(false);
			animView.setEnabled(false);
		}
	}

	public void draw(Canvas canvas, RectF rect, ImageGridView gridView,
			float delta, boolean isAnimationPlaying, int type) {

		if (isAnimationPlaying == false) {
			this.gridView = gridView;
			int curCloudSpace = (int) (CloudInfoCache.getCurrentCloudSpace() / 1073741824.0);
			// Also rebuilds when the cloud space changed since the last build, because createView
			// resets maxSpace to the current value.
			if (cachedBitmap == null || needRefresh
					|| curCloudSpace != maxSpace) {
				View v = createView(rect, type);
				cachedBitmap = captureView(v);
				needRefresh = false;
			}

			int width = (int) Math.abs(rect.right - rect.left);
			int height = (int) Math.abs(rect.bottom - rect.top);

			// Centres the bitmap and lifts it by half of delta. For example, a 400-wide cell and a
			// 200-wide bitmap start 100px in from the left.
			float startX = rect.left + width / 2 - cachedBitmap.getWidth() / 2;
			float startY = rect.top + height / 2 - cachedBitmap.getHeight() / 2
					- delta / 2;

			canvas.drawBitmap(cachedBitmap, startX, startY, null);

		} else if (isAnimationPlaying == true && overlay == null) {
			// The grid's parent must be a FrameLayout. The overlay covers the cell minus delta in
			// height.
			overlay = new AbsoluteLayout(context);
			FrameLayout fl = (FrameLayout) gridView.getParent();
			fl.addView(overlay);
			LayoutParams lp = new AbsoluteLayout.LayoutParams(
					(int) rect.width(), (int) (rect.height() - delta),
					(int) rect.left, (int) rect.top);
			animView = inflateLayout(rect, type);
			overlay.addView(animView, lp);
			updateSpace();
			startAnimation();
			needRefresh = true;
		}

		// Runs on the same frame that created the overlay and on each later animating frame,
		// repeating the layoutViews sizing against the overlay's own views.
		if (isAnimationPlaying == true && needRefresh) {
			LayoutParams lp = new AbsoluteLayout.LayoutParams(
					(int) rect.width(), (int) (rect.height() - delta),
					(int) rect.left, (int) rect.top);
			overlay.updateViewLayout(animView, lp);

			RelativeLayout.LayoutParams innerLp = (RelativeLayout.LayoutParams) emptyCloud
					.getLayoutParams();
			innerLp.width = (int) rect.width() / 2;
			innerLp.height = (int) ((float) (innerLp.width) / (float) 90 * (float) (45));
			int padding = (int) ((float) (rect.height()) * 1 / (float) (12));

			int paddingbottom = (int) ((float) (rect.height()) * 1 / (float) (45));

			imgLayout.setPadding(padding, 0, padding, paddingbottom);
			imgLayout.updateViewLayout(emptyCloud, innerLp);
			imgLayout.updateViewLayout(fullCloud, innerLp);

			spaceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) rect.height() * 1 / 8);

		}
	}

	public void setNeedRefresh(boolean refresh) {
		needRefresh = refresh;
	}

	/**
	 * Builds the live layout starting from the last recorded total, so the text matches the
	 * animation's first value.
	 */
	public View inflateLayout(RectF rect, int type) {
		RelativeLayout v = (RelativeLayout) LinearLayout.inflate(context,
				R.layout.galleryview_animation_layout, null);
		fullCloud = (PhotoCloudView) v.findViewById(R.id.cloud_full);
		emptyCloud = (ImageView) v.findViewById(R.id.cloud_empty);

		imgLayout = (RelativeLayout) v.findViewById(R.id.cloud_img_layout);
		spaceText = (TextView) v.findViewById(R.id.space);
		maxSpace = (int) (CloudInfoCache.getLastTotalSpace() / 1073741824.0);
		spaceText.setText(maxSpace + "GB");
		if (type == 2 || isWideEnough(rect)) {
			fullCloud.setScaleType(ScaleType.FIT_CENTER);
			emptyCloud.setScaleType(ScaleType.FIT_CENTER);
		} else {
			fullCloud.setScaleType(ScaleType.FIT_END);
			emptyCloud.setScaleType(ScaleType.FIT_END);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyCloud
				.getLayoutParams();

		layoutViews(lp, rect);

		return v;
	}

	/**
	 * Null until the first animation has begun.
	 */
	public ObjectAnimator getAnimator() {
		return animator;
	}

}
