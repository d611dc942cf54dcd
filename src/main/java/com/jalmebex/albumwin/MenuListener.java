/*
 * Handles a choice made in RecentPanel's popup menu.
 */
package com.jalmebex.albumwin;

import android.view.View;

import com.jalmebex.ui.activity.MainPreference;
import com.jalmebex.ui.backup.widget.menu.OnItemSelectedListener;
import com.cmcm.quickpic.report.RecentPhotosEvent;

class MenuListener implements OnItemSelectedListener {
      final RecentPanel panel;
      MenuListener(final RecentPanel panel) {
          this.panel = panel;
      }

      @Override
      public void onItemSelected(View v, int position) {
          // Position 1 sets the report page source and then opens MainPreference; any other
          // position does nothing.
          switch (position) {
              case 1:
                  RecentPhotosEvent.setPageSource((byte)8);
                  MainPreference.start(panel.context);
                  break;
              default:
                  break;
          }
      }
}
