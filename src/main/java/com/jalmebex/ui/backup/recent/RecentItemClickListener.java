package com.jalmebex.ui.backup.recent;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.quickpic.report.RecentPhotosEvent;

class RecentItemClickListener implements AdapterView.OnItemClickListener {

    final RecentFullPanel panel;
    private PanelHolder holder;

    RecentItemClickListener(RecentFullPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentPhotosEvent.setConfigByte((byte) 4);
        // A row without a PanelHolder (header, footer) reports no folder, not the previous row's.
        this.holder = view.getTag() instanceof PanelHolder ? (PanelHolder) view.getTag() : null;
        // Only rows tagged with a PanelHolder are handled, so the header and footer rows are
        // skipped.
        if (this.panel.actionListener != null && (view.getTag() instanceof PanelHolder)) {
            this.holder = (PanelHolder) view.getTag();
            // The group's title is overwritten with the title shown in the row before it is
            // passed on.
            this.holder.group.title = holder.title.getText().toString();
            this.panel.actionListener.onFolderClick(view, this.holder.group);
        }

        // The reported index is position + 1. ListView positions count the header row as position
        // 0.
        RecentPhotosEvent.report((byte) 2, (byte) 4, (byte) 16,
                this.panel.canShow(), (byte) 0, position + 1,
                holder == null || holder.group == null ? "" : RecentPanel.stripPrefix(holder.group.folderPath), (byte)0, 0);
    }

}
