/*
 * Handles popup menu selections for FullRecentPanel. Every selection calls showAtTopEnd on the
 * menu at the menu button, and item value 1 opens the browse screen and enables the recent photo
 * cache.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.models.photo.RecentPhotoCache;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;

class MenuItemClickHandler implements OnItemSelectedListener {
    final FullRecentPanel panel;

    MenuItemClickHandler(FullRecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(View view, int id) {
        panel.menu.showAtTopEnd(panel.menuButton);
        switch (id) {
            case 1:
                panel.openBrowse();
                RecentPhotoCache.getInstance().setEnabled(true);
                break;
        }
    }
}
