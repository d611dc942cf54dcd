/*
 * Plays the video whose uri comes as the intent data in a full-screen frame that is built entirely
 * in code, with overlays for loading, seeking, volume and a bottom controller. onCreate attaches
 * the prepare, error and completion listeners before handing the uri to the VideoView. A Handler
 * on this activity runs two message chains: a progress refresh that reschedules itself every 500
 * ms, and a delayed hide of the controller. SeekBarListener and PlayerView share the fields left
 * without access modifiers and call back into updateProgress, showController, hideController and
 * updateVideoLayout, using the dragging flag to pause the refresh and keep the controller shown.
 */
package com.jalmebex.PicFolder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalmebex.menu.MenuBuilder;
import com.jalmebex.ui.icons.BatteryIcon;
import com.jalmebex.ui.icons.PlaybackIcon;
import com.jalmebex.util.file.FileUtils;

/**
 * Plays the video given as the intent data (VIEW video/*). The views are built in code: the video
 * in a full-screen PlayerView, a bottom controller with play/pause, the progress bar and the times,
 * a centered position shown while seeking, and a volume panel shown while changing the volume.
 * Message 100 refreshes the progress while playing; message 101 hides the controller.
 */
public class PlayerActivity extends Activity implements Handler.Callback, View.OnClickListener,
        MediaPlayer.OnCompletionListener {

    private static final int MSG_UPDATE_PROGRESS = 100;
    private static final int MSG_HIDE_CONTROLLER = 101;
    private static final int MENU_BATTERY = 1;
    private static final int MENU_AUDIO_TRACK = 2;

    /**
     * Filled outside this class; an audioTrackCount above 1 makes onCreateOptionsMenu add the
     * Audio item.
     */
    MediaPlayer.TrackInfo[] trackInfos;
    int audioTrackCount;
    BatteryIcon batteryView;
    MenuItem batteryItem;
    PlayHistory historyList;
    /**
     * While null, onResume starts no progress refresh and updateVideoLayout does nothing;
     * onDestroy sets it back to null after stopping playback.
     */
    MediaPlayer mediaPlayer;
    // -2 follows the video's shape once it is prepared; other values are requested as they are
    int orientationMode = -2;
    Handler handler;
    View controllerView;
    PlayerView videoFrame;
    SeekBar progressBar;
    SeekBar volumeBar;
    VideoView videoView;
    TextView positionText;
    AudioManager audioManager;
    /**
     * While true, the refresh chain is not rescheduled, updateProgress runs only when forced, and
     * hideController returns without hiding anything.
     */
    boolean dragging;
    View timeInfoView;
    View volumePanel;

    private TextView timeText;
    private ImageView pausePlayButton;
    private PlaybackIcon pausePlayIcon;
    private ProgressBar loadingView;
    private BatteryReceiver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the overlay lets the action bar
        // sit over the video instead of shrinking it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Volume keys then change the music stream, the same stream volumeBar reads and shows.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler(this);
        historyList = new PlayHistory(this);
        batteryView = new BatteryIcon();
        batteryReceiver = new BatteryReceiver(this);
        setContentView(createViews());

        if (orientationMode != -2) {
            setRequestedOrientation(orientationMode);
        }

        Uri uri = getIntent().getData();
        // A missing uri leaves nothing to play, so the activity closes before any listener is
        // attached.
        if (uri == null) {
            finish();
            return;
        }
        setLoading(true);
        // The listeners are attached before setVideoURI, which starts opening the video, so the
        // prepare and error callbacks find them in place.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, uri));
        videoView.setOnErrorListener(new VideoErrorListener(this, uri));
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(uri);
        showController();
    }

    private View createViews() {
        // Sizes below are in dp and are multiplied by density; at a density of 2.0, 16 dp of
        // padding becomes 32 px.
        final float density = getResources().getDisplayMetrics().density;
        final int match = ViewGroup.LayoutParams.MATCH_PARENT;
        final int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        videoFrame = new PlayerView(this);
        videoFrame.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        videoFrame.addView(videoView, new FrameLayout.LayoutParams(match, match, Gravity.CENTER));

        loadingView = new ProgressBar(this);
        videoFrame.addView(loadingView, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));

        // the position while seeking, large in the middle
        positionText = new TextView(this);
        positionText.setTextColor(Color.WHITE);
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        FrameLayout timeInfo = new FrameLayout(this);
        // 0x80000000 is black at half opacity, so the video stays visible behind the overlay.
        timeInfo.setBackgroundColor(0x80000000);
        timeInfo.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        timeInfo.addView(positionText);
        timeInfo.setVisibility(View.GONE);
        timeInfoView = timeInfo;
        videoFrame.addView(timeInfoView, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));

        // the volume, as a vertical bar at the right
        volumeBar = new VerticalSeekBar(this);
        // The bar's range is the stream's own volume range, so its progress is the volume index
        // itself with no scaling.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        updateVolumeView();
        FrameLayout volume = new FrameLayout(this);
        volume.setBackgroundColor(0x80000000);
        volume.setPadding((int) (8 * density), (int) (16 * density), (int) (8 * density), (int) (16 * density));
        volume.addView(volumeBar, new FrameLayout.LayoutParams(wrap, (int) (200 * density)));
        // hidden but laid out: the volume gesture measures the bar before the panel shows
        volume.setVisibility(View.INVISIBLE);
        volumePanel = volume;
        FrameLayout.LayoutParams volumeParams = new FrameLayout.LayoutParams(wrap, wrap,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        volumeParams.rightMargin = (int) (24 * density);
        videoFrame.addView(volumePanel, volumeParams);

        // the controller: play/pause, progress, "position / duration"
        LinearLayout controller = new LinearLayout(this);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        controller.setBackgroundColor(0x80000000);
        controller.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));

        int iconSize = (int) (48 * density);
        pausePlayIcon = new PlaybackIcon(0);
        ShapeDrawable pausePlayDrawable = new ShapeDrawable(pausePlayIcon);
        pausePlayDrawable.setIntrinsicWidth(iconSize);
        pausePlayDrawable.setIntrinsicHeight(iconSize);
        pausePlayDrawable.getPaint().setColor(Color.WHITE);
        pausePlayButton = new ImageView(this);
        pausePlayButton.setImageDrawable(pausePlayDrawable);
        pausePlayButton.setOnClickListener(this);
        controller.addView(pausePlayButton, new LinearLayout.LayoutParams(iconSize, iconSize));

        progressBar = new SeekBar(this);
        // Progress is kept in thousandths of the duration; updateProgress converts the position to
        // this scale.
        progressBar.setMax(1000);
        // Zero width with weight 1 lets the bar take whatever width the button and the time text
        // leave.
        controller.addView(progressBar, new LinearLayout.LayoutParams(0, wrap, 1));

        timeText = new TextView(this);
        timeText.setTextColor(Color.WHITE);
        controller.addView(timeText, new LinearLayout.LayoutParams(wrap, wrap));

        controllerView = controller;
        videoFrame.addView(controllerView, new FrameLayout.LayoutParams(match, wrap, Gravity.BOTTOM));

        // One listener serves both bars, and PlayerView receives the same listener and bars, so
        // touch gestures on the frame end through the same code path as dragging a bar.
        SeekBarListener seekListener = new SeekBarListener(this);
        progressBar.setOnSeekBarChangeListener(seekListener);
        volumeBar.setOnSeekBarChangeListener(seekListener);
        videoFrame.seekListener = seekListener;
        videoFrame.progressBar = progressBar;
        videoFrame.volumeBar = volumeBar;
        videoFrame.player = videoView;
        // Called after each layout pass of the frame, for example after a rotation changes its
        // size.
        videoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new PlayerLayoutListener(this));
        return videoFrame;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so battery updates arrive only while the
        // activity is in the foreground.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The refresh chain is restarted only once a player exists; onPause removed it.
        if (mediaPlayer != null) {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
        // Stopping the chain before pausing means no refresh runs while the activity is in the
        // background; the icon is then updated to the paused state.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        videoView.pause();
        updatePausePlay();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so no refresh or hide runs after the views
        // are torn down.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        ShapeDrawable batteryIcon = new ShapeDrawable(batteryView);
        batteryIcon.setIntrinsicWidth(iconSize);
        batteryIcon.setIntrinsicHeight(iconSize);
        batteryIcon.getPaint().setColor(Color.WHITE);
        // The item has no title and starts disabled and hidden; it only carries the battery
        // drawable.
        batteryItem = menu.add(0, MENU_BATTERY, 0, "");
        batteryItem.setIcon(batteryIcon);
        batteryItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        batteryItem.setEnabled(false);
        batteryItem.setVisible(false);
        // the receiver shows the item; the sticky battery state fills it at once
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            batteryReceiver.onReceive(this, battery);
        }

        if (audioTrackCount > 1) {
            menu.add(0, MENU_AUDIO_TRACK, 0, "Audio")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_AUDIO_TRACK) {
            // the action view of the item anchors the popup; without one the list is a dialog
            MenuBuilder.showMenu(this, findViewById(MENU_AUDIO_TRACK), new AudioTrackMenuCallback(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PROGRESS:
                // Each run updates the bar and then schedules the next run 500 ms later; removing
                // pending copies first keeps calls from onResume and onClick from starting a
                // second chain.
                updateProgress(false);
                // one refresh chain at a time; SeekBarListener stops it while dragging
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                if (!dragging) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                }
                return true;
            case MSG_HIDE_CONTROLLER:
                hideController();
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Toggles playback, then shows the controller for 3 s and makes sure the refresh chain is
        // running.
        if (v == pausePlayButton) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            updatePausePlay();
            showController();
            hideControllerDelayed(3000);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        updatePausePlay();
        // Forced, so the bar and times reach their final values even if a drag is in progress; the
        // controller then stays visible because showController cancels any pending hide.
        updateProgress(true);
        showController();
    }

    void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes the video view to the video's aspect ratio: fitted inside the frame, or covering it
     * when the PlayerView is set to fill (the frame then crops it).
     */
    void updateVideoLayout() {
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int frameWidth = videoFrame.getWidth();
        int frameHeight = videoFrame.getHeight();
        // Sizes are zero before the video's size is known or before the frame is laid out, and
        // dividing by them would be meaningless.
        if (videoWidth <= 0 || videoHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        float scaleX = (float) frameWidth / videoWidth;
        float scaleY = (float) frameHeight / videoHeight;
        // For a 1920x1080 video in a 1080x1920 frame, scaleX is 0.5625 and scaleY is about 1.778;
        // fitting uses 0.5625 and gives 1080x608, while filling uses 1.778 and gives 3413x1920,
        // which the frame crops.
        float scale = videoFrame.fillFrame ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = Math.round(videoWidth * scale);
        lp.height = Math.round(videoHeight * scale);
        videoView.setLayoutParams(lp);
    }

    void updateVolumeView() {
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Shows the play position on the progress bar and in the texts; while the user drags the bar
     * only a forced update runs, so the thumb stays where the finger put it.
     */
    void updateProgress(boolean force) {
        if (dragging && !force) {
            return;
        }
        // VideoView gives a duration that is not positive while it is unknown; in that case the
        // bar keeps its last value and the total shows as 0.
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            // The long product avoids int overflow once the position passes about 35.8 minutes;
            // position 90000 ms of 360000 ms gives 1000 * 90000 / 360000 = 250.
            progressBar.setProgress((int) ((long) progressBar.getMax() * position / duration));
        }
        positionText.setText(FileUtils.formatTime((long) position));
        timeText.setText(FileUtils.formatTime((long) position) + " / "
                + FileUtils.formatTime((long) Math.max(duration, 0)));
    }

    void updatePausePlay() {
        // Mode 1 is used while playing and 0 otherwise; the button is invalidated so it redraws
        // with the new mode.
        pausePlayIcon.setMode(videoView.isPlaying() ? 1 : 0);
        pausePlayButton.invalidate();
    }

    void showController() {
        // A pending hide is cancelled, so the controller stays until a new hide is scheduled.
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        controllerView.setVisibility(View.VISIBLE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        updateProgress(false);
        updatePausePlay();
    }

    void hideController() {
        // the controller stays while a seek is being dragged
        if (dragging) {
            return;
        }
        // The seek and volume overlays are hidden along with the controller.
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        controllerView.setVisibility(View.GONE);
        timeInfoView.setVisibility(View.GONE);
        volumePanel.setVisibility(View.GONE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    void hideControllerDelayed(int delayMillis) {
        // Only one hide is pending at a time; a new request replaces the old delay.
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, delayMillis);
    }

    void toggleController() {
        if (controllerView.getVisibility() == View.VISIBLE) {
            hideController();
        } else {
            // Showing from a tap also schedules a hide after 5 s.
            showController();
            hideControllerDelayed(5000);
        }
    }

    /**
     * A seek bar drawn upright, the maximum at the top. It takes no touches itself: the volume
     * follows the vertical drag on the PlayerView, which measures against this bar's height.
     */
    private static class VerticalSeekBar extends SeekBar {

        VerticalSeekBar(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Width and height are swapped so that the SeekBar lays out its track along the view's
            // height.
            super.onSizeChanged(h, w, oldh, oldw);
        }

        @Override
        protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measured with the specs swapped and the result swapped back, so the bar is tall
            // rather than wide.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            // Rotating by -90 degrees and shifting by the height brings the horizontally drawn bar
            // into the upright view, with its maximum at the top.
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
            super.onDraw(canvas);
        }

        @Override
        public synchronized void setProgress(int progress) {
            super.setProgress(progress);
            // the thumb is placed along the rotated length
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false passes every touch on to the PlayerView, which handles volume drags
            // itself.
            return false;
        }
    }
}
