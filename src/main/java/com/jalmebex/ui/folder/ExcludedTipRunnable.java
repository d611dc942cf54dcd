package com.jalmebex.ui.folder;

import com.jalmebex.ui.dialog.DialogUtils;

import info.quickpic.app.R;

/**
 * The Class ExcludedTipRunnable.
 */
class ExcludedTipRunnable implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new excluded tip runnable.
     *
     * @param page the page
     */
    ExcludedTipRunnable(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        // Select mode is left and a layout requested before the excluded_tips message dialog is
        // shown.
        if (this.owner.activity.isActionMode()) {
            this.owner.activity.setActionMode(false);
        }
        this.owner.gridView.requestLayout();
        DialogUtils.showMessageDialog(this.owner.activity, android.R.string.dialog_alert_title, this.owner.getString(R.string.excluded_tips));
    }
}
