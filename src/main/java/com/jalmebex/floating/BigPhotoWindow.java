/*
 * Shows a photo in a full-screen overlay window, then opens the big-photo activity over it. show()
 * builds a container holding a white image view and a PhotoPreviewView, shows the preview, sends
 * the photo intent and starts NiuBActivity 100 ms later through LaunchBigPhotoTask. Launching
 * registers a lifecycle listener with FloatStateManager, so the activity's stop and start hide and
 * reshow the overlay. Back or onFinish hides everything, broadcasts a close action and notifies
 * the close listener. Visibility changes are reported as show and hide bubble events.
 */
package com.jalmebex.floating;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.jalmebex.PicFolder.NiuBActivity;
import com.jalmebex.PicFolder.PhotoPreviewView;
import com.jalmebex.PicFolder.PreviewViewListener;
import com.jalmebex.floating.watcher.FloatWinConfig;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.jalmebex.ui.view.KeyEventHandler;
import com.jalmebex.ui.view.OverlayView;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.BubbleAction;
import com.cmcm.quickpic.report.BubbleClickRecord;
import com.cmcm.quickpic.report.CameraBubbleEvent;
import com.cmcm.quickpic.report.ClickTarget;
import com.cmcm.quickpic.report.OpenCount;
import com.cmcm.quickpic.report.PageSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class BigPhotoWindow implements PreviewViewListener, KeyEventHandler {

    /**
     * Set by init once the views exist. uninit clears it, but the views are kept because each
     * create method checks for null, so a later init reuses them.
     */
    private boolean initialized = false;

    private PhotoPreviewView photoView;
    private ImageView imageView;
    private OverlayView container;

    private String photoPath;
    private int recentCount;
    private Bitmap thumbnail;
    private PointF anchorPoint;

    private Context context;
    private Handler handler;
    private FloatCloseListener closeListener;

    /**
     * True from show() until onFinish, and hideIfShowing decides by it. Unlike visibleFlag, it is
     * set even when show() returns early for an empty path.
     */
    boolean showing = false;
    /**
     * Set in show() and used by reportHide to compute seconds on screen; reset to 0 after each
     * hide report.
     */
    private long showStartTime = 0;
    private BigPhotoLifecycleListener stopListener = null;

    /**
     * Touch point and thumbnail size as fractions of the container size, filled by
     * computeTouchRatios.
     */
    float touchXRatio;
    float touchYRatio;
    float thumbHeightRatio;
    float thumbWidthRatio;
    /**
     * Chooses in show() between fading in the thumbnail first and showing the preview at once.
     */
    private boolean reuseLastPreview = false;

    /**
     * Atomic flag read by isVisible. onCameraExit notifies close only while it is false.
     */
    private AtomicBoolean visibleFlag = new AtomicBoolean(false);

    public BigPhotoWindow(Context context, FloatCloseListener closeListener) {
        this.context = context;
        this.closeListener = closeListener;
        handler = new Handler();
    }

    /**
     * 200 ms fade from transparent to opaque. FadeInListener runs endAction when the animation
     * ends, which is how the fade chains into the real preview.
     */
    private Animation createFadeAnimation(final Runnable endAction) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new FadeInListener(this, endAction));
        return animation;
    }

    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Hides first, which may send a hide report, and then closes the preview.
     */
    private void hideAll() {
        hidePhotoView();
        closePhotoView();
    }

    private void closePhotoView() {
        if (photoView != null) {
            photoView.close();
        }
    }

    /**
     * Order matters: the container must exist before the preview and image views are added to it.
     */
    private void createViews() {
        createContainer();
        createPhotoView();
        createImageView();
    }

    private void createImageView() {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setVisibility(View.GONE);
            container.addView(imageView);
        }
    }

    private void createPhotoView() {
        if (photoView == null) {
            photoView = new PhotoPreviewView(context);
            photoView.setPreviewViewListener(this);
            photoView.setVisibility(View.GONE);
            container.addPreviewView(photoView);
        }
    }

    /**
     * A full-screen TYPE_PHONE overlay that follows the sensor orientation. The
     * hardware-acceleration and fullscreen flags are added only from API 11. The container starts
     * hidden until a show path makes it visible.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createContainer() {
        if (container == null) {
            container = new OverlayView(context);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.y = 0;
            params.x = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            if (Build.VERSION.SDK_INT >= 11) {
                params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            params.format = PixelFormat.RGBA_8888;
            container.setWindowParams(params);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Needs anchorPoint from setPreviewData and a laid-out container. Example: anchor (540, 960)
     * in a 1080x1920 container gives ratios 0.5 and 0.5, and negative coordinates are clamped to
     * 0.
     */
    private void computeTouchRatios() {
        touchXRatio = anchorPoint.x / container.getWidth();
        touchYRatio = anchorPoint.y / container.getHeight();
        touchXRatio = Math.max(touchXRatio, 0);
        touchYRatio = Math.max(touchYRatio, 0);
        thumbHeightRatio = 68.0f / container.getHeight();
        thumbWidthRatio = 68.0f / container.getWidth();
    }

    /**
     * Puts the thumbnail, if present and not recycled, in the white image view over the hidden
     * preview and fades it in. ShowBigPhotoTask then swaps in the real preview.
     */
    private void startFadeIn() {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            imageView.setImageBitmap(thumbnail);
        }
        photoView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        Animation animation = createFadeAnimation(new ShowBigPhotoTask(this));
        imageView.startAnimation(animation);
    }

    /**
     * Posts the launch 100 ms later on the handler made in the constructor, which is bound to the
     * thread that built this window.
     */
    final void scheduleLaunch() {
        LaunchBigPhotoTask task = new LaunchBigPhotoTask(this);
        handler.postDelayed(task, 100);
    }

    /**
     * Builds a view intent for the stored path with an image MIME type and the recent count as an
     * extra. photoPath must be non-null here, since new File rejects a null path.
     */
    final void sendPhotoIntent() {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
        intent.putExtra("extra_key_recent_count", recentCount);
        if (photoView != null) {
            photoView.openIntent(intent, null);
        }
    }

    /**
     * Swaps the fade image for the preview and makes the overlay visible. A show report is sent
     * only when the container was not visible before, so repeated calls such as from onStart do
     * not count twice.
     */
    final void showPhotoView() {
        if (container == null || imageView == null || photoView == null) {
            return;
        }
        int lastVisibility = container.getVisibility();

        container.setKeyEventHandler(this);
        imageView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);

        if (lastVisibility != container.getVisibility()) {
            reportShow();
        }
    }

    /**
     * Starts NiuBActivity in a new task without animation. The task is also cleared on API 11+
     * unless the cloud setting says to go from QuickPic to the system. The new listener replaces
     * any earlier one in FloatStateManager, which ignores events passed with a different listener
     * object.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void launchBigPhoto() {
        Intent intent = new Intent(context, NiuBActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        if (!CloudSettings.getInstance().isFromQuickPicToSystem()
                && Build.VERSION.SDK_INT >= 11) {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        intent.setFlags(flags);
        ActivityLauncher.startActivity(context, intent);
        stopListener = new BigPhotoLifecycleListener(this);
        FloatStateManager.getInstance().setListener(stopListener);
    }

    /**
     * Mirror of showPhotoView: hides all three views and reports a hide only on a real
     * visible-to-gone change.
     */
    final void hidePhotoView() {
        if (container == null || imageView == null || photoView == null) {
            return;
        }
        int lastVisibility = container.getVisibility();

        imageView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        container.setVisibility(View.GONE);

        if (lastVisibility != container.getVisibility()) {
            reportHide();
        }
    }

    /**
     * Sent on both onFinish and uninit.
     */
    private void sendCloseBroadcast() {
        Intent intent = new Intent("cm_cloud_niu_b_be_close");
        context.sendBroadcast(intent);
    }

    private void reportShow() {
        CameraBubbleEvent.report(new BubbleClickRecord(BubbleAction.show,
                PageSource.BigPhoto, ClickTarget.Default, OpenCount.Default, 0, 0));
    }

    /**
     * Duration is whole seconds since show(); for example, 12,800 ms gives 12.
     */
    private void reportHide() {
        int duration = (int) ((System.currentTimeMillis() - showStartTime) / 1000);
        CameraBubbleEvent.report(new BubbleClickRecord(BubbleAction.hide,
                PageSource.BigPhoto, ClickTarget.Default, OpenCount.Default, 0, duration));
        showStartTime = 0;
    }

    /**
     * Clears both showing flags, hides and closes the preview, requests garbage collection and
     * broadcasts the close. The close listener is skipped when FloatWinConfig reports the floating
     * window locally off.
     */
    @Override
    public void onFinish() {
        LogUtils.logInfo(LogModule.floatwin, "大图页 request finish");
        showing = false;
        visibleFlag.set(false);
        hideAll();

        System.gc();
        sendCloseBroadcast();

        if (!FloatWinConfig.isLocallyOff()) {
            notifyClose();
        }
    }

    /**
     * An empty path is ignored and the previous one kept. A new path is opened in the preview at
     * once, but only if init has already created the preview view.
     */
    public void setPath(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            this.photoPath = photoPath;
            sendPhotoIntent();
        }
    }

    /**
     * Only stores the values; nothing appears until show().
     */
    public void setPreviewData(String photoPath, int recentCount, PointF touchPoint, Bitmap photoThumb) {
        this.photoPath = photoPath;
        this.recentCount = recentCount;
        this.anchorPoint = touchPoint;
        this.thumbnail = photoThumb;
    }

    /**
     * Consumes every key event. Only Back on release detaches this handler and finishes, so the
     * key-down does nothing by itself.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
            container.setKeyEventHandler(null);
            onFinish();
        }
        return true;
    }

    @Override
    public void onDismiss() {
        // Do nothing.
    }

    /**
     * If no big photo is on screen, leaving the camera closes the floating window through the
     * listener. If one is shown, closing waits for onFinish.
     */
    public void onCameraExit() {
        LogUtils.logInfo(LogModule.floatwin, "大图页 onCameraExit");
        if (!isVisible()) {
            notifyClose();
        }
    }

    /**
     * Does nothing until uninit resets the flag; onStart calls it again when the activity returns.
     */
    public void init() {
        if (!initialized) {
            LogUtils.logInfo(LogModule.floatwin, "大图页 init");
            createViews();
            initialized = true;
        }
    }

    /**
     * Tears down without calling the close listener.
     */
    public void uninit() {
        LogUtils.logInfo(LogModule.floatwin, "大图页 uninit");
        initialized = false;
        sendCloseBroadcast();
        hidePhotoView();
        closePhotoView();
        visibleFlag.set(false);
        System.gc();
    }

    public boolean isVisible() {
        return visibleFlag.get();
    }

    /**
     * An empty path logs a warning and returns after setting showing, so nothing appears. Clearing
     * the old lifecycle listener first means activity events are ignored until launchBigPhoto
     * registers the new one.
     */
    public synchronized void show() {
        showing = true;
        LogUtils.logInfo(LogModule.floatwin, "大图页 show");
        if (TextUtils.isEmpty(photoPath)) {
            LogUtils.logWarn(LogModule.floatwin, "大图页 path = null");
            return;
        }
        showStartTime = System.currentTimeMillis();
        visibleFlag.set(true);

        FloatStateManager.getInstance().clearListener();
        init();
        container.setKeyEventHandler(this);

        if (reuseLastPreview) {
            computeTouchRatios();
            startFadeIn();
        } else {
            showPhotoView();
            sendPhotoIntent();
            scheduleLaunch();
        }
    }

    /**
     * Lets outside callers close the preview without finishing when it was never shown.
     */
    public void hideIfShowing() {
        if (showing) {
            onFinish();
        }
    }
}
