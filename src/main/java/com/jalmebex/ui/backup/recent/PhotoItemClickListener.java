/*
 * Handles a tap on a thumbnail in the panel's strip by opening the image viewer on that file,
 * passing the whole photo list along, and reporting the tap. The panel stays open afterwards.
 */
package com.jalmebex.ui.backup.recent;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jalmebex.cache.FileEntry;
import com.cmcm.quickpic.report.RecentPhotosEvent;

import java.io.File;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    final RecentPanel panel;

    PhotoItemClickListener(RecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Ignores taps whose position falls outside the current list, such as after dismiss has
        // emptied it.
        if (panel.adapter != null && panel.photos != null && panel.photos.size() > position) {
            RecentPhotosAdapter.openViewer(panel.context, panel.photos, Uri.fromFile(new File(((FileEntry) panel.photos.get(position)).getFullPath())), "image/*", false);
            // Reports the position one-based, so the first thumbnail is sent as 1.
            RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 1, 0, (byte) 0, position + 1, panel.currentPath, (byte) 0, panel.detachPanel());
            if (panel.pendingReport) {
                panel.pendingReport = false;
                RecentPhotosEvent.report((byte) 2, (byte) 1, (byte) 22, 0, (byte) 0, position + 1, panel.currentPath, (byte) 0, panel.detachPanel());
            }
        }
    }
}
