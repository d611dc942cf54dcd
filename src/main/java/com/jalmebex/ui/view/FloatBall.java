package com.jalmebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.jalmebex.floating.FloatCameraImageView;
import com.jalmebex.models.camera.CameraMonitor;
import com.jalmebex.models.camera.PhotoListener;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.cmcm.quickpic.report.BubbleAction;
import com.cmcm.quickpic.report.BubbleClickRecord;
import com.cmcm.quickpic.report.CameraBubbleEvent;
import com.cmcm.quickpic.report.ClickTarget;
import com.cmcm.quickpic.report.OpenCount;
import com.cmcm.quickpic.report.PageSource;

/**
 * The camera ball. Between show() and hide() a CameraMonitor watches for photos being taken; after
 * the first new one, a small round window over the screen shows the newest photo with the number
 * taken so far. A tap hands the photo to the listener; a drag moves the ball, and the place it is
 * left at is kept in BubblePrefs for the next time.
 */
public class FloatBall implements PhotoListener, View.OnTouchListener {

    /** Ball size in px; BigPhotoWindow scales its fade from a 68 px thumb. */
    private static final int BALL_SIZE = 68;

    private Context context;
    private FloatBallListener listener;
    private Handler handler;

    private OverlayView window;
    private FloatCameraImageView ballView;
    private CameraMonitor monitor;

    /** True between show() and hide(); photo callbacks arriving outside it are dropped. */
    private volatile boolean showing = false;
    /** Photos taken since show(); the ball appears only once this is above 0. */
    private volatile int photoCount = 0;
    private String photoPath;
    private Bitmap thumbnail;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean moved;

    public FloatBall(Context context, FloatBallListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Starts a camera session: counts from 0 and listens for new photos. Calling it again while
     * showing does nothing.
     */
    public synchronized void show() {
        if (showing) {
            return;
        }
        LogUtils.logInfo(LogModule.floatwin, "float ball show");
        showing = true;
        photoCount = 0;
        photoPath = null;
        monitor = new CameraMonitor(context);
        monitor.setListener(this);
        monitor.startWatching();
    }

    /**
     * Ends the camera session: stops listening and hides the ball window (it stays attached).
     */
    public synchronized void hide() {
        LogUtils.logInfo(LogModule.floatwin, "float ball hide");
        showing = false;
        if (monitor != null) {
            monitor.stopObserving();
            monitor.unregisterPhotoReceiver();
            monitor = null;
        }
        if (window != null) {
            window.setVisibility(View.GONE);
            ballView.disableOrientationListener();
        }
    }

    /**
     * Hides, then detaches the window. The thumbnail is not recycled, since the preview may still
     * show it.
     */
    public synchronized void release() {
        hide();
        if (window != null) {
            try {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.floatwin, LogUtils.formatException(e));
            }
            window = null;
            ballView = null;
        }
        thumbnail = null;
        listener = null;
    }

    /**
     * A photo taken in this session (from the camera broadcast or the media observer).
     */
    @Override
    public void onPhotoAdded(String path) {
        if (showing && path != null) {
            photoCount++;
        }
    }

    /**
     * The newest photo. Before any photo was taken in this session (the path found when the
     * session starts) the ball stays hidden.
     */
    @Override
    public void onPhotoChanged(final String path) {
        if (!showing || path == null || photoCount <= 0) {
            return;
        }
        final Bitmap thumb = decodeThumbnail(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showBall(path, thumb);
            }
        });
    }

    private synchronized void showBall(String path, Bitmap thumb) {
        if (!showing) {
            return;
        }
        photoPath = path;
        thumbnail = thumb;
        boolean wasVisible = window != null && window.getVisibility() == View.VISIBLE;
        ensureWindow();
        ballView.setImageBitmap(thumb);
        ballView.setText(String.valueOf(photoCount));
        window.setVisibility(View.VISIBLE);
        ballView.enableOrientationListener();
        if (!wasVisible) {
            BubblePrefs prefs = BubblePrefs.getInstance(context.getApplicationContext());
            CameraBubbleEvent.report(new BubbleClickRecord(BubbleAction.show, PageSource.Bubble,
                    ClickTarget.Default, prefs.isFirstOpenBubbleView() ? OpenCount.First : OpenCount.SencendOther,
                    photoCount, 0));
            prefs.setFirstOpenBubbleView(false);
        }
        if (listener != null) {
            listener.onBallShown(path);
        }
    }

    /**
     * Builds the ball window once, at the place saved by the last drag, or at the right edge.
     */
    private void ensureWindow() {
        if (window != null) {
            return;
        }
        window = new OverlayView(context, "FloatBall");
        WindowManager.LayoutParams params = window.getWindowManagerLayoutParams();
        params.width = BALL_SIZE;
        params.height = BALL_SIZE;
        BubblePrefs prefs = BubblePrefs.getInstance(context.getApplicationContext());
        int x = prefs.getLastPointLocationX();
        int y = prefs.getLastPointLocationY();
        params.x = x == Integer.MAX_VALUE ? window.getScreenWidth() - BALL_SIZE : x;
        if (y != Integer.MAX_VALUE) {
            params.y = y;
        }

        ballView = new FloatCameraImageView(context);
        ballView.setTextColor(Color.WHITE);
        ballView.setTextSize(BALL_SIZE / 3);
        ballView.setOnTouchListener(this);
        window.addOverlayView(ballView);
    }

    /**
     * Decodes the photo scaled down to about twice the ball size; null if it cannot be read.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= BALL_SIZE * 2 && options.outHeight / (sample * 2) >= BALL_SIZE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A touch that moves past the touch slop drags the ball; otherwise lifting it is a tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (window == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = window.getWindowX();
                startY = window.getWindowY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    window.moveTo(new Point(startX + (int) dx, startY + (int) dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    BubblePrefs prefs = BubblePrefs.getInstance(context.getApplicationContext());
                    prefs.setLastPointLocationX(window.getWindowX());
                    prefs.setLastPointLocationY(window.getWindowY());
                } else {
                    onBallClick(new PointF(event.getRawX(), event.getRawY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onBallClick(PointF touchPoint) {
        LogUtils.logInfo(LogModule.floatwin, "float ball click " + photoPath);
        BubblePrefs prefs = BubblePrefs.getInstance(context.getApplicationContext());
        prefs.setBubbleClick(true);
        CameraBubbleEvent.report(new BubbleClickRecord(BubbleAction.click, PageSource.Bubble,
                ClickTarget.Bubble, prefs.isFirstClickBubbleView() ? OpenCount.First : OpenCount.SencendOther,
                photoCount, 0));
        prefs.setFirstClickBubbleView(false);
        if (listener != null) {
            listener.onBallClicked(photoPath, photoCount, touchPoint, thumbnail);
        }
    }
}
