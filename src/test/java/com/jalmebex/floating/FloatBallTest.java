/*
 * Drives the floating ball from start to finish under Robolectric. The watcher service and the
 * float window service are started with a camera activity in front. A JPEG is then written and
 * announced through the NEW_PICTURE broadcast, and the test checks the ball's bitmap, the preview
 * a tap opens and the activity started after it. The helpers find views in the windows recorded by
 * Robolectric's window manager shadow. settle() drains the camera monitor's executor and the main
 * looper between steps, so each stage sees the work of the one before.
 */
package com.jalmebex.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.cmcm.quickpic.prefs.BubblePrefs;
import com.jalmebex.PicFolder.Device;
import com.jalmebex.PicFolder.NiuBActivity;
import com.jalmebex.PicFolder.PhotoPreviewView;
import com.jalmebex.floating.watcher.FloatWatcherService;
import com.jalmebex.models.camera.CameraMonitor;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** With the app started and a camera app in front, a new picture brings up the ball showing it; a tap opens the preview, then the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatBallTest {
	/**
	 * Depth-first search returning the first view of the type that is shown. A matching view that
	 * is hidden is skipped, but its children are still searched, and null comes back when nothing
	 * matches.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) {
			return type.cast(v);
		}
		// The instanceof check in the loop condition ends the loop at once for leaf views, so the
		// cast is only made on real view groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Looks through the windows added through the context's window manager, in the order the
	 * shadow keeps them, and returns the first match; this finds views such as the ball that
	 * belong to no activity.
	 */
	private static <T extends View> T shown(Context context, Class<T> type) {
		ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		for (View v : windows.getViews()) {
			T found = find(v, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Each of the twenty rounds submits an empty task to the camera monitor's executor and waits
	 * for it, sleeps 20 ms, then runs what is queued on the main looper. Repeating lets work that
	 * hops between the executor and the main thread move several steps forward.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			CameraMonitor.executor.submit(() -> { }).get();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Reads the middle pixel of the view's bitmap; the drawable has to be a BitmapDrawable or the
	 * cast throws.
	 */
	private static int centre(ImageView v) {
		android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void newCameraPictureShowsTheBallAndATapOpensThePreview() throws Exception {
		Device.prepare();
		Context app = RuntimeEnvironment.getApplication();
		// On Android 6 and later only an install that has shown the ball before keeps it.
		BubblePrefs.getInstance(app).setHadShowFloatBall(true);
		Device.foreground("com.android.camera2", "com.android.camera.CameraActivity");
		FloatWatcherService watcher = Device.startService(FloatWatcherService.class);
		FloatWinService service = null;
		// Device.startService is retried while it gives null, up to 100 times 30 ms apart (about
		// three seconds).
		for (int i = 0; i < 100 && service == null; i++) {
			Thread.sleep(30);
			service = Device.startService(FloatWinService.class);
		}
		assertNotNull(service);
		settle();

		// Writes a 640 by 480 white picture under DCIM/Camera. Its MediaStore row id is then
		// looked up by _data path to build the content URI the broadcast carries.
		File shot = Device.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0200.jpg"), Color.WHITE, 640, 480);
		Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=?",
				new String[] {shot.getPath()}, null);
		c.moveToFirst();
		Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		c.close();
		// The broadcast carries the row URI and the JPEG type. settle() then lets the work the
		// receiver starts finish before the ball is looked for.
		app.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(row, "image/jpeg"));
		settle();

		FloatCameraImageView ball = shown(service, FloatCameraImageView.class);
		// ORing with 0xff0f0f0f sets alpha and the low four bits of each channel, so any channel
		// from 0xf0 to 0xff passes, which allows for JPEG and scaling error; e.g. 0xfff3f8fe
		// becomes 0xffffffff.
		assertEquals(Color.WHITE, centre(ball) | 0xff0f0f0f);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap sent straight to the ball
		// view.
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The preview's first child is taken as its image, and its centre must show the same white
		// picture.
		ImageView preview = (ImageView) shown(service, PhotoPreviewView.class).getChildAt(0);
		assertEquals(Color.WHITE, centre(preview) | 0xff0f0f0f);
		// Advancing the main looper by 200 ms lets delayed work after the tap run; after that the
		// next activity started from the service must be NiuBActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(NiuBActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		watcher.onDestroy();
	}
}
