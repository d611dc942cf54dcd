/*
 * Handles removing the auto-backup card from the result list. It resumes auto backup through the
 * card's folder scanner and refreshes the list. It then opens the folder backup screen and reports
 * the card's folder state.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

import com.jalmebex.ui.backup.autobackup.FolderBackupActivity;
import com.cmcm.quickpic.report.CloudEventReport;

class RemoveItemClickListener implements View.OnClickListener {
    final PhotoTrimAutoBackResultActivity resultActivity;

    RemoveItemClickListener(PhotoTrimAutoBackResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.resultActivity.autoBackupCard.getFolderScanner().resumeAutoBackup();
        // The adapter must be notified after the item is removed, or the list would keep showing
        // the stale card.
        this.resultActivity.items.remove(this.resultActivity.autoBackupCard);
        this.resultActivity.listAdapter.notifyDataSetChanged();
        FolderBackupActivity.start(this.resultActivity, 2, 100);
        // The card field is still read here after removal, since removing it from the list does
        // not clear the field.
        CloudEventReport.report(CloudEventReport.PAGE_13, CloudEventReport.ACTION_9, this.resultActivity.autoBackupCard.folderState);
    }
}
