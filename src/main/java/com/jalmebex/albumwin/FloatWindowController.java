/*
 * Controls the full-screen overlay window that hosts the album panel, and decides when the owning
 * service should stop. ensureInitialized registers a receiver for the system close-dialogs
 * broadcast and builds an OverlayView with a FrameLayout container that an AlbumWindow fills.
 * pause marks the window as wanted and asks the AlbumWindow to load recent items; the window
 * becomes visible only when onItemsShown reports back while that mark is set. resume and
 * onHomeKeyPressed hide the window and call PanelCallback.onPanelStop, except that resume skips
 * the stop after onScrollEnd.
 */
package com.jalmebex.albumwin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalmebex.floating.FloatCallback;
import com.jalmebex.ui.view.OverlayView;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相册浮窗控制器
 */
public class FloatWindowController implements AlbumListener, FloatCallback {
    private Context context;
    private AlbumWindow menu;
    private FrameLayout container;

    private OverlayView panelView;
    /**
     * True between ensureInitialized and release; keeps setup from running twice.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Set by pause and cleared by resume or onHomeKeyPressed; onItemsShown shows the window only
     * while it is set, so a late callback after a hide does nothing.
     */
    private AtomicBoolean visible = new AtomicBoolean(false);
    /**
     * release unregisters and nulls it, so the next ensureInitialized registers a fresh one.
     */
    private SystemDialogReceiver closeReceiver;
    private PanelCallback callback;
    /**
     * Set by onScrollEnd and cleared by pause; while it is set, resume hides the window but keeps
     * the AlbumWindow and the service alive.
     */
    private boolean exitedForPreview = false;

    public FloatWindowController(Context context, PanelCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void registerCloseReceiver() {
        if (null == closeReceiver) {
            closeReceiver = new SystemDialogReceiver(this);
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // Any registration exception is swallowed, and release likewise swallows unregister
            // errors.
            try {
                context.registerReceiver(closeReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    private void setupPanel() {
        // Order matters: the window view must exist before createContainer adds the container to
        // it, and the container must exist before AlbumWindow receives it.
        createWindowView();
        createContainer();
        menu = new AlbumWindow(context, container);
        menu.setListener(this);
    }

    private void createContainer() {
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panelView.addOverlayView(container);
    }

    @TargetApi(19)
    private void createWindowView() {
        // Built once; later calls keep the existing view and its parameters.
        if (null == panelView) {
            panelView = new OverlayView(context);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // A phone-type overlay that covers the whole screen from the top-left corner, above
            // other apps.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.y = 0;
            layoutParams.x = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Hardware acceleration and fullscreen need API 11 and translucent status needs API
            // 19, so each flag is added only on devices that have it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            panelView.setWindowParams(layoutParams);
        }
    }

    @Override
    public void release() {
        // Clears started so the next ensureInitialized runs setupPanel again; the existing
        // panelView is reused there because createWindowView builds it only once.
        started.set(false);
        if (null != context) {
            try {
                context.unregisterReceiver(closeReceiver);
            } catch (Exception e) {
            }
            closeReceiver = null;
        }
    }

    @Override
    public void ensureInitialized() {
        if (!started.get()) {
            registerCloseReceiver();
            setupPanel();
            started.set(true);
        }
    }

    @Override
    public void pause() {
        // Must follow ensureInitialized, since menu is built there.
        visible.set(true);
        exitedForPreview = false;
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onAppOpen");
        menu.loadRecent();
    }

    @Override
    public void resume() {
        visible.set(false);
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onAppExit");
        // After a scroll into preview the service must survive, so only the window is hidden.
        if (!exitedForPreview) {
            menu.release();
            callback.onPanelStop();
        }
        panelView.setVisibility(View.GONE);
    }

    /**
     * Like resume, but it always releases the AlbumWindow and stops the service, whatever
     * exitedForPreview holds.
     */
    final void onHomeKeyPressed() {
        visible.set(false);
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onHomeKeyPressed");
        menu.release();
        callback.onPanelStop();
        panelView.setVisibility(View.GONE);
    }

    @Override
    public void onItemsShown() {
        // Ignored unless pause set visible, so items that finish loading after a hide do not
        // reopen the window.
        if (visible.get()) {
            LogUtils.logDebug(LogModule.floatwin, "相册小面板 onShow");
            panelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshRequested() {
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onDismiss");
        // Hides the window but leaves visible and the service untouched, so a later onItemsShown
        // can show it again.
        panelView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onUnFit");
        // Same as a refresh request: hides only, without releasing the AlbumWindow or stopping the
        // service.
        panelView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollEnd() {
        // Recorded before hiding so that a following resume does not release the AlbumWindow or
        // stop the service.
        exitedForPreview = true;
        LogUtils.logDebug(LogModule.floatwin, "相册小面板 onGoToPreview");
        panelView.setVisibility(View.GONE);
    }
}
