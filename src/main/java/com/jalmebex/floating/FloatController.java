/*
 * Connects the floating ball to the big-photo window and manages their lifetime. On API 11 and
 * later, ball events create the window lazily and register a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS. A click passes preview data and shows the window, while older
 * versions open the photo through ActivityLauncher. pause shows the ball, resume hides it and lets
 * the window close if no photo is shown, and release tears everything down.
 */
package com.jalmebex.floating;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;

import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.view.FloatBall;
import com.jalmebex.ui.view.FloatBallListener;

public class FloatController implements FloatCallback, FloatBallListener {

    /**
     * Read once. Every window path checks it, so below API 11 photoWindow stays null.
     */
    private static final boolean hasApi11 = Build.VERSION.SDK_INT >= 11;

    private FloatBall overlay;
    private BigPhotoWindow photoWindow;
    private Context context;
    private FloatCloseListener closeListener;
    private CloseSystemDialogsReceiver closeReceiver;

    public FloatController(Context context, FloatCloseListener closeListener) {
        this.context = context;
        this.closeListener = closeListener;

        if (overlay == null) {
            overlay = new FloatBall(context, this);
        }
    }

    /**
     * Synchronized so that concurrent ball events build one window and register the receiver once.
     * A registration error is swallowed while closeReceiver stays set, so registration is not
     * retried.
     */
    private synchronized void initWindow() {
        if (hasApi11) {
            if (photoWindow == null) {
                photoWindow = new BigPhotoWindow(context, closeListener);
                photoWindow.init();
            }

            if (closeReceiver == null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                closeReceiver = new CloseSystemDialogsReceiver(this);
                try {
                    context.registerReceiver(closeReceiver, filter);
                } catch (Exception e) {
                        /* Nothing */
                }
            }
        }
    }

    /**
     * Uses photoWindow without a null check, so initWindow must have run. Hides the big photo if
     * it is showing and then notifies close either way.
     */
    final void refresh() {
        if (hasApi11) {
            photoWindow.hideIfShowing();
            notifyHidden();
        }
    }

    private void notifyHidden() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Each part is nulled after release, so a repeated call skips it. Unregister errors, such as
     * for a receiver that was never registered, are swallowed.
     */
    @Override
    public void release() {
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }

        if (hasApi11) {
            if (photoWindow != null) {
                photoWindow.uninit();
                photoWindow = null;
            }
            if (context != null) {
                try {
                    context.unregisterReceiver(closeReceiver);
                } catch (Exception e) {
                        /* Nothing */
                }
                closeReceiver = null;
            }
        }
    }

    /**
     * Opens the shown photo in the preview ahead of any click.
     */
    @Override
    public void onBallShown(String photoPath) {
        if (hasApi11) {
            initWindow();
            photoWindow.setPath(photoPath);
        }
    }

    /**
     * setPreviewData must come before show(), which reads the stored path and touch point.
     */
    @Override
    public void onBallClicked(String photoPath, int albumCount,
                              PointF touchPoint, Bitmap photoThumb) {
        if (hasApi11) {
            initWindow();
            photoWindow.setPreviewData(photoPath, albumCount, touchPoint, photoThumb);
            photoWindow.show();
        } else {
            ActivityLauncher.openPhoto(context, photoPath, albumCount);
        }
    }

    @Override
    public void ensureInitialized() {
        initWindow();
    }

    @Override
    public void pause() {
        if (overlay != null) {
            overlay.show();
        }
    }

    /**
     * Hides the ball and lets the window close the floating UI if no big photo is visible.
     */
    @Override
    public void resume() {
        if (overlay != null) {
            overlay.hide();
        }
        if (photoWindow != null) {
            photoWindow.onCameraExit();
        }
    }
}
