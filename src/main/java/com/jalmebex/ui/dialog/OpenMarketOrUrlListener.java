package com.jalmebex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalmebex.ui.activity.ActivityLauncher;

final class OpenMarketOrUrlListener implements DialogInterface.OnClickListener {

    final Context context;
    final String url;

    OpenMarketOrUrlListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fallback depends on ActivityLauncher.launch's boolean result: url is launched only
        // when the market launch returns false.
        if (!ActivityLauncher.launch(
                context, Intent.ACTION_VIEW, "market://details?id=" + context.getPackageName()))
            ActivityLauncher.launch(context, Intent.ACTION_VIEW, url);
    }

}
