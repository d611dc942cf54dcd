/*
 * Handles selections in the panel's overflow menu. The menu is shown again at the menu button for
 * every selection, and position 1 reports an event, enables the recent-photo cache and opens
 * settings; any other position does nothing more.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.models.photo.RecentPhotoCache;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class RecentMenuClickListener implements OnItemSelectedListener {

    final RecentFullPanel panel;

    RecentMenuClickListener(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(View view, int position) {
        this.panel.actionMenu.showAtTopEnd(this.panel.menuButton);
        switch (position) {
            case 1:
                RecentPhotosEvent.setPageSource((byte) 6);
                RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 18, this.panel.canShow(), (byte) 0, 0, "", (byte)0, 0);
                // The cache is enabled before settings open, so it is already on when the settings
                // screen starts.
                RecentPhotoCache.getInstance().setEnabled(true);
                this.panel.openSettings();
                return;
            default:
                return;
        }
    }

}
