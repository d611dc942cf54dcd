/*
 * On click, marks the StorageInfo singleton as running and then opens the invite flow with the
 * stored context and a more-space-dialog source tag.
 */
package com.jalmebex.ui.backup.share;

import android.content.Context;
import android.view.View;

import com.jalmebex.ui.cloud.StorageInfo;

final class MoreSpaceClickListener implements View.OnClickListener {
    final Context context;

    MoreSpaceClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        StorageInfo.getInstance().setRunning(true);
        ShareHelper.openInvite(this.context, "extra_from_more_space_dialog");
    }
}
