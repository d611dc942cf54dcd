/*
 * Confirms the folder choice in FolderBackupActivity by gathering the paths whose checked state is
 * true. With none checked it shows a toast and keeps the screen open; otherwise it hands exactly
 * that selection to EngineEntry.pushItems, sets result code 101, which PhotoTrimSettingActivity
 * checks, and closes the activity.
 */
package com.jalmebex.ui.backup.autobackup;

import android.view.View;

import com.jalmebex.ui.backup.storagetips.ToastUtils;
import com.cmcm.cloud.engine.binding.EngineEntry;

import com.jalmebex.PicFolder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ConfirmFolderListener implements View.OnClickListener {
    final FolderBackupActivity activity;

    ConfirmFolderListener(final FolderBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Set<Map.Entry<String, Boolean>> selectedMap = activity.folderAdapter.checkedStates.entrySet();
        List<String> selectedItems = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : selectedMap) {
            if (entry.getValue()) {
                selectedItems.add(entry.getKey());
            }
        }
        final int selectedCount = selectedItems.size();
        if (0 == selectedCount) {
            ToastUtils.showToastNoIcon(activity,
                    activity.getString(R.string.photostrim_tag_setting_activity_choose_folders_empty_select));
            return;
        }
        EngineEntry.pushItems(selectedItems);
        activity.setResult(101);
        activity.finish();
        // finish() only schedules the close, so the activity can still show the success tips
        // afterwards.
        activity.showSelectSucceedTips(selectedItems);
    }
}
