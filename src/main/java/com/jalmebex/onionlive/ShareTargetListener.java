package com.jalmebex.onionlive;

import android.content.pm.ResolveInfo;

import com.jalmebex.ui.view.OnShareTargetSelectedListener;

class ShareTargetListener implements OnShareTargetSelectedListener {
    final WebViewActivity activity;

    ShareTargetListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareTargetSelected(ResolveInfo info, String text) {
        this.activity.shareTo(info, text);
    }
}
