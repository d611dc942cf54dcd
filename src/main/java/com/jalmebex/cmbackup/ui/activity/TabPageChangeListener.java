/*
 * Keeps the activity's header, tab cursor and source mode in step with the tag pager. Scroll
 * offsets move a partly hidden header. A page selection records the source mode, animates the
 * cursor and may switch the data source. The scroll state sets scrollLocked and, once idle, picks
 * showTags from the source mode for later offsets.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.cmcm.cloud.config.QuickPicPreferences;

class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PhotoCloudTimeLineActivity activity;

    TabPageChangeListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        float top = com.nineoldandroids.view.ViewHelper.getTranslationY(this.activity.slidingLayout);
        // Only move the header while it is partly scrolled out
        if (!(top >= -this.activity.headerHeight && top < 0.0f)) {
            return;
        }
        if (this.activity.showTags) {
            if (positionOffset != 0.0d || this.activity.sourceMode != 1) {
                // Offset 0 gives -headerHeight and offset 1 gives 0, so the header slides back in
                // as the page scrolls.
                this.activity.translateHeader((positionOffset - 1.0f) * this.activity.headerHeight);
                return;
            }
            return;
        }
        if (positionOffset != 0.0d || this.activity.sourceMode != 1) {
            // For example, offset 0.5 with a height of 100 moves the header to -50.
            this.activity.translateHeader(-positionOffset * this.activity.headerHeight);
        }
    }

    @Override
    public void onPageSelected(int page) {
        switch (page) {
            case 0:
                if (this.activity.pendingCount == 1) {
                    // pendingCount still holds the previous page here, so the cursor animates from
                    // pendingIndex back to 0 only when coming from page 1.
                    this.activity.animation = new TranslateAnimation(this.activity.pendingIndex, 0.0f, 0.0f, 0.0f);
                }
                this.activity.sourceMode = 0;
                this.activity.onTabChanged(2, 1, 2);
                break;
            case 1:
                if (this.activity.pendingCount == 0) {
                    this.activity.animation = new TranslateAnimation(0.0f, this.activity.pendingIndex, 0.0f, 0.0f);
                }
                this.activity.sourceMode = 1;
                if (this.activity.tagList != null && this.activity.tagList.size() > 1 && QuickPicPreferences.getInstance().isCloudPhotosAlbumDotFirstShow()) {
                    QuickPicPreferences.getInstance().setCloudPhotosAlbumDotFirstShow(false);
                }
                if (this.activity.tagRedDot.getVisibility() == View.VISIBLE) {
                    this.activity.tagRedDot.setVisibility(View.GONE);
                }
                this.activity.onTabChanged(2, 2, 2);
                break;
        }
        // Stored after the switch so the next selection sees this page as the previous one.
        this.activity.pendingCount = page;
        this.activity.updateBackButton();
        if (this.activity.needRefresh) {
            this.activity.switchSourceMode(this.activity.pendingCount);
        }
        this.activity.animation.setDuration(150);
        this.activity.animation.setFillAfter(true);
        this.activity.tagCursor.startAnimation(this.activity.animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is idle. Dragging or settling keeps scrollLocked true until the pager comes to
        // rest.
        if (state == 0) {
            this.activity.scrollLocked = false;
            if (this.activity.sourceMode == 0) {
                this.activity.showTags = true;
            } else {
                this.activity.showTags = false;
            }
        } else {
            this.activity.scrollLocked = true;
        }
    }
}
