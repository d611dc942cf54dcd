/*
 * Handles taps on a thumbnail in RecentPanel by opening the tapped file's URI, together with the
 * panel's items, through RecentPhotosAdapter.openPhotos, and by reporting the tap. Taps are
 * ignored when the adapter or list does not exist yet, or when the position lies outside the
 * current items.
 */
package com.jalmebex.albumwin;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.backup.recent.RecentPhotosAdapter;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {
     final RecentPanel panel;
     ItemClickListener(final RecentPanel panel) {
            this.panel = panel;
     }

     @Override
     public void onItemClick(AdapterView parent, View view, int position, long id) {
         if (panel.adapter != null && panel.items != null && panel.items.size() > position) {
             // The listener is told first, before the photo opens.
             if (panel.panelListener != null) {
                 panel.panelListener.onPanelAction();
             }
             FileEntry fileEntry = (FileEntry)panel.items.get(position);
             String file = fileEntry.getFullPath();
             Uri uri = Uri.fromFile(new File(file));
             // Passes the whole item list plus the tapped file's URI, with an image MIME type.
             RecentPhotosAdapter.openPhotos(panel.context, panel.items, uri, "image/*", false);
             // Reports the position 1-based, so the first thumbnail sends 1.
             RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 24, 0, (byte) 0, position + 1, panel.detachPanel(), (byte) 0, panel.applyBottomMargin());
             // The extra report is sent once per showing, then pendingShow is cleared.
             if(panel.pendingShow) {
                 panel.pendingShow = false;
                 RecentPhotosEvent.report((byte) 2, (byte) 6, (byte) 32, 0, (byte) 0, position + 1, panel.detachPanel(), (byte) 0, panel.applyBottomMargin());
             }
         }
     }
}
