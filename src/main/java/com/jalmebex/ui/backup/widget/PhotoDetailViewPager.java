/*
 * A ViewPager that shrinks and grows the two pages visible during a swipe. onPageScrolled infers
 * the swipe direction on the first nonzero offset and finds the left and right page views through
 * findPageView. transformPages then scales them about their centers on hardware layers, and when
 * the offset returns to zero the layers are dropped and the state goes back to idle. Page lookup
 * depends on callers registering each page's adapter object with setItemObject.
 */
package com.jalmebex.ui.backup.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 负责放大缩小动画效果的ViewPager
 */
public class PhotoDetailViewPager extends ViewPager {
    private float scale;
    private SwipeDirection scrollState;
    private int lastPosition;
    /**
     * Maps a position to its adapter object; findPageView matches these objects against the child
     * views.
     */
    private HashMap pageObjects = new LinkedHashMap();

    public PhotoDetailViewPager(Context context) {
        super(context);
        // Children are not clipped to their bounds, so scaled pages are drawn in full.
        setClipChildren(false);
    }

    public PhotoDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * With isMoving true, the left page scales from 1 at offset 0 down to 0.5 at offset 1, and the
     * right page scales from 0.5 up to 1. For example, offset 0.4 gives left 0.8 and right 0.7.
     * With isMoving false, the left runs from 1 to 1.5 and the right from 1.5 to 1.
     */
    private void transformPages(View left, View right, float positionOffset, boolean isMoving) {
        if (scrollState == SwipeDirection.IDLE) {
            return;
        }

        if (left != null) {
            setHardwareLayer(left, true);
            if (isMoving) {
                scale = (1f - positionOffset) * 0.5f + 0.5f;
            } else {
                scale = 1.5f - (1f - positionOffset) * 0.5f;
            }
            ViewHelper.setPivotX(left, (float) left.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(left, (float) left.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(left, scale);
            ViewHelper.setScaleY(left, scale);
        }

        if (right != null) {
            setHardwareLayer(right, true);
            if (isMoving) {
                scale = 0.5f * positionOffset + 0.5f;
            } else {
                scale = 1.5f - 0.5f * positionOffset;
            }
            ViewHelper.setPivotX(right, (float) right.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(right, (float) right.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(right, scale);
            ViewHelper.setScaleY(right, scale);
        }
    }

    /**
     * Layer types exist only from API 11, so older versions return early. The type is set only
     * when it differs from the current one.
     */
    @TargetApi(11)
    private void setHardwareLayer(View v, boolean hardwareAccelerated) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        int layerType = hardwareAccelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;

        if (layerType != v.getLayerType())
            v.setLayerType(layerType, null);
    }

    /**
     * Offsets below 0.0001 count as zero, so a settled scroll that leaves a tiny float remainder
     * still ends the swipe.
     */
    private boolean isNearZero(float value) {
        return Math.abs(value) < 0.0001;
    }

    @TargetApi(11)
    private void resetLayerTypes() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayerType() != View.LAYER_TYPE_NONE) {
                child.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // On the first nonzero offset after idle, the current item becomes the reference. If the
        // reported left page equals it, the swipe heads toward the next page (GOING_RIGHT);
        // otherwise it heads toward the previous one.
        if (scrollState == SwipeDirection.IDLE && positionOffset > 0) {
            lastPosition = getCurrentItem();
            scrollState = position == lastPosition ? SwipeDirection.GOING_RIGHT : SwipeDirection.GOING_LEFT;
        }

        // Checked on every frame, so a drag that reverses past the reference page flips the
        // direction.
        boolean goingRight = position == lastPosition;

        if (scrollState == SwipeDirection.GOING_RIGHT && !goingRight) {
            scrollState = SwipeDirection.GOING_LEFT;
        } else if (scrollState == SwipeDirection.GOING_LEFT && goingRight) {
            scrollState = SwipeDirection.GOING_RIGHT;
        }

        float positionOffsetTemp = isNearZero(positionOffset) ? 0 : positionOffset;
        // Here position is the left visible page and position + 1 is the right one; either lookup
        // returns null if no object is registered for it.
        transformPages(this.findPageView(position), this.findPageView(position + 1), positionOffsetTemp, true);

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // At rest the pages keep the scale just applied, which is 1 for the left page and 0.5 for
        // the right, while the layers are reset and the state returns to idle.
        if (positionOffsetTemp == 0) {
            resetLayerTypes();
            scrollState = SwipeDirection.IDLE;
        }
    }

    public void setItemObject(Object object, int position) {
        pageObjects.put(Integer.valueOf(position), object);
    }

    public void removeItemObject(int position) {
        if (pageObjects.containsKey(Integer.valueOf(position))) {
            pageObjects.remove(Integer.valueOf(position));
        }
    }

    /**
     * Returns null when no object is registered for the position or no child matches it. Otherwise
     * it matches children through the adapter's isViewFromObject, so an adapter must be set once
     * objects are registered.
     */
    public View findPageView(int position) {
        Object object = pageObjects.get(Integer.valueOf(position));
        if (object != null) {
            PagerAdapter adapter = PhotoDetailViewPager.this.getAdapter();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (adapter.isViewFromObject(child, object)) {
                    return child;
                }
            }
            return null;
        }
        return null;
    }
}
