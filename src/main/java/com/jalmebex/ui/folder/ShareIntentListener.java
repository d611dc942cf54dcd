/*
 * Adjusts the chosen share intent before launching it with the picked app.
 */
package com.jalmebex.ui.folder;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.activity.IntentChooserListener;

class ShareIntentListener implements IntentChooserListener {
    final FolderPresenter folder;

    ShareIntentListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onIntentChosen(Intent intent, ResolveInfo resolveInfo) {
        // For SEND_MULTIPLE, the "multiple_files" extra is removed only after prepareMultiple has
        // run with the intent.
        if ("android.intent.action.SEND_MULTIPLE".equals(intent.getAction())) {
            this.folder.activity.prepareMultiple(intent);
            intent.removeExtra("multiple_files");
        } else {
            // Any other action loses its MIME type, its flags and the EXTRA_STREAM extra before
            // launch.
            intent.setType(null);
            intent.setFlags(0);
            intent.removeExtra("android.intent.extra.STREAM");
        }
        ActivityLauncher.launch(this.folder.activity, intent, resolveInfo);
    }
}
