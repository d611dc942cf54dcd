package com.jalmebex.ui.folder;

import android.widget.CompoundButton;

import com.cmcm.quickpic.report.MBackupReport;

/**
 * The Class CheckChangeListener.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new check change listener.
     *
     * @param page the page
     */
    CheckChangeListener(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies the checkbox state into the page's quickAppChecked flag on every toggle.
        owner.quickAppChecked = isChecked;
        if(isChecked){
            byte action = MBackupReport.actionSeventh;
        } else {
            byte action = MBackupReport.actionEighth;
        }
    }
}
