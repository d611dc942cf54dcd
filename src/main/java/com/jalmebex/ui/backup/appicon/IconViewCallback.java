/*
 * Applies a loaded drawable as the image view's background by posting to the owner's main-thread
 * handler, and a null drawable leaves the view unchanged. Both fields must be assigned before a
 * load completes.
 */
package com.jalmebex.ui.backup.appicon;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

class IconViewCallback implements IconLoadCallback {
    ImageView imageView;
    AppIconLoader owner;

    @Override // com.jalmebex.ui.backup.appicon.IconLoadCallback
    public void onIconLoaded(String folderPath, AppInfo info, Drawable drawable) {
        LogUtils.logDebug(LogModule.alone, "recent full panel, load app icon, " + folderPath + " " + (info != null ? info.getPackageName() : null) + " " + drawable);
        if (drawable != null) {
            owner.mainHandler.post(new SetBackgroundTask(this, drawable));
        }
    }
}
