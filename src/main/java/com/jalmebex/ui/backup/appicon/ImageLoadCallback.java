/*
 * Carries the target views and fallback title for displayIcon. It posts a SetImageTask on the
 * supplied Handler for every result, including null ones, so the view always gets either the icon
 * or the fallback.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

class ImageLoadCallback implements IconLoadCallback {
    final Handler handler;
    final ImageView imageView;
    final AppIconLoader owner;
    /**
     * Shown when no name or icon is available.
     */
    final String title;
    final TextView titleView;

    ImageLoadCallback(AppIconLoader appIconLoader, Handler handler, ImageView imageView, TextView textView, String fallbackTitle) {
        this.owner = appIconLoader;
        this.handler = handler;
        this.imageView = imageView;
        this.titleView = textView;
        this.title = fallbackTitle;
    }

    @Override // com.jalmebex.ui.backup.appicon.IconLoadCallback
    public void onIconLoaded(String folderPath, AppInfo info, Drawable drawable) {
        this.handler.post(new SetImageTask(this, drawable, info));
    }
}
