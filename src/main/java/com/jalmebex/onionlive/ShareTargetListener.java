/*
 * Passes the share target the user picks from the share popup, along with the share text, to the
 * activity's shareTo.
 */
package com.jalmebex.onionlive;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.popup.ShareItemListener;

class ShareTargetListener implements ShareItemListener {
    final WebViewActivity activity;

    ShareTargetListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareTargetSelected(ResolveInfo info, String text) {
        this.activity.shareTo(info, text);
    }
}
