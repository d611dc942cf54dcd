/*
 * Finishes the guide activity when the view it is attached to is clicked.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PhotoTrimAutoBackupGuideActivity guideActivity;

    CloseClickListener(PhotoTrimAutoBackupGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onClick(View v) {
        guideActivity.finish();
    }
}
