package com.jalmebex.ui.backup.recent;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jalmebex.cache.FileEntry;

import java.io.File;
import java.util.List;

class SmallPanelItemClickListener implements AdapterView.OnItemClickListener {
    final SmallRecentPanel panel;

    SmallPanelItemClickListener(SmallRecentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        if (! (panel.adapter == null)) {
            List fileList = panel.adapter.getItems();
            // A null list, or a position at or past its size, is ignored.
            if (fileList != null && fileList.size() > position) {
                FileEntry selectedFile = (FileEntry) fileList.get(position);
                Uri fileUri = Uri.fromFile(new File(selectedFile.getFullPath()));
                String mimeType = "image/*";
                RecentPhotosAdapter.openViewer(
                        panel.activity, fileList, fileUri, mimeType, false
                );
            }
        }
    }
}
