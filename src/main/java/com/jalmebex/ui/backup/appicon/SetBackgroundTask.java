/*
 * Sets a drawable as the callback's image view background, using setBackground on API 16 and later
 * and setBackgroundDrawable on older releases.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;
import android.os.Build;

class SetBackgroundTask implements Runnable {
    final Drawable drawable;
    final IconViewCallback holder;

    SetBackgroundTask(IconViewCallback holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 16) {
            holder.imageView.setBackground(this.drawable);
        } else {
            holder.imageView.setBackgroundDrawable(this.drawable);
        }
    }
}
