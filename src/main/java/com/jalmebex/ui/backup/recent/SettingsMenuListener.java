/*
 * Opens the preferences screen from the panel's context whenever any popup entry is chosen. The
 * popup built in RecentPanel holds only the settings item.
 */
package com.jalmebex.ui.backup.recent;

import android.view.View;

import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;

class SettingsMenuListener implements OnItemSelectedListener {

    final RecentPanel panel;

    SettingsMenuListener(RecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(View view, int position) {
        MainPreference.start(panel.context);
    }
}
