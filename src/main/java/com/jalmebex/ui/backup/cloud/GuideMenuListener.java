/*
 * Handles the guide screen's overflow menu. It first calls showAtTopEnd on that menu, anchored to
 * the menu button, and then opens the share dialog for item 1.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;

class GuideMenuListener implements OnItemSelectedListener {
    final PhotoTrimAutoBackupGuideActivity guideActivity;

    GuideMenuListener(PhotoTrimAutoBackupGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onItemSelected(View menu, int index) {
        guideActivity.overflowMenu.showAtTopEnd(guideActivity.menuButton);
        // Only index 1 has an action; every other index does nothing after the menu call.
        switch (index) {
            case 1:
                guideActivity.showShareDialog();
                break;
        }
    }
}
