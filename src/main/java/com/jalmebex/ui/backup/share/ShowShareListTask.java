/*
 * Each run builds a new AnimatedToast on the stored context and shows it.
 */
package com.jalmebex.ui.backup.share;

import android.content.Context;

import com.jalmebex.ui.backup.share.ui.activity.AnimatedToast;

final class ShowShareListTask implements Runnable {
    final Context context;

    ShowShareListTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new AnimatedToast(this.context).show();
    }
}
