/*
 * Switches the tag pager to page 0 or 1 from tab clicks, but only while the activity's scanScroll
 * flag is true.
 */
package com.jalmebex.cmbackup.ui.activity;

import android.view.View;

import com.jalmebex.PicFolder.R;

class TabClickListener implements View.OnClickListener {
    final PhotoCloudTimeLineActivity activity;

    TabClickListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.scanScroll) {
            if (v.getId() == R.id.tag_1) {
                this.activity.tagPager.setCurrentItem(0);
                // With needRefresh set, the source mode is switched to match the chosen page.
                if (this.activity.needRefresh) {
                    this.activity.switchSourceMode(0);
                }
            } else if (v.getId() == R.id.tag_2 || v.getId() == R.id.tag_folder_layout) {
                this.activity.tagPager.setCurrentItem(1);
                if (this.activity.needRefresh) {
                    this.activity.switchSourceMode(1);
                }
                // Opening the second tab also hides its red dot.
                this.activity.tagRedDot.setVisibility(View.GONE);
            }
            // Runs for any click while scanScroll is true, even one from a view that matches
            // neither tab.
            this.activity.updateBackButton();
        }
    }
}
