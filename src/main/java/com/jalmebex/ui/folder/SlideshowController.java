/*
 * Runs a slideshow over a folder list. toggle() starts it by creating the tick task and asking the
 * host to load the first picture. When the host reports the picture ready, onPictureReady caches
 * it and schedules the tick for the rest of the interval. Each tick (showCurrent) shows the cached
 * picture and plays an in/out transition pair on the picture view and overlay. The end of that
 * transition calls advance(true) through PanZoomAnimationListener, closing the loop; a non-null
 * tickTask marks the show as running.
 */
package com.jalmebex.ui.folder;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.view.AnimationFactory;
import com.jalmebex.ui.view.PictureView;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.BallBitmap;

import java.util.ArrayList;
import java.util.Collections;

public class SlideshowController {
    /**
     * Attached only to the incoming animation, so the cycle advances once per transition.
     */
    private final Animation.AnimationListener animationListener = new PanZoomAnimationListener(this);
    boolean panAndZoom;
    SlideshowHost host;
    PictureView pictureView;
    /**
     * Length of each transition in milliseconds.
     */
    private int animationDuration = 1000;
    private Interpolator interpolator = new DecelerateInterpolator();
    private ImageView overlay;
    private boolean shuffle;
    /**
     * Time between pictures, never below 1000 ms after loadSettings.
     */
    private int intervalMs;
    private int currentIndex;
    /**
     * Time of the last timed advance; 0 marks the first picture, which is shown without waiting.
     */
    private long lastChangeTime;
    /**
     * Remaining indices in shuffled order, refilled when empty.
     */
    private ArrayList shuffleQueue;
    /**
     * Counts transitions so the mixed mode can pick from animationQueue and reshuffle every five.
     */
    private int shuffleCounter;
    /**
     * 0 means mixed mode, which cycles through types 1 to 5.
     */
    private int animationType;
    private ArrayList animationQueue;
    private FolderList folder;
    private Runnable tickTask;

    public SlideshowController(SlideshowHost host, PictureView pictureView, ImageView overlay, FolderList folder) {
        this.host = host;
        this.pictureView = pictureView;
        this.overlay = overlay;
        this.folder = folder;
    }

    /**
     * Type 1 keeps the animation's own interpolator; the other types decelerate.
     */
    private Animation createAnimation(int type, boolean forward) {
        Animation animation = AnimationFactory.create(type, forward, pictureView.getWidth(), pictureView.getHeight(), pictureView.animationState);
        animation.setDuration(animationDuration);
        if (type != 1) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    /**
     * timeStamp true is a scheduled step: the next index from the host or the shuffle queue, with
     * lastChangeTime set to now. False is the start: the folder's selection if in range, else 0,
     * also pushed to the host as current URI and type, with lastChangeTime 0 so the picture shows
     * at once. In shuffle mode both cases take the next queued index.
     */
    void advance(boolean timeStamp) {
        if (shuffle) {
            if (shuffleQueue == null || shuffleQueue.isEmpty()) {
                prepareShuffle();
            }
            // The queue can still be empty, e.g. when the folder's only entry is the selected one;
            // currentIndex then stays as it was.
            if (!shuffleQueue.isEmpty()) {
                currentIndex = (Integer) shuffleQueue.remove(0);
            }
        } else if (timeStamp) {
            currentIndex = host.getNextIndex(currentIndex, true);
        } else {
            currentIndex = folder.selectedIndex >= 0 && folder.selectedIndex < folder.entryCount() ? folder.selectedIndex : 0;
        }
        Uri picture = folder.uriAt(currentIndex);
        char type = folder.typeAt(currentIndex);
        if (!timeStamp) {
            host.setUri(picture);
            host.setType(type);
        }
        lastChangeTime = timeStamp ? System.currentTimeMillis() : 0;
        QuickApp.pictureCache.cancelPending();
        host.loadPicture(picture, type);
    }

    private void playAnimation() {
        int animation = animationType;
        if (animation == 0) {
            // Type 0 cycles through the five transition types in shuffled order
            if (animationQueue == null) {
                animationQueue = new ArrayList(5);
                animationQueue.add(Integer.valueOf(1));
                animationQueue.add(Integer.valueOf(2));
                animationQueue.add(Integer.valueOf(3));
                animationQueue.add(Integer.valueOf(4));
                animationQueue.add(Integer.valueOf(5));
                Collections.shuffle(animationQueue);
            }
            // The order is reshuffled at counters 0, 5, 10 and so on, so each run of five
            // transitions uses every type once.
            int index = (shuffleCounter++) % 5;
            if (index == 0) {
                Collections.shuffle(animationQueue);
            }
            animation = (Integer) animationQueue.get(index);
        }
        Animation in = createAnimation(animation, true);
        in.setAnimationListener(animationListener);
        Animation out = createAnimation(animation, false);
        out.setAnimationListener(null);
        pictureView.startAnimation(in);
        // The overlay plays the outgoing half of the same transition type.
        overlay.startAnimation(out);
    }

    private void prepareShuffle() {
        if (folder != null) {
            int count = folder.entryCount();
            shuffleQueue = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
                shuffleQueue.add(Integer.valueOf(i));
            }
            // The selected picture is left out of this round; remove(int) removes by position,
            // which equals the value here because the list holds 0 to count-1.
            if (folder.selectedIndex >= 0 && folder.selectedIndex < count) {
                shuffleQueue.remove(folder.selectedIndex);
            }
            Collections.shuffle(shuffleQueue);
        }
    }

    final void showCurrent() {
        BallBitmap cachedBitmap;
        // An out-of-range index skips this tick entirely.
        if (currentIndex < 0 || currentIndex >= folder.entryCount()) {
            return;
        }
        folder.selectedIndex = currentIndex;
        Uri picture = folder.uriAt(folder.selectedIndex);
        char type = folder.typeAt(folder.selectedIndex);
        host.setUri(picture);
        host.setType(type);
        cachedBitmap = QuickApp.pictureCache.get(picture);
        // Nothing is shown until the host accepts the cached bitmap; busy stays set until the
        // transition ends.
        if (host.isLoaded(cachedBitmap)) {
            host.setBusy(true);
            if (overlay.getVisibility() != View.VISIBLE) {
                overlay.setVisibility(View.VISIBLE);
            }
            pictureView.cancelZoom();
            host.showPicture(cachedBitmap, true);
            if (cachedBitmap != null) {
                cachedBitmap.release();
            }
            playAnimation();
        }
    }

    public void loadSettings(SharedPreferences pref) {
        // A missing or unparsable value falls back to 0, the mixed mode.
        animationType = FileUtils.parseInt(pref.getString("slideshow_animation", ""), 0);
        panAndZoom = pref.getBoolean("pan_and_zoom", false);
        shuffle = pref.getBoolean("slideshow_shuffle", false);
        // Stored in seconds, default 3, so "3" gives 3000 ms; values under one second are raised,
        // e.g. "0" becomes 1000.
        intervalMs = FileUtils.parseInt(pref.getString("slideshow_interval", "3"), 3) * 1000;
        if (intervalMs < 1000) {
            intervalMs = 1000;
        }
    }

    public void onPictureReady(BallBitmap bitmap) {
        // A picture that failed to load is skipped at once by advancing again.
        if (bitmap.isFailed()) {
            advance(true);
        } else {
            long now;
            long waitTime;
            QuickApp.pictureCache.put(bitmap);
            boolean firstTime = lastChangeTime == 0;
            now = System.currentTimeMillis();
            if (firstTime) {
                lastChangeTime = now;
            }
            // Wait for the rest of the interval, at least 50 ms; the first picture shows at once
            waitTime = Math.max(0, intervalMs);
            // E.g. with a 3000 ms interval, a picture ready 1200 ms after the last change waits
            // 1800 ms; one ready after 3100 ms waits 50.
            waitTime -= now - lastChangeTime;
            if (firstTime) {
                waitTime = 0;
            } else {
                waitTime = Math.max(50, waitTime);
            }
            Handler handler = host.getHandler();
            // Any earlier posting is dropped so only one tick is pending.
            handler.removeCallbacks(tickTask);
            handler.postDelayed(tickTask, waitTime);
        }
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean isRunning() {
        return tickTask != null;
    }

    public void stopIfRunning() {
        if (isRunning()) {
            toggle();
        }
    }

    public void toggle() {
        boolean screenOn;
        host.lockControls();
        QuickApp.pictureCache.cancelPending();
        // The tick task is created before advance(false), so onPictureReady has a task to post and
        // isRunning is already true.
        if (tickTask == null) {
            tickTask = new SlideshowTickTask(this);
            advance(false);
            host.onSlideshowStarted();
        } else if (tickTask != null) {
            host.onSlideshowStopped();
            host.getHandler().removeCallbacks(tickTask);
            tickTask = null;
            shuffleQueue = null;
            animationQueue = null;
            shuffleCounter = 0;
            pictureView.cancelZoom();
            overlay.setVisibility(View.INVISIBLE);
            host.setBusy(false);
        }
        // The screen is kept on only while the slideshow is running.
        screenOn = isRunning();
        if (pictureView.getKeepScreenOn() != screenOn) {
            pictureView.setKeepScreenOn(screenOn);
        }
    }
}
